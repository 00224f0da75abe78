/*
 * Checks rules of the app's services, using injected instances and the local server. AdUtils must
 * derive an ad path and s2 to s4 extras from an item's type and curation categories.
 * ReadLaterService must keep saved items in the database and in MemoryStore, and ChannelsService
 * with ShowsService must order channels and split off Shows. Items are built from literal JSON
 * through JsonMapperUtil, so each test controls exactly the fields the rules read.
 */
package com.miteria.hsw.rules;

import static com.miteria.hsw.rules.CacheAndErrorsTest.titles;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.miteria.hsw.ServerTestBase;
import com.miteria.hsw.application.HSWApplication;
import com.miteria.hsw.model.Channel;
import com.miteria.hsw.model.ContentItem;
import com.miteria.hsw.rules.CacheAndErrorsTest.Got;
import com.miteria.hsw.service.ChannelsService;
import com.miteria.hsw.service.ReadLaterService;
import com.miteria.hsw.service.ShowsService;
import com.miteria.hsw.storage.MemoryStore;
import com.miteria.hsw.util.AdUtils;
import com.miteria.hsw.util.JsonMapperUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.robolectric.Robolectric;

import roboguice.RoboGuice;

/** Rules of the ad request, the read-later store and the channel list. */
public class ServiceRulesTest extends ServerTestBase {

    /**
     * Takes the instance from the application's RoboGuice injector, as the services are obtained
     * in the app.
     */
    private static <T> T inject(Class<T> type) {
        return RoboGuice.getInjector(HSWApplication.getInstance()).getInstance(type);
    }

    /** An item of the given type under curation categories HSW / category / subcategory. */
    private static ContentItem item(String type, String title, String extra, String category, String sub) throws Exception {
        // The JSON is concatenated unescaped, so arguments must not contain quotes. extra must
        // begin with a comma, e.g. ",\"content_id\":\"1001\"". With sub null, the categories are
        // just HSW and the given category.
        return JsonMapperUtil.mapJsonToObject("{\"type\":\"" + type + "\",\"title\":\"" + title + "\"" + extra
                + ",\"curation_category\":[{\"title\":\"HSW\"},{\"title\":\"" + category + "\"}"
                + (sub == null ? "" : ",{\"title\":\"" + sub + "\"}") + "]}", ContentItem.class);
    }

    /** Path, then the s2, s3, s4 extras of the ad request AdUtils builds for the item. */
    private static List<String> ad(ContentItem item) {
        AdUtils adUtils = new AdUtils();
        // init must run before buildPath and generateAdRequest, which read the item it sets.
        adUtils.init(item);
        // Only the part after BASE_ANDROID_AD_PATH is kept, e.g. "/videos/science/space".
        List<String> out = new ArrayList<>(asList(adUtils.buildPath().substring(AdUtils.BASE_ANDROID_AD_PATH.length())));
        String request = adUtils.generateAdRequest().toString();
        for (String key : asList("s2", "s3", "s4")) {
            // The key must follow "{" or a space so that it is not matched inside a longer key;
            // the value runs to the next comma or brace. A missing key gives null.
            Matcher m = Pattern.compile("[{ ]" + key + "=([^,}]*)").matcher(request);
            out.add(m.find() ? m.group(1) : null);
        }
        return out;
    }

    @Test
    public void adPathAndExtrasFollowShowVideoAndArticleCategories() throws Exception {
        // The expectation is that a podcast episode maps to shows/podcasts with the subcategory
        // lowercased and stripped of spaces and punctuation: "Why Does That Happen?" becomes
        // "whydoesthathappen".
        assertEquals(asList("/shows/podcasts/whydoesthathappen", "shows", "podcasts", "whydoesthathappen"),
                ad(item("podcast-episode", "Ep", "", "Shows", "Why Does That Happen?")));
        assertEquals(asList("/videos/science/space", "videos", "science", "space"),
                ad(item("video", "V", "", "Science", "Space")));
        // "Home &amp; Garden" loses the entity, the spaces and the case to give "homegarden"; with
        // no subcategory, s4 is an empty string, not null.
        assertEquals(asList("/articles/homegarden", "articles", "homegarden", ""),
                ad(item("article-structured", "A", "", "Home &amp; Garden", null)));
    }

