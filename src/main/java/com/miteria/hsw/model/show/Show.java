/*
 * Models one show decoded from JSON, mapping snake_case keys onto its fields, and derives both a
 * display image and a contents URL from them.
 */
package com.miteria.hsw.model.show;

import com.miteria.hsw.util.SharedPreferenceUtil;

import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Show {

    private String description;
    @JsonProperty("article_title")
    private String title;
    @JsonProperty("image_large")
    private String largeImage;
    @JsonProperty("image")
    private String image;
    @JsonProperty("hero_image")
    private String heroImage;
    @JsonProperty("video_feed_url")
    private String videoFeedUrl;

    public String getTitle() {
        return title;
    }

    public String getImage() {
        // Only null triggers the fallback, so an empty largeImage string is still returned;
        // heroImage comes last and may itself be null.
        return largeImage != null ? largeImage : image != null ? image : heroImage;
    }

    public String getDescription() {
        return description;
    }

    public String getVideoFeedUrl() {
        return videoFeedUrl;
    }

    @JsonIgnore
    public String getSelfURL() {
        SharedPreferenceUtil spu = new SharedPreferenceUtil();
        // Strips "!" and "?" and turns spaces into "+", so "Daily Tech Talk!" becomes
        // "Daily+Tech+Talk"; a null feed URL throws NullPointerException.
        String videoUrl = getVideoFeedUrl().replace("!", "").replace("?", "").replace(" ", "+");
        return spu.getBaseUrl() + "/taxonomy/" + videoUrl + "/contents";
    }


}
