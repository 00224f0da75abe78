/*
 * Describes one block of a content body parsed from JSON: a type and a group plus a Payload.
 * Payload gathers fields used by different kinds of block, such as captions, credits, text and
 * link fragments, an image file name and size, and video stream URLs. Small nested classes hold
 * the list entries. Every class ignores unknown keys, so a block fills only the fields its JSON
 * carries, and the rest stay null, 0 or false.
 */
package com.miteria.hsw.model;

import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ContentBodyItem {

    /**
     * This class represents the data which belongs to a bodyitem
     * in the body array from a contents payload.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Payload {

        private String id;

        private String platform;

        private String title;

        /**
         * Primitive, so an absent duration reads as 0.
         */
        private int duration;

        private List<Caption> caption;

        private List<Credit> credit;

        private List<Content> content;

        /**
         * A list of lists, where each inner list is one group of Content fragments.
         */
        private List<List<Content>> items;

        /**
         * The JsonProperty names map snake_case keys such as file_name, hyperlink_url and m3u8_url
         * onto these camelCase fields.
         */
        @JsonProperty("file_name")
        private String filename;

        private int width;

        private int height;

        @JsonProperty("hyperlink_url")
        private String hyperlink;

        @JsonProperty("hyperlink_text")
        private String hyperlinkText;

        @JsonProperty("m3u8_url")
        private String m3u8Url;

        /**
         * Each entry pairs a bitrate string with the href of that mp4 rendition.
         */
        @JsonProperty("mp4_renditions")
        private List<Mp4Rendition> mp4Renditionses;

        public String getHyperlink() {
            return hyperlink;
        }

        public String getHyperlinkText() {
            return hyperlinkText;
        }

        public String getFilename() {
            return filename;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }

        public int getDuration() {
            return duration;
        }

        public String getTitle() {
            return title;
        }

        public String getId() {
            return id;
        }

        /**
         * id and platform are the only payload fields with setters, so they can be changed after
         * parsing.
         */
        public void setId(String id) {
            this.id = id;
        }

        public String getPlatform() {
            return platform;
        }

        public void setPlatform(String platform) {
            this.platform = platform;
        }

        public List<Caption> getCaption() {
            return caption;
        }

        public List<Credit> getCredit() {
            return credit;
        }

        public List<Content> getContent() {
            return content;
        }

        public List<List<Content>> getItems() {
            return items;
        }

        public String getM3u8Url() {
            return m3u8Url;
        }

        public List<Mp4Rendition> getMp4Renditionses() {
            return mp4Renditionses;
        }

        /**
         * Prefers the hyperlink and falls back to the file name, treating empty strings like null.
         * A payload with hyperlink "" and filename "x.jpg" therefore returns "x.jpg". It returns
         * null only when both are missing or empty.
         */
        @JsonIgnore
        public String getImageUrl() {
            if (hyperlink != null && hyperlink.length() > 0) {
                return hyperlink;
            } else if (filename != null && filename.length() > 0) {
                return filename;
            } else {
                return null;
            }
        }
    }

    /**
     * An mp4 rendition of a video.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Mp4Rendition {

        private String bitrate;
        private String href;

        public String getBitrate() {
            return bitrate;
        }

        public String getHref() {
            return href;
        }
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Caption {

        private String text;

        public String getText() {
            return text;
        }
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Credit {

        private String text;

        public String getText() {
            return text;
        }
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Content {
        /**
         * Defaults to false when the key is absent.
         */
        private boolean internal;
        private String text;
        private String href;
        private String type;

        public String getText() {
            return text;
        }

        public String getHref() {
            return href;
        }

        public boolean isInternal() {
            return internal;
        }

        public String getType() {
            return type;
        }
    }

    private String type;

    private String group;

    private Payload payload;

    public String getType() {
        return type;
    }

    public String getGroup() {
        return group;
    }

    public Payload getPayload() {
        return payload;
    }

    /**
     * Shortcut to the payload's content list. payload must be non-null, or this throws.
     */
    @JsonIgnore
    public List<Content> getContents() {
        return payload.getContent();
    }
}
