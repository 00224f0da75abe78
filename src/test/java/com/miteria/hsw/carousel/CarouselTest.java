/*
 * Drives the launcher and the carousel under Robolectric against the content server inherited from
 * ServerTestBase, checking what a user would see and which screen each action starts. Most tests
 * build a fresh carousel through carousel(), which returns only once the Latest feed has rows.
 * They then act through real views: tab ripples, toolbar menu items, the drawer's navigation
 * button and list item clicks. Each action is followed by idling the main looper or drawing frames
 * so queued work and animations run. A started screen is checked by taking the next started intent
 * off the activity's shadow and reading its JSON extra. Some tests reach straight into the app's
 * stores: shared preferences, the injected MemoryStore and cached responses.
 */
package com.miteria.hsw.carousel;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;

import com.balysv.materialmenu.MaterialMenuDrawable;
import com.miteria.hsw.R;
import com.miteria.hsw.ServerTestBase;
import com.miteria.hsw.activity.ArticlePageActivity;
import com.miteria.hsw.activity.AudioPlayerActivity;
import com.miteria.hsw.activity.HSWCarousel;
import com.miteria.hsw.activity.PodcastActivity;
import com.miteria.hsw.activity.QuizPageActivity;
import com.miteria.hsw.activity.SecretScreenActivity;
import com.miteria.hsw.activity.SettingsActivity;
import com.miteria.hsw.activity.ShowPageActivity;
import com.miteria.hsw.activity.SplashActivity;
import com.miteria.hsw.activity.VideoPlayerActivity;
import com.miteria.hsw.adapter.HomeFeedAdapter;
import com.miteria.hsw.fragment.article.HomeFeedFragment;
import com.miteria.hsw.fragment.quiz.QuizFeedFragment;
import com.miteria.hsw.fragment.show.ShowsListFragment;
import com.miteria.hsw.model.Channel;
import com.miteria.hsw.model.ContentItem;
import com.miteria.hsw.model.NowPlaying;
import com.miteria.hsw.model.show.Show;
import com.miteria.hsw.orm.CachedResponse;
import com.miteria.hsw.service.ReadLaterService;
import com.miteria.hsw.storage.MemoryStore;
import com.miteria.hsw.util.JsonMapperUtil;
import com.miteria.hsw.util.SharedPreferenceUtil;

import contentserver.ContentServer;

import java.lang.reflect.Field;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import roboguice.RoboGuice;

/** What the launcher and the carousel do: its tabs, drawer, feeds and toolbar. */
public class CarouselTest extends ServerTestBase {

    /**
     * Title of content item 1001, which is both the first row of the Latest feed and the item
     * saved for later at start-up.
     */
    private static final String ICE_MOONS = "How Ice Moons Keep Their Hidden Oceans";

    // Launcher → channels, read-later list → carousel; first with the server down.
    @Test
    public void startUpLoadsChannelsAndReadLaterThenOpensCarousel() throws Exception {
        // Saved before launch so that the launcher's load of the read-later list has an item to
        // find; the item's JSON comes straight from the server.
        new ReadLaterService(RuntimeEnvironment.getApplication()).saveContentItemForLater(
                JsonMapperUtil.mapJsonToObject(fetch("/contents/1001"), ContentItem.class));
        String up = server.getBaseUrl();
        // A server that is started and stopped at once gives a base URL with nothing behind it, so
        // the first launch cannot load channels.
        ContentServer down = ContentServer.start(0);
        down.stop();
        new SharedPreferenceUtil().setBaseUrl(down.getBaseUrl());

        // With the server down the splash screen still finishes, because launch() waits for that.
        // It stores no channel links, yet it has still loaded the saved item.
        launch();
        assertNull(new SharedPreferenceUtil().getChannelContainerLinks());
        assertEquals(ICE_MOONS, memory().getReadLaterList().get(0).getTitle());

        // The second launch uses the live server, and startNext must find the carousel as its next
        // screen.
        new SharedPreferenceUtil().setBaseUrl(up);
        startNext(launch(), HSWCarousel.class);
        // The stored link starts with the live base URL, so it was written by this launch and not
        // left over from the failed one.
        assertTrue(new SharedPreferenceUtil().getChannelContainerLinks().getContents().getHref().startsWith(up));
    }

