/*
 * Shared constants and helpers for the REST service classes. They provide URL paths that
 * subclasses append to the base URL from preferences, schema names sent with requests, embed
 * parameter strings, and feed-group type filters. `sharedPreferenceUtil` is injected for the
 * subclasses to read the base URL and the stored channel link.
 */
package com.miteria.hsw.service;

import com.miteria.hsw.model.Link;
import com.miteria.hsw.util.SharedPreferenceUtil;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

/**
 * Base class for the REST services, holding the shared URLs, schemas and request helpers.
 */
public class HSWService {

    public static final String BASE_URL = "http://api.mobile.content-site.example";

    /**
     * Schema names passed to requests: the global one for module feeds and detail views, the
     * default taxonomy one for content lists and search.
     */
    protected static final String GLOBAL_CONTENT_SCHEMA = "contents/1";
    protected static final String CHANNELS_SCHEMA = "taxonomy/1";
    protected static final String DEFAULT_CONTENT_SCHEMA = "taxonomy/content/1";
    protected static final String DEFAULT_CONTENT_SCHEMA_2 = "taxonomy/content/2";

    protected static final String CHANNELS_URL = "/taxonomy/HSW";

    /**
     * Resolves to "/taxonomy/HSW/contents".
     */
    protected static final String DEFAULT_CONTENT_URL = CHANNELS_URL + "/contents";
    protected static final String SEARCH_CONTENT_URL = "/contents";
    /**
     * These query strings are already URL-encoded and are appended to the base URL unchanged.
     */
    protected static final String INITIAL_FEED_URL = "/contents/www.content-site.example/_?embed=pages.modules.members%3Bschema%3Dcontents/page/module/members/2&pages.modules.page%5B%5D=0&pages.modules.position%5B%5D=Left%20Triptych&pages.modules.position%5B%5D=New%20Stuff";
    protected static final String INITIAL_QUIZ_FEED_URL =  "/contents/www.content-site.example/_?embed=pages.modules.members%3Bschema%3Dcontents/page/module/members/2&pages.modules.page%5B%5D=0&pages.modules.position%5B%5D=HP%20Games";
    protected static final String SHOWS_URL = "/contents/www.content-site.example/_?embed=pages.modules.members&pages.modules.type%5b%5d=Shows";


    //Embed parameters
    protected static final String EMBED_CHILDREN = "children";
    /**
     * Joined with commas by the createEmbedParam methods into a single embed value.
     */
    protected static final String EMBED_TAXONOMY = "taxonomy";
    protected static final String EMBED_AUTHORS = "authors";
    protected static final String EMBED_PAGES_BODY = "pages.body";
    protected static final String EMBED_PAGES_MODULES_MEMBERS = "pages.modules.members";


    public static enum  FeedGroup {
        QUIZ, AUDIO, VIDEO, ARTICLE, IMAGE_GALLERY, ALL;

        @Override
        public String toString() {
            // Lower-cased constant name, so IMAGE_GALLERY gives "image_gallery".
            return name().toLowerCase();
        }

        /**
         * The type names sent to the server can differ from `toString`: AUDIO maps to
         * "show-podcast" and ARTICLE to both "list" and "article".
         */
        public List<String> toList() {
            switch (this) {
                case QUIZ:
                    return Arrays.asList("quiz");
                case AUDIO:
                    return Arrays.asList("show-podcast");
                case VIDEO:
                    return Arrays.asList("video");
                case ARTICLE:
                    return Arrays.asList("list","article");
                case IMAGE_GALLERY:
                    return Arrays.asList("image_gallery");
                case ALL:
                default :
                    // Returns the shared fixed-size `Arrays.asList` list, so callers cannot add or
                    // remove entries.
                    return ALL_FEED_GROUPS;
            }
        }
    }

    protected static final List<String> ALL_FEED_GROUPS = Arrays.asList("article", "list","image_gallery","quiz","video","show-podcast");
    protected static final List<String> EPISODE_FEED_GROUPS = Arrays.asList("video","show-podcast");

    protected String getContentSchemaFromLink(Link link) {
        // Uses the first schema and returns the text after "/schemas/", so
        // ".../schemas/taxonomy/content/2" gives "taxonomy/content/2"; if the marker is absent,
        // indexing [1] throws.
        return link.getContents().getSchemas().get(0).split("/schemas/")[1];
    }

    protected Map<String, String> setupCommonParams(int pageNum, int num) {
        // A new mutable map on each call, so callers can add keys such as "terms" or "relatedTo".
        Map<String, String> params = new HashMap<String, String>();

        params.put("page", Integer.toString(pageNum));
        params.put("num", Integer.toString(num));

        return params;
    }

    protected String createEmbedParamForArticleDetails() {
        // Gives "pages.body,authors,taxonomy".
        return EMBED_PAGES_BODY + "," + EMBED_AUTHORS + "," + EMBED_TAXONOMY;
    }

    protected String createEmbedParamForPodcastEpisode() {
        return EMBED_PAGES_BODY + "," + EMBED_TAXONOMY;
    }

    @Inject
    protected SharedPreferenceUtil sharedPreferenceUtil;

}
