/*
 * Describes the decoded detail view of an article: ids, keywords, links, authors and a list of
 * pages whose bodies hold typed content items. getGalleryItemsForPage reads one page and filters
 * its body down to image items.
 */
package com.miteria.hsw.model.article;

import com.miteria.hsw.model.Author;
import com.miteria.hsw.model.ContentBodyItem;
import com.miteria.hsw.model.Link;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ArticleDetails {

    private int id;
    private String keywords;
    private Link links;
    private String uuid;
    private List<Page> pages;
    private List<Author> authors;

    public int getId() {
        return id;
    }

    public String getUuid() {
        return uuid;
    }

    public Link getLinks() {
        return links;
    }

    public String getKeywords() {
        return keywords;
    }

    public List<Author> getAuthors() { return authors; }

    public List<Page> getPages() { return pages; }

    /**
     * pageNr is a position in the pages list, not the Page.pageNr value: for pages numbered 1, 2,
     * 3, index 0 reads page 1. An index outside the list throws IndexOutOfBoundsException. The
     * match on "Image" is exact and case-sensitive, a null type throws NullPointerException, and a
     * page with no images yields an empty new list.
     */
    @JsonIgnore
    public List<ContentBodyItem> getGalleryItemsForPage(int pageNr) {
        List<ContentBodyItem> result = new ArrayList<>();
        // collect all image items of the body of the corresponding page.
        for (ContentBodyItem contentBodyItem : pages.get(pageNr).getBody())
            if (contentBodyItem.getType().equals("Image"))
                result.add(contentBodyItem);
        return result;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Page {
        private Link links;
        @JsonProperty("page") private int pageNr;
        @JsonProperty("page_title") private String pageTitle;

        private List<ContentBodyItem> body;

        public Link getLinks() {
            return links;
        }

        public int getPageNr() {
            return pageNr;
        }

        public String getPageTitle() {
            return pageTitle;
        }

        public List<ContentBodyItem> getBody() {return body;}
    }
}