    // Four tabs with icons; tab, pager, title and toolbar icon follow each other.
    @Test
    public void tabsDriveThePagerTitleAndDrawerIcon() {
        HSWCarousel c = carousel();
        ViewGroup tabs = (ViewGroup) c.findViewById(R.id.tab_host);
        ViewPager pager = (ViewPager) c.findViewById(R.id.pager);
        Toolbar bar = (Toolbar) c.findViewById(R.id.tool_bar);
        String[] titles = {"Latest", "Shows", "Quizzes", "Read Later"};
        assertEquals(4, tabs.getChildCount());
        // Visiting 1, 2, 3 and then 0 makes every step a real change of page, including the return
        // to Latest, where the carousel starts.
        for (int i : new int[]{1, 2, 3, 0}) {
            assertTrue(((ImageView) tabs.getChildAt(i).findViewById(R.id.icon)).getDrawable() != null);
            tab(c, i);
            assertEquals(i, pager.getCurrentItem());
            // Exactly one tab is selected at a time, the one just clicked.
            for (int t = 0; t < 4; t++) {
                assertEquals(t == i, tabs.getChildAt(t).isSelected());
            }
            assertEquals(titles[i], bar.getTitle());
            // Latest (0) and Quizzes (2) show the drawer's menu drawable; Shows (1) and Read Later
            // (3) show something else.
            assertEquals(i % 2 == 0, bar.getNavigationIcon() instanceof MaterialMenuDrawable);
        }
        tab(c, 1);
        // On Shows the navigation icon is built from the tab's own icon resource.
        assertEquals(R.drawable.ic_tab_shows, shadowOf(bar.getNavigationIcon()).getCreatedFromResId());
        // With that icon showing, tapping the button must leave the drawer closed even after its
        // slide would have run.
        navButton(bar).performClick();
        frames(c);
        assertFalse(((DrawerLayout) c.findViewById(R.id.drawer_layout)).isDrawerOpen(GravityCompat.START));
    }

    // Drawer channels; a sub-channel filters Latest, a channel filters Quizzes; back closes it.
    @Test
    public void drawerChannelsFilterTheFeeds() {
        HSWCarousel c = carousel();
        DrawerLayout drawer = (DrawerLayout) c.findViewById(R.id.drawer_layout);
        ExpandableListView channels = (ExpandableListView) c.findViewById(R.id.channels_list_view);
        ExpandableListAdapter adapter = channels.getExpandableListAdapter();
        // Channel groups arrive asynchronously, so the test polls until the adapter has at least
        // one.
        waitFor(() -> adapter.getGroupCount() > 0);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            names.add(((Channel) adapter.getGroup(i)).getTitle());
        }
        assertEquals(Arrays.asList("Latest", "Culture", "Life", "Science", "Tech"), names);

        // With the drawer open, back only closes the drawer and the carousel keeps running.
        openDrawer(c);
        c.onBackPressed();
        frames(c);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertFalse(c.isFinishing());

        openDrawer(c);
        // The chevron on the fourth row expands Science (group 3); its children load
        // asynchronously.
        channels.getChildAt(3).findViewById(R.id.subchannel_chevron).performClick();
        waitFor(() -> adapter.getChild(3, 0) != null);
        assertEquals("Space", ((Channel) adapter.getChild(3, 2)).getTitle());
        // With groups 0 to 3 at flat positions 0 to 3 and Science expanded, its children sit at 4,
        // 5 and 6. Position 6 is therefore child 2, "Space", the sub-channel just checked.
        channels.performItemClick(channels.getChildAt(6), 6, 0);
        frames(c);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        // Picking the sub-channel closes the drawer and narrows Latest to 4 rows.
        ListView latest = list(c, HomeFeedFragment.class);
        waitFor(() -> rows(latest) == 4);
        assertEquals("Ice Moon Quiz", titles(latest).get(0));

