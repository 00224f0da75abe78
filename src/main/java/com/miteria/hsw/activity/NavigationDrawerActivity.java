/*
 * Base activity that adds a side drawer of channels and an animated burger/arrow icon to the
 * toolbar. A subclass must call initToolBar during onCreate, because that creates the icon that
 * onPostCreate then syncs before it builds the drawer. Channels load asynchronously into a list
 * the adapter shares, and sub-channels are fetched when a group expands and stored by channel id.
 * Subclasses receive picks through onChannelSelected. The back key closes an open drawer before
 * doing anything else.
 */
package com.miteria.hsw.activity;

import android.os.Bundle;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ExpandableListView;

import com.android.volley.VolleyError;
import com.balysv.materialmenu.MaterialMenuDrawable;
import com.balysv.materialmenu.extras.toolbar.MaterialMenuIconToolbar;
import com.miteria.hsw.R;
import com.miteria.hsw.adapter.ChannelsAdapter;
import com.miteria.hsw.analytics.AnalyticsService;
import com.miteria.hsw.listener.OnCategoryActionListener;
import com.miteria.hsw.model.Channel;
import com.miteria.hsw.rest.HSWCallback;
import com.miteria.hsw.rest.HSWNetworkResponse;
import com.miteria.hsw.service.ChannelsService;
import com.miteria.hsw.service.ShowsService;
import com.miteria.hsw.util.CrashlyticsLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import roboguice.inject.InjectView;
import roboguice.util.Strings;

public abstract class NavigationDrawerActivity extends HSWBaseActivity implements ExpandableListView.OnGroupClickListener, ExpandableListView.OnGroupExpandListener, OnCategoryActionListener {

    private static final String ANALYTICS_CATEGORY = "Topic";

    @Inject
    protected ShowsService showsService;

    @Inject
    protected ChannelsService channelsService;

    @Inject
    protected AnalyticsService analyticsService;

    @InjectView(R.id.channels_list_view)
    ExpandableListView channelsListView;

    @InjectView(R.id.loading_view)
    View loadingView;

    @InjectView(R.id.drawer_layout)
    DrawerLayout drawerLayout;

    @InjectView(R.id.tool_bar)
    Toolbar toolbar;

    private MaterialMenuIconToolbar materialMenu;

    /**
     * Created in setupChannelsAdapter and shared with the adapter; callbacks fill it and then tell
     * the adapter to update.
     */
    private List<Channel> channelList;

    private Map<Integer, List<Channel>> subChannelMap;

    private ChannelsAdapter channelsAdapter;

