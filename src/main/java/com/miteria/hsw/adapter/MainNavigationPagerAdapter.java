/*
 * Drives the four fixed top-level pages: latest feed, shows, quizzes and read later, with titles
 * taken from string resources. setChannel stores a selected channel, and the channel is delivered
 * to the page fragments during the pager's position check after notifyDataSetChanged.
 */
package com.miteria.hsw.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.miteria.hsw.R;
import com.miteria.hsw.fragment.PlaceholderFragment;
import com.miteria.hsw.fragment.article.HomeFeedFragment;
import com.miteria.hsw.fragment.article.ReadLaterFragment;
import com.miteria.hsw.fragment.quiz.QuizFeedFragment;
import com.miteria.hsw.fragment.show.ShowsListFragment;
import com.miteria.hsw.listener.OnChannelSelected;
import com.miteria.hsw.model.Channel;
import com.miteria.hsw.util.CrashlyticsLogger;

public class MainNavigationPagerAdapter extends FragmentStatePagerAdapter {

    private Context context;
    private Channel channel;

    public MainNavigationPagerAdapter(Context context, FragmentManager fragmentManager) {
        super(fragmentManager);

        this.context = context;

        CrashlyticsLogger.logAdapterCreated(this.getClass().getSimpleName());
    }

    @Override
    public int getItemPosition(Object object) {
        // ViewPager calls this for each live page on notifyDataSetChanged. Fragments implementing
        // OnChannelSelected receive the stored channel, which is null if setChannel was never
        // called.
        if (object instanceof OnChannelSelected) {
            ((OnChannelSelected) object).onChannelSelected(channel);
        }

        // The superclass answer keeps existing fragments in place rather than recreating them.
        return super.getItemPosition(object);
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment;

        switch (position) {
            case 0:
                fragment = HomeFeedFragment.newInstance();
                break;
            case 1:
                fragment = ShowsListFragment.newInstance();
                break;
            case 2:
                fragment = QuizFeedFragment.newInstance();
                break;
            case 3:
                fragment = ReadLaterFragment.newInstance();
                break;
            default:
                // Reached only for positions of 4 or more, which getCount excludes.
                fragment = PlaceholderFragment.newInstance(position + 1, getPageTitle(position).toString());
                break;
        }
        return fragment;
    }


    /**
     * Does not notify the pager, so the channel reaches fragments only on the next
     * notifyDataSetChanged.
     */
    public void setChannel(Channel channel) {
        this.channel = channel;
    }

    @Override
    public int getCount() {
        return 4;
    }

    @Override
    public CharSequence getPageTitle(int position) {

        String title = null;

        switch (position) {
            case 0:
                title = context.getString(R.string.latest);
                break;

            case 1:
                title = context.getString(R.string.shows);
                break;

            case 2:
                title = context.getString(R.string.quizzes);
                break;

            case 3:
                title = context.getString(R.string.read_later);
                break;

        }
        // Positions outside 0 to 3 return null.
        return title;
    }
}
