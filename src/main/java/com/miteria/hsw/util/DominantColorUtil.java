/*
 * Finds a representative color for a bitmap and caches it by id in the shared color cache.
 */
package com.miteria.hsw.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v7.graphics.Palette;

import com.google.inject.Inject;
import com.miteria.hsw.R;
import com.miteria.hsw.storage.ImageDominantColorCache;

import de.androidpit.androidcolorthief.MMCQ;

import java.util.List;

import roboguice.inject.ContextSingleton;
import roboguice.util.Ln;

@ContextSingleton
public class DominantColorUtil
{
	@Inject
	private Context context;

	public int getDominantColor(final Bitmap bitmap, final String id)
	{
		int color = ImageDominantColorCache.getInstance().getColor(id);

		// The cache returns 0 for a missing id, so only then is a color computed.
		if (color == 0)
		{
			final int defaultColor = context.getResources().getColor(R.color.primary_color);
			try
			{
				// Quantizes the bitmap to 3 colors and uses the first one's RGB. A null or empty
				// result falls back to the primary color, which is not cached, so later calls try
				// again.
				final List<int[]> swatch = MMCQ.compute(bitmap, 3);
				if (swatch != null && swatch.size() > 0)
				{
					final int red = swatch.get(0)[0];
					final int green = swatch.get(0)[1];
					final int blue = swatch.get(0)[2];

					swatch.clear();

					color = Color.rgb(red, green, blue);
					ImageDominantColorCache.getInstance().putColor(id, color);
				}
				else
				{
					color = defaultColor;
				}
			}
			catch (Exception e)
			{
				// On any exception this falls back to Palette's vibrant color. That color is
				// cached only when it differs from the default, so an image with no vibrant swatch
				// is retried later instead of being fixed at the default.
				Ln.e(e);
				final Palette palette = Palette.from(bitmap).generate();
				final int paletteColor = palette.getVibrantColor(defaultColor);
				color = paletteColor;

				if (paletteColor != defaultColor)
				{
					ImageDominantColorCache.getInstance().putColor(id, color);
				}
			}
		}

		return color;
	}
}
