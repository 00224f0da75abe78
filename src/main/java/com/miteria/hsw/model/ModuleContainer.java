/*
 * Jackson binding target for a list of pages, each holding titled modules whose JSON members array
 * fills the content item list. Unknown keys are ignored at every level, so extra fields in the
 * response do not fail parsing.
 */
package com.miteria.hsw.model;

import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

/** A site page: pages of modules, each holding its member content items. */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ModuleContainer {

    private List<Page> pages;

    public List<Page> getPages() {
        return pages;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Page {

        private List<Module> modules;

        public List<Module> getModules() {
            return modules;
        }
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Module {

        private String title;

        @JsonProperty("members")
        private List<ContentItem> contentItems;

        public String getTitle() {
            return title;
        }

        public List<ContentItem> getContentItems() {
            return contentItems;
        }
    }
}