    @Test
    public void readLaterSavesOnceListsFromDatabaseAndDeletes() throws Exception {
        final ReadLaterService store = new ReadLaterService(HSWApplication.getInstance());
        final ContentItem article = item("article-structured", "Ice Moons", ",\"content_id\":\"1001\"", "Science", null);
        ContentItem episode = item("podcast-episode", "Episode", ",\"original_url\":\"contents?referenceId=ep-7\"", "Shows", null);
        assertFalse(store.isArticleInReadLaterList(article));
        assertTrue(store.saveContentItemForLater(article));
        // Saving the same item again still returns true, and ids() below shows it adds no second
        // row.
        assertTrue(store.saveContentItemForLater(article));
        assertTrue(store.saveContentItemForLater(episode));
        // The article's id comes from content_id, and the episode's id from the referenceId query
        // parameter of original_url: "contents?referenceId=ep-7" gives "ep-7".
        assertEquals(asList("1001", "ep-7"), ids());
        assertTrue(store.isArticleInReadLaterList(episode));

        final Got<List<ContentItem>> listed = new Got<>();
        // Listing needs a live Activity, built through Robolectric; the answer arrives
        // asynchronously in save order.
        store.getContentItemsForLater(Robolectric.buildActivity(Activity.class).setup().get(), listed);
        waitFor(() -> listed.values.size() == 1);
        assertEquals(asList("Ice Moons", "Episode"), titles(listed.values.get(0)));
        MemoryStore memory = inject(MemoryStore.class);
        // Listing also fills MemoryStore's read-later list with both items.
        assertEquals(2, memory.getReadLaterList().size());

        store.removeContentItemFromDb(article);
        // Removal completes asynchronously, hence the wait before checking.
        waitFor(() -> !store.isArticleInReadLaterList(article));
        assertEquals(asList("ep-7"), ids());
        // After one removal, the in-memory list is expected to be empty even though the episode's
        // row remains.
        assertTrue(memory.getReadLaterList().isEmpty());
    }

    private static List<String> ids() {
        List<String> ids = new ArrayList<>();
        // Fully qualified because the imported ContentItem is the model class, not the stored row.
        for (com.miteria.hsw.orm.ContentItem row : com.miteria.hsw.orm.ContentItem.listAll(com.miteria.hsw.orm.ContentItem.class)) {
            ids.add(row.contentid);
        }
        return ids;
    }

    private static List<String> names(List<Channel> channels) {
        List<String> names = new ArrayList<>();
        for (Channel c : channels) names.add(c.getTitle());
        return names;
    }

    @Test
    public void channelsSortedLatestFirstShowsTakenOutSubChannelsSortedAlone() {
        final Got<List<Channel>> top = new Got<>();
        inject(ChannelsService.class).getChannels(top);
        waitFor(() -> top.values.size() == 1);
        List<Channel> channels = top.values.get(0);
        // Latest comes first, and the rest follow in alphabetical order.
        assertEquals(asList("Latest", "Culture", "Life", "Science", "Shows", "Tech"), names(channels));

        ShowsService shows = inject(ShowsService.class);
        assertEquals("Shows", shows.getAndRemoveShowsChannel(channels).getTitle());
        // The Shows channel is removed from the passed list in place, so a second call finds none
        // and returns null.
        assertNull(shows.getAndRemoveShowsChannel(channels));
        assertEquals(asList("Latest", "Culture", "Life", "Science", "Tech"), names(channels));

        final Got<List<Channel>> sub = new Got<>();
        // After Shows is removed, index 3 is Science; its sub-channels are expected in
        // alphabetical order.
        inject(ChannelsService.class).getSubChannels(channels.get(3), sub);
        waitFor(() -> sub.values.size() == 1);
        assertEquals(asList("Animals", "Earth", "Space"), names(sub.values.get(0)));
    }
}
