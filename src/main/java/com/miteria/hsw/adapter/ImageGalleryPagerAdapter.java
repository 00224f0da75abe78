/*
 * Pages a gallery in a ViewPager, creating one ImageGalleryFragment for each ContentBodyItem in
 * the list.
 */
package com.miteria.hsw.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.miteria.hsw.fragment.article.ImageGalleryFragment;
import com.miteria.hsw.model.ContentBodyItem;
import com.miteria.hsw.util.CrashlyticsLogger;

import java.util.List;

public class ImageGalleryPagerAdapter extends FragmentPagerAdapter {

    private List<ContentBodyItem> galleryItems;

    public ImageGalleryPagerAdapter(FragmentManager fm, List<ContentBodyItem> galleryItems) {
        super(fm);

        this.galleryItems = galleryItems;

        CrashlyticsLogger.logAdapterCreated(this.getClass().getSimpleName());
    }

    @Override
    public Fragment getItem(int position) {
        // Builds a new fragment only for positions the fragment manager does not already hold, and
        // position must be within the list.
        return ImageGalleryFragment.newInstance(galleryItems.get(position));
    }

    @Override
    public int getCount() {
        // A null list gives an empty pager.
        return galleryItems != null ? galleryItems.size() : 0;
    }
}
