/*
 * Pages an article's HTML in a ViewPager, with one fragment per string in the list, and gives each
 * fragment the gallery and content item too.
 */
package com.miteria.hsw.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.miteria.hsw.fragment.article.ArticleWebViewFragment;
import com.miteria.hsw.model.ContentItem;
import com.miteria.hsw.model.Gallery;
import com.miteria.hsw.util.CrashlyticsLogger;

import java.util.List;

public class ArticleWebViewPagerAdapter extends FragmentPagerAdapter {

    private List<String> pagesHtml;
    private Gallery gallery;
    private ContentItem contentItem;

    public ArticleWebViewPagerAdapter(Context context, FragmentManager fm, Gallery gallery, List<String> html, ContentItem contentItem) {
        super(fm);
        this.gallery = gallery;
        this.pagesHtml = html;
        this.contentItem = contentItem;

        CrashlyticsLogger.logAdapterCreated(this.getClass().getSimpleName());
    }

    @Override
    public Fragment getItem(int position) {
        // Runs only for pages the fragment manager does not already hold. The page index and its
        // HTML string go together into the new fragment, so position must be within the list.
        return ArticleWebViewFragment.newInstance(gallery, position, pagesHtml.get(position), contentItem);
    }

    @Override
    public int getCount() {
        // A null list yields zero pages.
        return pagesHtml != null ? pagesHtml.size() : 0;
    }
}
