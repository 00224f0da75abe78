/*
 * Represents one content item from a feed, filled by Jackson from JSON with several snake_case
 * keys mapped onto camelCase fields. Beyond plain getters, it derives an id that prefers
 * content_id, a ContentItemType from the type string, a category and subcategory from the curation
 * list, an image URL from three candidates, and hrefs and schema names from links. content_id,
 * referenceId, original_url, categoryTitle and assetUrl default to "". When their keys are absent,
 * the derived checks see an empty string rather than null. Container wraps a response whose
 * elements array holds the items.
 */
package com.miteria.hsw.model;

import java.util.Date;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

import roboguice.util.Strings;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ContentItem {

    /**
     * The preferred id. getId falls back to id while this is empty.
     */
    protected String content_id = "";

    protected String id;

    protected String href;

    protected String title;

    protected String description;

    protected String keywords;

    @JsonProperty("reference_id")
    protected String referenceId = "";

    protected String original_url = "";

    protected Date date;

    protected String type;

    @JsonProperty("hero_image")
    protected String heroImageUrl;

    @JsonProperty("hp_slideshow_thumbnail_image")
    protected String slideshowThumbnailUrl;

    @JsonProperty("thumbnail_image")
    protected String thumbnailUrl;

    @JsonProperty("short_blurb")
    protected String shortDescription;

    /**
     * Fallback for getCategory when the curation list has fewer than two entries. The "" default
     * lets its length check run when the key is absent.
     */
    @JsonProperty("category_title")
    protected String categoryTitle = "";

    protected Link links;

    @JsonProperty("curation_category")
    protected List<CurationCategory> categories;

    @JsonProperty("asset_url")
    protected String assetUrl = "";

    /**
     * Kind of content, derived from the item's type string.
     */
    public enum ContentItemType {
        /**
         * Unknown is the result for any type string that getContentType does not recognise.
         */
        Unknown, Article, List, Gallery, Quiz, PodcastEpisode, BlogPost, ShowPost, Video
    }

    /**
     * A category or subcategory of a content item.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class CurationCategory {

        @JsonProperty("node_value")
        protected String nodeValue;

        protected String title;

        protected String href;

        public String getNodeValue() {
            return nodeValue;
        }

        public String getTitle() {
            return title;
        }

        public String getHref() {
            return href;
        }
    }

    /**
     * Payload class for deserialisation of remote data.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Container {

        @JsonProperty("elements")
        protected List<ContentItem> contentItems;

        protected Link links;

        protected int id;

        public List<ContentItem> getContentItems() {
            return contentItems;
        }

        public Link getLinks() {
            return links;
        }

        public int getId() {
            return id;
        }
    }

    /**
     * Returns content_id unless it is empty, otherwise id. An item parsed without content_id
     * therefore reports its id.
     */
    public String getId() {
        if (Strings.isEmpty(content_id)) {
            return id;
        }
        return content_id;
    }

    public String getHref() {
        return href;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getKeywords() {
        return keywords;
    }

    public Date getDate() {
        return date;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public String getShortDescription() {
        return shortDescription;
    }

    public String getType() {
        return type;
    }

    public String getCategoryTitle() {
        return categoryTitle;
    }

    /**
     * Changes the value that getCategory falls back to.
     */
    public void setCategoryTitle(String categoryTitle) {
        this.categoryTitle = categoryTitle;
    }

    public String getContent_id() {
        return content_id;
    }

    public String getOriginal_url() {
        return original_url;
    }

    public String getAssetUrl() {
        return assetUrl;
    }

    public String getReferenceId() {
        return referenceId;
    }

    /**
     * Lower-cases type before matching, so "Quiz" and "quiz" both give Quiz. Several strings share
     * a kind: list-structured and list-condensed give List, and photo-gallery and imagegallery
     * give Gallery. Any other string gives Unknown. type must be non-null, since toLowerCase is
     * called on it.
     */
    public ContentItemType getContentType() {
        switch (type.toLowerCase()) {
            case "article-structured":
                return ContentItemType.Article;
            case "list-structured":
                return ContentItemType.List;
            case "list-condensed":
                return ContentItemType.List;
            case "photo-gallery":
                return ContentItemType.Gallery;
            case "imagegallery":
                return ContentItemType.Gallery;
            case "quiz":
                return ContentItemType.Quiz;
            case "podcast-episode":
                return ContentItemType.PodcastEpisode;
            case "blog-post":
                return ContentItemType.BlogPost;
            case "show-post":
                return ContentItemType.ShowPost;
            case "video":
                return ContentItemType.Video;
            default:
                return ContentItemType.Unknown;
        }
    }

    public Link getLinks() {
        return links;
    }

    public List<CurationCategory> getCategories() {
        return categories;
    }

    /**
     * True for every recognised type. It has the same need for a non-null type as getContentType.
     */
    public boolean isSupported() {
        return !(getContentType().equals(ContentItemType.Unknown));
    }

    /**
     * Returns the text after "/schemas/" in the first content schema, so "a/schemas/b" gives "b".
     * That schema must exist and contain the marker, or the lookup throws.
     */
    @JsonIgnore
    public String getContentSchema() {
        if (links != null && links.getContents() != null) {
            return links.getContents().getSchemas().get(0).split("/schemas/")[1];
        }
        return null;
    }

    @JsonIgnore
    public String getContentURL() {
        if (links != null && links.getContents() != null) {
            return links.getContents().getHref();
        }
        return null;
    }

    @JsonIgnore
    public String getSelfURL() {
        if (links != null && links.getSelf() != null) {
            return links.getSelf().getHref();
        }
        return null;
    }

    /**
     * Creates links and its self entry when they are absent, then copies the given content link's
     * href and schemas onto self. Afterwards, getSelfURL and getSelfSchema report the content
     * link's values. contentLink must be non-null.
     */
    @JsonIgnore
    public void replaceSelfWithContent(Link.Content contentLink) {
        if (links == null) {
            links = new Link();
        }

        if (links.getSelf() == null) {
            links.setSelf(new Link.Self());
        }

        links.getSelf().setHref(contentLink.getHref());
        links.getSelf().setSchemas(contentLink.getSchemas());
    }

    @JsonIgnore
    public String getSelfSchema() {
        if (links != null && links.getSelf() != null) {
            return links.getSelf().getSchemas().get(0).split("/schemas/")[1];
        }
        return null;
    }

    /**
     * Uses the second curation category's title when at least two exist, else a non-empty
     * categoryTitle, else null. With categories [A, B, C] this gives B's title; with one category
     * and categoryTitle "" it gives null.
     */
    @JsonIgnore
    public String getCategory() {
        String category;

        if (categories != null && categories.size() > 1) {
            category = categories.get(1).getTitle();
        } else {
            if (categoryTitle.length() > 0) {
                category = categoryTitle;
            } else {
                category = null;
            }
        }

        return category;
    }

    /**
     * Uses the third curation category's title, so only a list of three or more entries yields a
     * subcategory. [A, B, C] gives C's title.
     */
    @JsonIgnore
    public String getSubCategory() {
        String subCategory;

        if (categories != null && categories.size() > 2) {
            subCategory = categories.get(2).getTitle();
        } else {
            subCategory = null;
        }

        return subCategory;
    }

    /**
     * Tries the hero image, then the slideshow thumbnail, then the thumbnail, skipping null and
     * empty values. It returns null when all three are missing or empty.
     */
    @JsonIgnore
    public String getImageUrl() {
        if (heroImageUrl != null && heroImageUrl.length() > 0) {
            return heroImageUrl;
        } else if (slideshowThumbnailUrl != null && slideshowThumbnailUrl.length() > 0) {
            return slideshowThumbnailUrl;
        } else if (thumbnailUrl != null && thumbnailUrl.length() > 0) {
            return thumbnailUrl;
        } else {
            return null;
        }
    }
}
