/*
 * Writes breadcrumb lines to the Crashlytics log at DEBUG level. Every method takes its tag from
 * the crasliticsLog string resource. All but logCustomMessage fill a per-event string resource
 * template with their argument through String.format. Each call resolves both the application
 * instance and Crashlytics, so both must be set up before the first call.
 */
package com.miteria.hsw.util;

import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.miteria.hsw.R;
import com.miteria.hsw.application.HSWApplication;

public class CrashlyticsLogger
{
	public static void logActivityCreated(String activityName)
	{
		// The argument goes in as a format argument, not as the template, so a % inside an
		// activity name is printed as is. The methods below follow this same shape, each with its
		// own template resource.
		Crashlytics.getInstance().core.log(Log.DEBUG, HSWApplication.getInstance().getResources().getString(R.string.crasliticsLog), String.format(HSWApplication.getInstance().getResources().getString(R.string.activityStarted), activityName));
	}

	public static void logFragmentAttached(String fragmentName)
	{
		Crashlytics.getInstance().core.log(Log.DEBUG, HSWApplication.getInstance().getResources().getString(R.string.crasliticsLog), String.format(HSWApplication.getInstance().getResources().getString(R.string.fragmentAttached), fragmentName));
	}

	public static void logDataLoaded(String loadedData)
	{
		Crashlytics.getInstance().core.log(Log.DEBUG, HSWApplication.getInstance().getResources().getString(R.string.crasliticsLog), String.format(HSWApplication.getInstance().getResources().getString(R.string.loadedData), loadedData));
	}

	public static void logRequestUrl(String urlString)
	{
		// Fills the apiJson template, the same one logApiJson uses, so request URLs and response
		// JSON appear in one message form.
		Crashlytics.getInstance().core.log(Log.DEBUG, HSWApplication.getInstance().getResources().getString(R.string.crasliticsLog), String.format(HSWApplication.getInstance().getResources().getString(R.string.apiJson), urlString));
	}

	public static void logApiJson(String jsonString)
	{
		Crashlytics.getInstance().core.log(Log.DEBUG, HSWApplication.getInstance().getResources().getString(R.string.crasliticsLog), String.format(HSWApplication.getInstance().getResources().getString(R.string.apiJson), jsonString));
	}

	public static void logAdapterCreated(String adapterName)
	{
		Crashlytics.getInstance().core.log(Log.DEBUG, HSWApplication.getInstance().getResources().getString(R.string.crasliticsLog), String.format(HSWApplication.getInstance().getResources().getString(R.string.adapterCreated), adapterName));
	}

	public static void logFragmentDetached(String fragmentName)
	{
		Crashlytics.getInstance().core.log(Log.DEBUG, HSWApplication.getInstance().getResources().getString(R.string.crasliticsLog), String.format(HSWApplication.getInstance().getResources().getString(R.string.fragmentDetached), fragmentName));
	}

	public static void logActivityDestroyed(String activityName)
	{
		Crashlytics.getInstance().core.log(Log.DEBUG, HSWApplication.getInstance().getResources().getString(R.string.crasliticsLog), String.format(HSWApplication.getInstance().getResources().getString(R.string.activityDestroyed), activityName));
	}

	public static void logCustomMessage(String messageToLog)
	{
		// The message is passed without formatting, so any % in it is logged literally instead of
		// being read as a format specifier.
		Crashlytics.getInstance().core.log(Log.DEBUG, HSWApplication.getInstance().getResources().getString(R.string.crasliticsLog), messageToLog);
	}
}
