/*
 * Shows a main screen that pairs a tab strip with a paged view and keeps the two in step in both
 * directions. Tab taps move the pager through onTabSelected, and page changes select the matching
 * tab, retitle the action bar and enable or replace the drawer menu icon. Channels picked in the
 * inherited drawer are pushed into the pager adapter. While the toolbar search is expanded, a
 * search panel replaces the pager and tabs and receives query text. comScore foreground state
 * follows resume and pause.
 */
package com.miteria.hsw.activity;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.comscore.analytics.comScore;
import com.google.inject.Inject;
import com.miteria.hsw.R;
import com.miteria.hsw.adapter.MainNavigationPagerAdapter;
import com.miteria.hsw.fragment.article.SearchFragment;
import com.miteria.hsw.model.Channel;
import com.miteria.hsw.model.ContentItem;
import com.miteria.hsw.model.NowPlaying;
import com.miteria.hsw.storage.MemoryStore;
import com.miteria.hsw.util.CrashlyticsLogger;
import com.miteria.hsw.util.IntentFactory;
import com.miteria.hsw.view.HSWTab;
import com.miteria.hsw.view.HSWTabHost;
import com.miteria.hsw.view.HSWTabListener;
import com.miteria.hsw.view.NonSwipeableViewPager;

import java.io.IOException;

import roboguice.inject.InjectView;
import roboguice.util.Ln;

public class HSWCarousel extends NavigationDrawerActivity implements HSWTabListener, MenuItemCompat.OnActionExpandListener, SearchView.OnQueryTextListener {

    @InjectView(R.id.tab_host)
    HSWTabHost tabHost;

    @InjectView(R.id.pager)
    NonSwipeableViewPager pager;

    @Inject
    IntentFactory intentFactory;

    private MainNavigationPagerAdapter pagerAdapter;
    @Inject
    MemoryStore memoryStore;

