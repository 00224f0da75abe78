/*
 * Models a links block of decoded JSON, where each nested entry pairs an href with a list of
 * schema names. The ignoreUnknown setting on the class, repeated on each nested class, lets
 * Jackson skip JSON keys that have no matching property instead of failing.
 */
package com.miteria.hsw.model;

import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Link {
    /**
     * Holds the "contents" key; it shares the Content type with the separate "content" field
     * below, so both keys decode to the same shape.
     */
    private Content contents;
    private Children children;
    private Content content;
    private Self self;

    public Content getContents() {
        return contents;
    }

    public Children getChildren() {
        return children;
    }

    /**
     * Self is the only entry with setters, so it alone can be filled or replaced from code.
     */
    public Self getSelf() { return self; }

    public void setSelf(Self self) { this.self = self; }

    public Content getContent() {
        return content;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Content {
        private List<String> schemas;
        private String href;

        public String getHref() {
            return href;
        }

        public List<String> getSchemas() {
            return schemas;
        }
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Self {
        private List<String> schemas;
        private String href;

        public String getHref() {
            return href;
        }

        public void setHref(String href) { this.href = href; }

        public List<String> getSchemas() {
            return schemas;
        }

        public void setSchemas(List<String> schemas) { this.schemas = schemas; }
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Children {
        private List<String> schemas;
        private String href;

        public String getHref() {
            return href;
        }

        public List<String> getSchemas() {
            return schemas;
        }
    }

}
