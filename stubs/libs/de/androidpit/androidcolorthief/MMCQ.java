// Stand-in for android-color-thief's MMCQ: the dominant colours of a bitmap, most common first,
// as {r, g, b}. The quantising is handed on to the support library's Palette.
package de.androidpit.androidcolorthief;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v7.graphics.Palette;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MMCQ {
    public static List<int[]> compute(Bitmap image, int maxColors) {
        List<Palette.Swatch> swatches = new ArrayList<Palette.Swatch>(
                Palette.from(image).maximumColorCount(maxColors).clearFilters().generate().getSwatches());
        Collections.sort(swatches, new Comparator<Palette.Swatch>() {
            @Override
            public int compare(Palette.Swatch a, Palette.Swatch b) {
                return b.getPopulation() - a.getPopulation();
            }
        });
        List<int[]> colors = new ArrayList<int[]>();
        for (Palette.Swatch swatch : swatches) {
            int rgb = swatch.getRgb();
            colors.add(new int[]{Color.red(rgb), Color.green(rgb), Color.blue(rgb)});
        }
        return colors;
    }
}