    /**
     * Mirrors whether the drawer is open. It is read from the layout in onPostCreate and kept
     * current by the drawer listener, and it drives the icon animation and back handling.
     */
    private boolean isDrawerOpened;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        isDrawerOpened = drawerLayout.isDrawerOpen(GravityCompat.START);
        // Throws if materialMenu is still null, which happens when the subclass never called
        // initToolBar.
        materialMenu.syncState(savedInstanceState);
        setupNavigationDrawer();
        CrashlyticsLogger.logActivityCreated(this.getClass().getName());
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        materialMenu.onSaveInstanceState(outState);
    }

    protected void initToolBar() {
        setSupportActionBar(toolbar);
        initActionBar();
        enableMenu();
    }

    protected void initActionBar() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowCustomEnabled(true);
        // Passing 0 with a mask clears just that option, so the home icon and the up arrow are
        // both hidden.
        actionBar.setDisplayOptions(0, ActionBar.DISPLAY_SHOW_HOME);
        actionBar.setDisplayOptions(0, ActionBar.DISPLAY_HOME_AS_UP);
        actionBar.setTitle(R.string.latest);
    }

    protected void enableMenu() {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The icon state tells which way to go: a burger opens the drawer and an arrow
                // closes it.
                switch (materialMenu.getState()) {
                    case BURGER:
                        openNavigationDrawer();
                        break;
                    case ARROW:
                        closeNavigationDrawer();
                        break;
                }
            }
        });

        int menuColor = getResources().getColor(R.color.white);
        // A new icon object is built on each call, and its toolbar is found by the tool_bar id
        // returned below.
        materialMenu = new MaterialMenuIconToolbar(this, menuColor, MaterialMenuDrawable.Stroke.THIN) {
            @Override
            public int getToolbarViewId() {
                return R.id.tool_bar;
            }
        };

        materialMenu.setNeverDrawTouch(true);
    }

    protected void disableMenu(final int newIconResId) {
        // A static icon replaces the animated one, and removing the listener stops the toolbar
        // from toggling the drawer until enableMenu runs again.
        toolbar.setNavigationIcon(newIconResId);
        toolbar.setNavigationOnClickListener(null);
    }

    protected void setupNavigationDrawer() {
        drawerLayout.setDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View view, float slideOffset) {
                // Opening from closed maps slideOffset 0 to 1 straight onto the burger-to-arrow
                // range. Closing from open maps it to 2 minus the offset, so offsets 1 to 0 become
                // 1 to 2; a 0.25 offset while closing gives 1.75.
                materialMenu.setTransformationOffset(MaterialMenuDrawable.AnimationState.BURGER_ARROW, isDrawerOpened ? 2 - slideOffset : slideOffset);
            }

            @Override
            public void onDrawerOpened(View view) {
                isDrawerOpened = true;
                analyticsService.eventWithCategory(ANALYTICS_CATEGORY, "Open", "Topic Select", 0, null);
            }

            @Override
            public void onDrawerClosed(View view) {
                isDrawerOpened = false;
            }

            @Override
            public void onDrawerStateChanged(int newState) {
                // Once the drawer settles, the icon snaps to its end state, which covers slides
                // that stopped partway.
                if (newState == DrawerLayout.STATE_IDLE) {
                    materialMenu.setState(isDrawerOpened ? MaterialMenuDrawable.IconState.ARROW : MaterialMenuDrawable.IconState.BURGER);
                }
            }
        });

        populateNavigationDrawer();
    }

    protected void populateNavigationDrawer() {
        setupChannelsAdapter();
        // This replaces the group listener set in setupChannelsAdapter, so it must come after that
        // call. Returning true stops a tap on a group header from expanding it; expansion comes
        // only through onCategoryExpand.
        channelsListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView expandableListView, View view, int groupPosition, long id) {
                onChannelSelected(channelsAdapter.getGroup(groupPosition));
                closeNavigationDrawer();
                // if true, the event is consumed
                return true;
            }
        });

        channelsListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView expandableListView, View view, int groupPosition, int childPosition, long id) {
                onChannelSelected(channelsAdapter.getChild(groupPosition, childPosition));
                closeNavigationDrawer();
                // Unlike the group handler, this returns false, so the list still applies its own
                // child click handling.
                return false;
            }
        });

        // The spinner is hidden again on both success and failure.
        loadingView.setVisibility(View.VISIBLE);
        channelsService.getChannels(new HSWCallback<List<Channel>>() {
            @Override
            public void onSuccess(List<Channel> result, HSWNetworkResponse networkResponse) {
                // The result goes to showsService first, so any change that call makes to the list
                // happens before the list is copied into channelList.
                showsService.getAndRemoveShowsChannel(result);
                channelList.addAll(result);
                channelsAdapter.updateChannels(channelList);
                loadingView.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(String errorMessage, VolleyError error) {
                loadingView.setVisibility(View.GONE);
            }
        });
    }

    protected void setupChannelsAdapter() {
        // Fresh collections are created on each call, so re-populating the drawer does not
        // duplicate channels.
        channelList = new ArrayList<Channel>();
        subChannelMap = new HashMap<Integer, List<Channel>>();

        channelsListView.setOnGroupClickListener(this);
        channelsListView.setOnGroupExpandListener(this);

        channelsAdapter = new ChannelsAdapter(this, channelList, subChannelMap, this);
        channelsListView.setAdapter(channelsAdapter);
    }

    protected abstract void onChannelSelected(final Channel channel);

    protected void openNavigationDrawer() {
        drawerLayout.openDrawer(GravityCompat.START);
    }

    protected void closeNavigationDrawer() {
        // Guards against the drawer layout not having been injected.
        if (drawerLayout != null) {
            drawerLayout.closeDrawer(GravityCompat.START);
        }
    }

    @Override
    public boolean onGroupClick(ExpandableListView expandableListView, View view, int groupPosition, long id) {
        return true;
    }

    @Override
    public void onGroupExpand(final int groupPosition) {
        final Channel channel = channelsAdapter.getGroup(groupPosition);
        // The group titled with the latest string never loads sub-channels. For other groups, each
        // expand fetches again and replaces that channel's cached list, and a failed fetch
        // collapses the group.
        if (channel != null && !Strings.equals(channel.getTitle(), getString(R.string.latest))) {
            channelsService.getSubChannels(channel, new HSWCallback<List<Channel>>() {
                @Override
                public void onSuccess(List<Channel> result, HSWNetworkResponse networkResponse) {
                    subChannelMap.put(channel.getId(), result);
                    channelsAdapter.updateSubChannels(subChannelMap);
                }

                @Override
                public void onFailure(String errorMessage, VolleyError error) {
                    channelsListView.collapseGroup(groupPosition);
                }
            });
        }
    }

    @Override
    public void onCategoryExpand(int groupPosition) {
        // Called from the adapter; the second argument animates the expansion.
        channelsListView.expandGroup(groupPosition, true);
    }

    @Override
    public void onCategoryCollapse(int groupPosition) {
        channelsListView.collapseGroup(groupPosition);
    }

    @Override
    public void onBackPressed() {
        // The back key closes an open drawer and only leaves the activity when the drawer is
        // already closed.
        if (isDrawerOpened) {
            closeNavigationDrawer();
        }
        else {
            super.onBackPressed();
        }
    }
}
