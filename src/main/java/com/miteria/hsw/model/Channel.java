/*
 * Models a channel node parsed from JSON, with its id, title, node_value and links. The derived
 * getters read the contents and self entries of links and return an href or a schema name. They
 * return null when links or the needed entry is absent. Container wraps a response whose children
 * array holds the channels.
 */
package com.miteria.hsw.model;

import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Channel {

    private int id;

    private String title;

    @JsonProperty("node_value")
    private String nodeValue;

    private Link links;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    /**
     * This is the only setter, so a title can be replaced after parsing.
     */
    public void setTitle(String title) {
        this.title = title;
    }

    public String getNodeValue() {
        return nodeValue;
    }

    public Link getLinks() {
        return links;
    }

    /**
     * Returns the text after "/schemas/" in the first content schema, so "a/schemas/b" gives "b".
     * The schema list must be non-empty and its first entry must contain that marker, otherwise
     * get(0) or the [1] index throws.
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

    /**
     * Payload class for deserialisation of remote data.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Container {

        @JsonProperty("children")
        private List<Channel> channelList;

        private int id;

        private Link links;

        public List<Channel> getChannelList() {
            return channelList;
        }

        public int getId() {
            return id;
        }

        public Link getLinks() {
            return links;
        }
    }

    @JsonIgnore
    public String getSelfURL() {
        if (links != null && links.getSelf() != null) {
            return links.getSelf().getHref();
        }
        return null;
    }

    /**
     * Applies the same extraction as getContentSchema to the self link's first schema.
     */
    @JsonIgnore
    public String getSelfSchema() {
        if (links != null && links.getSelf() != null) {
            return links.getSelf().getSchemas().get(0).split("/schemas/")[1];
        }
        return null;
    }
}