    /**
     * Created when the search action expands and removed when it collapses; the query callbacks
     * check it for null, so text typed before the first expand is dropped.
     */
    private SearchFragment searchFragment;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_carousel);

        // Must run in onCreate: initToolBar calls enableMenu, which creates the material menu that
        // the parent's onPostCreate then syncs.
        initToolBar();

        // Key presses that nothing else handles start a local search, using the same searchable
        // setup as the toolbar SearchView.
        setDefaultKeyMode(Activity.DEFAULT_KEYS_SEARCH_LOCAL);

        pagerAdapter = new MainNavigationPagerAdapter(this, getSupportFragmentManager());
        pager.setAdapter(pagerAdapter);

        pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                tabHost.setSelectedNavigationItem(position);
                getSupportActionBar().setTitle(pager.getAdapter().getPageTitle(position));
                // Pages 0 and 2 keep the animated drawer icon. Pages 1 and 3 replace it with their
                // tab icon and drop the click listener, so the toolbar cannot open the drawer
                // there. For example, moving to page 3 shows the read-later icon.
                switch (position) {
                    case 0:
                    case 2:
                        enableMenu();
                        break;
                    case 1:
                        disableMenu(R.drawable.ic_tab_shows);
                        break;
                    case 3:
                        disableMenu(R.drawable.ic_tab_readlater);
                        break;
                }
            }

        });

        // One tab is added per adapter page, in order, so a tab's position equals its page index;
        // onTabSelected relies on this.
        for (int i = 0; i < pagerAdapter.getCount(); i++) {
            HSWTab tab = tabHost.newTab()
                    .setIcon(getIcon(i))
                    .setTabListener(this);

            tabHost.addTab(tab);
        }

        CrashlyticsLogger.logActivityCreated(this.getClass().getName());
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        comScore.onEnterForeground();
    }

    @Override
    protected void onChannelSelected(Channel channel) {
        // The pager only rebuilds its pages for the new channel after notifyDataSetChanged.
        pagerAdapter.setChannel(channel);
        pagerAdapter.notifyDataSetChanged();
    }

    @Override
    public void onTabSelected(HSWTab tab) {
        int position = tab.getPosition();
        pager.setCurrentItem(position);
    }

    @Override
    public void onTabReselected(HSWTab tab) {
        //DO nothing
    }

    @Override
    public void onTabUnselected(HSWTab tab) {
        //DO nothing
    }

    /**
     * Only positions 0 to 3 have icons; any other position returns null.
     */
    private Drawable getIcon(int position) {
        Drawable drawable = null;
        Resources res = getResources();
        switch (position) {
            case 0:
                drawable = res.getDrawable(R.drawable.menu_howstuffworks);
                break;
            case 1:
                drawable = res.getDrawable(R.drawable.ic_tab_shows);
                break;
            case 2:
                drawable = res.getDrawable(R.drawable.ic_tab_quiz);
                break;
            case 3:
                drawable = res.getDrawable(R.drawable.ic_tab_readlater);
                break;
        }

        return drawable;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);

        // Retrieve the SearchView and plug it into SearchManager
        SearchManager searchManager  = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        final SearchView searchView  = (SearchView) menu.findItem(R.id.action_search).getActionView();
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        searchView.setQueryHint("Search How Stuff Works");
        searchView.setOnQueryTextListener(this);

        // The listener is attached only if the search item exists; expanding it swaps in the
        // search panel.
        final MenuItem menuItem = menu.findItem(R.id.action_search);
        if (menuItem != null) {
            MenuItemCompat.setOnActionExpandListener(menuItem, this);
        }

        MenuItem nowPlayingItem = menu.findItem(R.id.action_now_playing);

        // The now-playing action is made visible only when the memory store holds a now-playing
        // entry at the moment the menu is built.
        if ((nowPlayingItem != null) && (memoryStore.getNowPlaying() != null)) {
            nowPlayingItem.setVisible(true);
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Unhandled items fall through to the superclass, whose result is returned.
        boolean ret = true;

        // Handle item selection
        switch (item.getItemId()) {
            case R.id.action_now_playing:
                goToNowPlaying();
                break;
            case R.id.action_settings:
                goToSettings();
                break;
            case R.id.action_search:
                onSearchRequested();
                break;
            default:
                ret = super.onOptionsItemSelected(item);
                break;
        }

        return ret;
    }

    private void goToSettings() {
        intentFactory.startSettingsActivity();
    }

    /**
     * Does nothing when there is no now-playing entry or it has no item; an IOException from
     * starting the player is only logged.
     */
    private void goToNowPlaying() {
        NowPlaying nowPlaying = memoryStore.getNowPlaying();
        ContentItem contentItem = null;

        if (nowPlaying != null) {
            contentItem = nowPlaying.getNowPlayingItem();
        }

        if (contentItem != null) {
            try {
                intentFactory.startAudioPlayerActivity(contentItem);
            } catch (IOException e) {
                Ln.e(e);
            }
        }
    }

    @Override
    public boolean onMenuItemActionExpand(MenuItem item) {
        // The pager and tabs are hidden and a fresh SearchFragment slides into the search
        // container; returning true lets the action view expand.
        pager.setVisibility(View.GONE);
        tabHost.setVisibility(View.GONE);
        searchFragment = new SearchFragment();
        getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.slide_in_up, 0).add(R.id.search_container, searchFragment).commit();
        return true;
    }

    @Override
    public boolean onMenuItemActionCollapse(MenuItem item) {
        // Reverses the expand step: it removes the fragment created there and restores the pager
        // and tabs. It then calls onDestroy on that fragment directly.
        getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.slide_out_up, 0).remove(searchFragment).commit();
        pager.setVisibility(View.VISIBLE);
        tabHost.setVisibility(View.VISIBLE);
        searchFragment.onDestroy();
        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        if (searchFragment != null) {
            // Only queries longer than two characters are forwarded, so "ab" is ignored and "abc"
            // is passed on. Returning false leaves the SearchView's default submit handling in
            // place.
            if (query.length() > 2) {
                searchFragment.onQueryTextSubmit(query);
            }
        }
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        if (searchFragment != null) {
            if (newText.length() > 2) {
                searchFragment.onQueryTextChange(newText);
            }
        }
        return false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with onEnterForeground in onResume.
        comScore.onExitForeground();
    }
}
