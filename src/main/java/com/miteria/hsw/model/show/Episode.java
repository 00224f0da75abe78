/*
 * Extends ContentItem with its own href and duration, and changes how the asset URL and id are
 * resolved for podcast episodes. Container wraps the "elements" array of a response as the episode
 * list, alongside its links.
 */
package com.miteria.hsw.model.show;

import com.miteria.hsw.model.ContentItem;
import com.miteria.hsw.model.Link;

import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

import roboguice.util.Strings;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Episode extends ContentItem {

    private String href;
    private int duration;

    @Override
    public String getHref() {
        return href;
    }

    public int getDuration() {
        return duration;
    }

    @Override
    public String getAssetUrl() {
        // Falls back to the reference id when assetUrl is null or empty.
        return Strings.notEmpty(assetUrl) ? assetUrl : getReferenceId();
    }

    @Override
    public String getId() {
        // Podcast episodes take referenceId first, then original_url with "contents?referenceId="
        // removed, so "contents?referenceId=ab12" gives "ab12", and otherwise null; other types
        // use the inherited id.
        return getContentType() == ContentItemType.PodcastEpisode
                ? Strings.notEmpty(referenceId)
                ? referenceId
                : Strings.notEmpty(original_url)
                ? original_url.replace("contents?referenceId=", "")
                : null
                : super.getId();
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Container {

        protected Link links;
        @JsonProperty("elements")
        protected List<Episode> episodes;

        public List<Episode> getEpisodes() {
            return episodes;
        }

        public Link getLinks() {
            return links;
        }

    }

}
