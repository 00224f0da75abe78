/*
 * Decodes a shows response of pages holding modules holding Show members, and exposes the first
 * module's members as the show list.
 */
package com.miteria.hsw.model.show;

import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/** Contains two nested classes to reflect the hierarchy in the json shows */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ShowsContainer {

    private List<Page> pages;

    public List<Page> getPages() {
        return pages;
    }

    @JsonIgnore
    public List<Show> getShows() {
        // Reads only page 0, module 0; any further pages or modules are ignored, and an empty
        // pages or modules list throws IndexOutOfBoundsException.
        return getPages().get(0).getModules().get(0).getMembers();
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

        private List<Show> members;

        public List<Show> getMembers() {
            return members;
        }

    }
}
