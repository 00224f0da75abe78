/*
 * Holds an author record read from JSON by Jackson, with read-only getters and no setters. Fields
 * marked with JsonProperty take their values from the snake_case keys named there, such as
 * author_id and bio_text; title, image and href carry no annotation. Unknown keys in the JSON are
 * skipped rather than failing the parse.
 */
package com.miteria.hsw.model;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Author {

    /**
     * Integer rather than int, so an absent or null author_id stays null instead of becoming 0.
     */
    @JsonProperty("author_id")
    private Integer authorId;

    @JsonProperty("first_name")
    private String firstName;

    @JsonProperty("middle_name")
    private String middleName;

    @JsonProperty("last_name")
    private String lastName;

    @JsonProperty("url")
    private String url;

    @JsonProperty("anchor_tag_name")
    private String anchorTagName;

    @JsonProperty("bio_text")
    private String bioText;

    @JsonProperty("blog_href")
    private String blogHref;

    private String title;

    private String image;

    private String href;

    public Integer getAuthorId() {
        return authorId;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getMiddleName() {
        return middleName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getUrl() {
        return url;
    }

    public String getAnchorTagName() {
        return anchorTagName;
    }

    public String getBioText() {
        return bioText;
    }

    public String getBlogHref() {
        return blogHref;
    }

    public String getImage() {
        return image;
    }

    public String getHref() {
        return href;
    }

    public String getTitle() {
        return title;
    }
}