        // Unfiltered, Quizzes shows 6 rows, as the Quizzes-tab test also expects.
        tab(c, 2);
        ListView quizzes = list(c, QuizFeedFragment.class);
        waitFor(() -> rows(quizzes) == 6);
        openDrawer(c);
        // Tech's flat position is computed rather than fixed because expanded groups above it
        // shift it. The child index then subtracts the first visible position.
        int tech = channels.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(4));
        channels.performItemClick(channels.getChildAt(tech - channels.getFirstVisiblePosition()), tech, 0);
        waitFor(() -> rows(quizzes) == 1);
        assertEquals(Arrays.asList("Bicycle Mechanics Quiz"), titles(quizzes));
        // Frames are run before back so that back reaches the activity and finishes it.
        frames(c);
        c.onBackPressed();
        assertTrue(c.isFinishing());
    }

    // Featured then news feed, paged by its loading row; pull to refresh; rows open by type.
    @Test
    public void latestFeedPagesRefreshesAndOpensRowsByType() throws Exception {
        HSWCarousel c = carousel();
        ListView feed = list(c, HomeFeedFragment.class);
        // The first load gives 28 rows. Row 27 is the loading row, whose item is null, so titles()
        // skips it.
        assertEquals(28, rows(feed));
        assertEquals(ICE_MOONS, titles(feed).get(0));
        assertEquals("Ice Moon Quiz", titles(feed).get(7));
        assertNull(feed.getAdapter().getItem(27));

        // Selecting the loading row binds it, which asks for the next page. After the page arrives
        // there are 42 rows and row 41 is an item, so no loading row is left.
        feed.setSelection(27);
        waitFor(() -> rows(feed) == 42);
        assertEquals("How Paint Dries", titles(feed).get(41));

        // The loading row bound again before its page is here, as on a relayout, asks for that page once.
        List<Integer> asked = new ArrayList<>();
        // A separate adapter whose page callback only records the page numbers it is asked for.
        HomeFeedAdapter again = new HomeFeedAdapter(c, (page, limit) -> asked.add(page));
        List<ContentItem> firstPage = new ArrayList<>();
        for (int i = 0; i < 20; i++) {
            firstPage.add((ContentItem) feed.getAdapter().getItem(i));
        }
        // With 20 items, position 20 is the loading row. Binding it twice before any page arrives
        // must ask for page 1 only once.
        again.updateItems(firstPage, true);
        again.getView(20, null, feed);
        again.getView(20, null, feed);
        assertEquals(Arrays.asList(1), asked);

        // Every cached response is replaced with empty pages and elements. A refresh served from
        // the cache would therefore come back empty instead of with 28 rows.
        for (CachedResponse stored : CachedResponse.listAll(CachedResponse.class)) {
            stored.json = "{\"pages\": [], \"elements\": []}";
            stored.save();
        }
        // The feed list sits directly inside its SwipeRefreshLayout.
        SwipeRefreshLayout pull = (SwipeRefreshLayout) feed.getParent();
        pull(pull);
        // The test waits both for the rows to return and for the spinner to stop.
        waitFor(() -> rows(feed) == 28 && !pull.isRefreshing());

        // Rows 0 and 2 are articles, 4 a podcast, 6 a video and 7 a quiz. Each click must start
        // the matching screen with JSON containing that row's title.
        Class<?>[] screens = {ArticlePageActivity.class, ArticlePageActivity.class, PodcastActivity.class, VideoPlayerActivity.class, QuizPageActivity.class};
        int[] positions = {0, 2, 4, 6, 7};
        for (int i = 0; i < positions.length; i++) {
            click(feed, positions[i]);
            assertTrue(started(c, screens[i], "content_item_json").contains(titles(feed).get(positions[i])));
        }
        // A podcast row's type icon plays it.
        feed.getAdapter().getView(4, null, feed).findViewById(R.id.feed_item_type).performClick();
        assertTrue(started(c, AudioPlayerActivity.class, "content_item_json").contains(titles(feed).get(4)));
    }

    // The Shows tab lists the site page's shows; a show opens its page.
    @Test
    public void showsTabListsShowsAndOpensOne() {
        HSWCarousel c = carousel();
        tab(c, 1);
        ListView shows = list(c, ShowsListFragment.class);
        waitFor(() -> rows(shows) == 2);
        // The first row is checked through the adapter's Show item, since titles() only reads
        // ContentItem rows.
        assertEquals("Curious Minds Hour", ((Show) shows.getAdapter().getItem(0)).getTitle());
        click(shows, 1);
        // The second row opens the show page, and its show JSON must carry that text.
        assertTrue(started(c, ShowPageActivity.class, "show_json").contains("Why Does That Happen?"));
    }

    // The Quizzes tab: featured quizzes then the quiz feed; a row opens the quiz.
    @Test
    public void quizzesTabListsQuizzesAndOpensOne() {
        HSWCarousel c = carousel();
        tab(c, 2);
        ListView quizzes = list(c, QuizFeedFragment.class);
        waitFor(() -> rows(quizzes) == 6);
        String a = "Ice Moon Quiz", b = "Kitchen Science Quiz", d = "Bicycle Mechanics Quiz";
        // Featured quizzes come first, then the feed, and here both hold the same three quizzes in
        // the same order.
        assertEquals(Arrays.asList(a, b, d, a, b, d), titles(quizzes));
        click(quizzes, 1);
        assertTrue(started(c, QuizPageActivity.class, "content_item_json").contains(b));
    }

    // Search from the toolbar: as typed from 3 letters, a filter narrows, a result opens.
    @Test
    public void searchAsTypedFiltersAndOpensResult() {
        HSWCarousel c = carousel();
        SearchView search = openSearch(c);
        // While search is open the tab pager is hidden.
        assertEquals(View.GONE, c.findViewById(R.id.pager).getVisibility());
        ListView results = (ListView) c.findViewById(R.id.search_results);
        View none = c.findViewById(R.id.no_search_results);

        // 20 matches fill the first page; the empty page after them ends paging and keeps them.
        search.setQuery("that", false);
        // 21 rows means 20 results plus the loading row.
        waitFor(() -> rows(results) == 21);
        results.setSelection(20);
        waitFor(() -> rows(results) == 20);
        assertEquals(View.VISIBLE, results.getVisibility());
        assertEquals(View.GONE, none.getVisibility());

        search.setQuery("ice", false);
        waitFor(() -> rows(results) == 6);
        // The quiz filter narrows the six "ice" results to one.
        c.findViewById(R.id.filter_quiz).performClick();
        waitFor(() -> rows(results) == 1);
        click(results, 0);
        assertTrue(started(c, QuizPageActivity.class, "content_item_json").contains("Ice Moon Quiz"));
        // At two letters no new search runs, so the earlier single result remains after the looper
        // idles.
        search.setQuery("ic", false);
        shadowOf(getMainLooper()).idle();
        assertEquals(1, rows(results));

        // With no matches, the empty view shows and the list is hidden.
        search.setQuery("zzzq", false);
        waitFor(() -> none.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, results.getVisibility());
    }

    // Submitting "open hsw console" opens the base-URL screen; reset, then back stores it.
    @Test
    public void secretPhraseOpensBaseUrlScreen() {
        HSWCarousel c = carousel();
        SearchView search = openSearch(c);
        search.setQuery("open hsw", true);
        // Submitting only part of the phrase starts nothing.
        assertNull(shadowOf(c).getNextStartedActivity());
        search.setQuery("open hsw console", true);
        SecretScreenActivity secret = startNext(c, SecretScreenActivity.class);
        EditText url = (EditText) secret.findViewById(R.id.base_url);
        // The field opens pre-filled with the base URL currently in use.
        assertEquals(server.getBaseUrl(), url.getText().toString());
        secret.findViewById(R.id.reset_default).performClick();
        // Reset changes only the field; the stored base URL stays as it was until back is pressed.
        assertEquals(server.getBaseUrl(), new SharedPreferenceUtil().getBaseUrl());
        secret.onBackPressed();
        // Back stores whatever the field holds, which after reset is the app's default, not the
        // test server.
        assertEquals("http://api.mobile.example", new SharedPreferenceUtil().getBaseUrl());
        assertTrue(secret.isFinishing());
    }

    // With something playing, the carousel's toolbar shows Now Playing, which opens the player.
    @Test
    public void nowPlayingItemOpensAudioPlayer() throws Exception {
        HSWCarousel first = carousel();
        Toolbar bar = (Toolbar) first.findViewById(R.id.tool_bar);
        // With nothing playing, the Now Playing action is hidden.
        assertFalse(bar.getMenu().findItem(R.id.action_now_playing).isVisible());
        ContentItem podcast = (ContentItem) list(first, HomeFeedFragment.class).getAdapter().getItem(4);
        // The podcast from feed row 4 is put into the injected MemoryStore as now playing; a
        // second carousel created afterwards must show the action.
        memory().setNowPlaying(new NowPlaying(JsonMapperUtil.serializeObjectToJson(podcast), podcast));

        HSWCarousel c = carousel();
        Toolbar toolbar = (Toolbar) c.findViewById(R.id.tool_bar);
        assertTrue(toolbar.getMenu().findItem(R.id.action_now_playing).isVisible());
        toolbar.getMenu().performIdentifierAction(R.id.action_now_playing, 0);
        assertTrue(started(c, AudioPlayerActivity.class, "content_item_json").contains(podcast.getTitle()));
    }

    // Overflow "settings" opens Settings with toolbar and up; the switch is stored.
    @Test
    public void settingsOpensFromOverflowAndStoresSwitch() {
        HSWCarousel c = carousel();
        ((Toolbar) c.findViewById(R.id.tool_bar)).getMenu().performIdentifierAction(R.id.action_settings, 0);
        SettingsActivity settings = startNext(c, SettingsActivity.class);
        Toolbar bar = (Toolbar) settings.findViewById(R.id.tool_bar);
        assertEquals("Settings", bar.getTitle());
        // The up affordance is checked through the DISPLAY_HOME_AS_UP bit of the action bar's
        // display options.
        assertTrue((settings.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        settings.findViewById(R.id.daily_notification_switch).performClick();
        // The stored value is read with a default of false, so true means the click wrote it.
        assertTrue(new SharedPreferenceUtil().isDailyNotificationServiceEnabled("daily_notification_service", false));
        // The toolbar's up button finishes Settings.
        navButton(bar).performClick();
        assertTrue(settings.isFinishing());
    }

    // ---------------------------------------------------------------- helpers

    private static String fetch(String path) throws Exception {
        // The \A delimiter matches only at the start of input, so next() returns the whole body.
        // An empty body makes next() throw NoSuchElementException.
        try (Scanner in = new Scanner(new URL(server.getBaseUrl() + path).openStream(), "UTF-8")) {
            return in.useDelimiter("\\A").next();
        }
    }

    /** Starts the launcher activity and waits until it has finished itself. */
    private static Activity launch() {
        // The intent comes from the package manager's launcher entry, so the test also proves that
        // SplashActivity is the launcher.
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(SplashActivity.class.getName(), intent.getComponent().getClassName());
        Activity splash = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
        // The splash screen finishes itself once it has started the carousel.
        waitFor(splash::isFinishing);
        // peekNextStartedActivity leaves the intent queued, so a caller such as startNext can
        // still take it.
        assertEquals(HSWCarousel.class.getName(), shadowOf(splash).peekNextStartedActivity().getComponent().getClassName());
        return splash;
    }

    /** The carousel as an intent starts it, once its Latest feed is shown. */
    private static HSWCarousel carousel() {
        HSWCarousel c = Robolectric.buildActivity(HSWCarousel.class, new Intent(RuntimeEnvironment.getApplication(), HSWCarousel.class)).setup().get();
        // list() is null until the fragment has a view, and rows() turns that into 0, so polling
        // can begin at once.
        waitFor(() -> rows(list(c, HomeFeedFragment.class)) > 0);
        return c;
    }

    private static void tab(HSWCarousel c, int position) {
        ((ViewGroup) c.findViewById(R.id.tab_host)).getChildAt(position).findViewById(R.id.ripple).performClick();
        // Idling runs the page change and the title and icon updates that the click queues.
        shadowOf(getMainLooper()).idle();
    }

    private static ListView list(HSWCarousel c, Class<? extends Fragment> type) {
        for (Fragment f : c.getSupportFragmentManager().getFragments()) {
            // Only a fragment of exactly that class with a view counts; subclasses do not match.
            if (f != null && f.getClass() == type && f.getView() != null) {
                // The Shows fragment uses its own list id, while the Latest and Quizzes feeds
                // share home_feed_list_view.
                return (ListView) f.getView().findViewById(type == ShowsListFragment.class ? R.id.shows_list : R.id.home_feed_list_view);
            }
        }
        return null;
    }

    private static int rows(ListView list) {
        // Both a missing list and a list without an adapter count as 0 rows.
        return list == null || list.getAdapter() == null ? 0 : list.getAdapter().getCount();
    }

    private static List<String> titles(ListView list) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < rows(list); i++) {
            Object item = list.getAdapter().getItem(i);
            // Loading rows (null items) and non-ContentItem rows are skipped, so the indices of
            // later titles shift when such rows come before them.
            if (item instanceof ContentItem) {
                titles.add(((ContentItem) item).getTitle());
            }
        }
        return titles;
    }

    private static void click(ListView list, int position) {
        // Selection scrolls the row into view and idling lays it out; the child index is then the
        // position less the first visible position.
        list.setSelection(position);
        shadowOf(getMainLooper()).idle();
        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, position);
    }

    /** The extra that the screen the activity asked for was given. */
    private static String started(Activity from, Class<?> screen, String extra) {
        // getNextStartedActivity removes the intent it returns, so each call checks one new start.
        // If nothing was started, next is null and the test fails with an exception.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next.getStringExtra(extra);
    }

    private static MemoryStore memory() {
        // Returns the MemoryStore that the application's RoboGuice injector hands out.
        return RoboGuice.getInjector(RuntimeEnvironment.getApplication()).getInstance(MemoryStore.class);
    }

    private static View navButton(Toolbar bar) {
        for (int i = 0; i < bar.getChildCount(); i++) {
            View v = bar.getChildAt(i);
            // Toolbar creates its navigation button internally, so it is found by comparing its
            // drawable with the navigation icon by identity.
            if (v instanceof ImageButton && ((ImageButton) v).getDrawable() == bar.getNavigationIcon()) {
                return v;
            }
        }
        throw new AssertionError("no navigation button");
    }

    private static void openDrawer(HSWCarousel c) {
        navButton((Toolbar) c.findViewById(R.id.tool_bar)).performClick();
        frames(c);
        // The check comes after frames(), so it sees the drawer's state once its slide has run.
        assertTrue(((DrawerLayout) c.findViewById(R.id.drawer_layout)).isDrawerOpen(GravityCompat.START));
    }

    private static SearchView openSearch(HSWCarousel c) {
        Toolbar bar = (Toolbar) c.findViewById(R.id.tool_bar);
        // Expanding the search action creates its SearchView, which is read back from the same
        // menu item after idling.
        bar.getMenu().performIdentifierAction(R.id.action_search, 0);
        shadowOf(getMainLooper()).idle();
        return (SearchView) bar.getMenu().findItem(R.id.action_search).getActionView();
    }

    /** Draws a second of frames, which runs the drawer's slide and other view animations. */
    private static void frames(Activity a) {
        View root = a.getWindow().getDecorView();
        // The bitmap matches the decor view's current size.
        Canvas canvas = new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888));
        // 50 frames 20 ms apart make one second. The drawer's slide advances in computeScroll,
        // which runs during draw, so idling the clock alone would not move it.
        for (int i = 0; i < 50; i++) {
            root.draw(canvas);
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    /** The layout's refresh as a pull ends: spinner on, its listener told. */
    private static void pull(SwipeRefreshLayout layout) throws Exception {
        // setRefreshing(true) only shows the spinner and does not notify the listener. The
        // listener is therefore read from SwipeRefreshLayout's private field and called directly.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        layout.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }
}
