/*
 * Device queries through the injected Context: display metrics, SDK level and orientation.
 * isLandscape reads a boolean resource, so its answer follows whichever resource set the current
 * configuration selects.
 */
package com.miteria.hsw.util;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;

import com.google.inject.Inject;
import com.miteria.hsw.R;

public class DeviceUtil
{
	@Inject
	Context context;

	public DisplayMetrics getDisplayMetrics()
	{
		return context.getResources().getDisplayMetrics();
	}

	public int getSdkInt()
	{
		return Build.VERSION.SDK_INT;
	}

	public boolean isSdkIntGreaterOrEqual(int sdkValue)
	{
		// Equality counts, so a request for 21 is true on a level-21 device.
		return getSdkInt() >= sdkValue;
	}

	public boolean isLandscape()
	{
		return context.getResources().getBoolean(R.bool.is_landscape);
	}
}
