/*
 * Builds a complete HTML document for one page of an article. `init` stores the title and details
 * and must run before `getContentForPage`. That method renders the header, then turns each body
 * item into markup through `toHTML`. On pages after the first it puts the page title before the
 * first paragraph. Videos are held back in the shared `videos` list and appended as iframes by
 * `processVideos`, and `pageWrapper` adds the html, head and body tags. All text and attributes go
 * through `encode` for HTML escaping.
 */
package com.miteria.hsw.service;

import android.content.Context;
import android.text.TextUtils;

import com.google.inject.Inject;
import com.miteria.hsw.model.Author;
import com.miteria.hsw.model.ContentBodyItem;
import com.miteria.hsw.model.article.ArticleDetails;
import com.miteria.hsw.util.Constants;

import java.util.ArrayList;
import java.util.List;

import org.roboguice.shaded.goole.common.base.Joiner;

import roboguice.util.Ln;
import roboguice.util.Strings;

public class HSWHTMLGenerator {


    /**
     * Used only to read the screen width that sizes embedded videos.
     */
    @Inject
    Context context;

    private String articleTitle;
    private ArticleDetails articleDetails;
    /**
     * Filled and emptied on each `getContentForPage` call, then read by `processVideos`. It stays
     * null until `init` runs.
     */
    private List<ContentBodyItem> videos;

    /**
     * Must be called before `getContentForPage`, which clears `videos` and reads `articleDetails`
     * without null checks.
     */
    public void init(String articleTitle, ArticleDetails articleDetails) {
        this.articleTitle = articleTitle;
        this.articleDetails = articleDetails;
        videos = new ArrayList<ContentBodyItem>();

    }

    /**
     * `pageToDisplay` is a zero-based index into `getPages()`; an index outside the list makes
     * `List.get` throw.
     */
    public String getContentForPage(int pageToDisplay) {

        // Each page collects only its own videos.
        videos.clear();

        // The article header with title and authors is repeated at the top of every page.
        String htmlContent = headerHTML(articleTitle, articleDetails.getAuthors());

        ArticleDetails.Page page = articleDetails.getPages().get(pageToDisplay);
        List<ContentBodyItem> pageContent = page.getBody();
        String pageTitle  = page.getPageTitle();


        // Makes sure the page subtitle is inserted at most once, just before the first paragraph;
        // headings, images or lists that come earlier render above it.
        boolean titleFound = false;

        for (ContentBodyItem contentBodyItem : pageContent) {
            String type = contentBodyItem.getType();

            // Videos are collected and appended after the page body
            if(Strings.equals(type,"Video")) {
                Ln.d("Video Found");
                videos.add(contentBodyItem);
                continue;
            }

            if(!titleFound && Strings.equals(type,"Paragraph") ) {

                // Page 0 gets no subtitle, because the header already shows the article title
                // there.
                if(pageToDisplay != 0) {
                    htmlContent += pageSubtitleHTML(pageTitle);
                }

                titleFound = true;
            }



            // Types that `toHTML` does not render return an empty string and add nothing.
            htmlContent += toHTML(contentBodyItem.getType(), contentBodyItem);
        }


        // Videos come after all body markup, in the order they appeared in the page.
        htmlContent += processVideos();

        return pageWrapper(htmlContent);
    }

    private String processVideos() {

        if(videos.size()==0) {
            return "";
        }


        String html = "";
        for (ContentBodyItem video : videos) {

            ContentBodyItem.Payload payload = video.getPayload();
            String uri = payload.getId();
            String type = payload.getPlatform();
            int width = context.getResources().getDisplayMetrics().widthPixels;
            // Half of a 16:9 height, using integer division; for example, a width of 1080 gives
            // 1080*9/16 = 607, then 607/2 = 303 pixels.
            int height = ((width*9/16)/2);


            // Only the "Youtube" platform is embedded, with the payload id as the iframe source;
            // any other platform is logged and left out.
            if(Strings.equals(type,"Youtube")) {
                html += "<iframe width='100%'" +
                        "height='"+height+"'"+
                        "src='"+encode(uri)+"'"+
                        "frameborder='0' allowfullscreen>"+
                    "</iframe>";
            } else {
                Ln.d("Other Video Type Found: " + type);
            }

        }

        return html;

    }

    /**
     * The stylesheet is loaded from the app's asset folder, while the script path is relative.
     */
    private String pageWrapper(String htmlContent) {
        String page = new StringBuilder("<html>")
                .append("<head>")
                .append("<link rel='stylesheet' href='file:///android_asset/hsw.css' type='text/css' media='screen' />")
                .append("<script src='hsw.js'></script>")
                .append("</head>")
                .append("<body>")
                    .append(htmlContent)
                    .append("</body>")
                .append("</html>")
                .toString() ;

        Ln.d("\n\n\n(page)\n\n\n");

        return page;
    }


    private String pageCountHTML(int currentPage, int totalPages) {
        // Shows the zero-based page as one-based: currentPage 2 with totalPages 5 gives "3 of 5".
        final String count = (currentPage + 1) + " of " +totalPages;
        final String start = "<p class='page-number'>";
        final String end = "</p>";
        return start + count + end;
    }

    private String pageSubtitleHTML(String pageTitle) {
        final String start = "<p class='page-title'>";
        final String end = "</p>";
        return start + encode(pageTitle) + end;
    }

    private String headerHTML(String articleTitle, List<Author> authors) {
        String auths = authorsHTML(authors);

        return "<div class='header'>" + "<h1>" + encode(articleTitle) + "</h1>" + auths + "</div>";

    }


    /**
     * Each name part must be non-null, because a Joiner without skipNulls rejects nulls. An empty
     * middle name leaves two spaces between the first and last names.
     */
    private String authorsHTML(List<Author> authors) {

        List<String> listAuthors = new ArrayList<String>();

        for (Author author : authors) {
            listAuthors.add(encode(Joiner.on(" ").join(author.getFirstName(),author.getMiddleName(),author.getLastName())));


        }

        String auths = Joiner.on(", ").join(listAuthors);
        // With no authors the result is empty and no h2 is written; two authors give "by First
        // Author, Second Author".
        return Strings.isEmpty(auths) ? "" : "<h2 class='author'>".concat("by ".concat(auths)).concat("</h2>");
    }


    private static String encode(String text) {
        // Null passes through unchanged; any other text has its HTML special characters escaped by
        // `TextUtils.htmlEncode`.
        return text == null ? null : TextUtils.htmlEncode(text);
    }

    /**
     * Returns an empty string for Video, Module and unknown types. `contentType` must be non-null,
     * because a switch on a null String throws.
     */
    private static String toHTML(String contentType, ContentBodyItem contentBodyItem) {

        String html = "";
        List<String> li = new ArrayList<String>();

        ContentBodyItem.Payload payload = contentBodyItem.getPayload();

        switch (contentType) {
            case "Paragraph":

                li = new ArrayList<String>();

                for (ContentBodyItem.Content content : payload.getContent()) {

                    String contentText = encode(content.getText());
                    String href = content.getHref();

                    // Only runs with a non-empty href are wrapped in a link; the runs are then
                    // joined with no separator into one paragraph.
                    if(Strings.notEmpty(href)) {
                        contentText = "<a href='"+ encode(href) +"'>" + contentText + "</a>";
                    }

                    li.add(contentText);
                }

                String joined = Joiner.on("").join(li);
                html = "<p>" + joined + "</p>";
                break;

            case "Heading":

                li = new ArrayList<String>();

                // Headings keep only the text of each run; any hrefs are dropped.
                for (ContentBodyItem.Content content : payload.getContent()) {
                    li.add(encode(content.getText()));
                }

                String line =  Joiner.on("").join(li);

                html = "<h3>" + line + "</h3>";
                break;

            case "Image":
                String src = payload.getFilename();

                final List<String> captions = new ArrayList<String>();
                for (ContentBodyItem.Caption caption : payload.getCaption()) {
                    captions.add("<h2>"+encode(caption.getText())+"</h2>");
                }

                // The image is wrapped in a link to the internal gallery URL, so tapping it opens
                // the gallery; the payload filename is the image source.
                html = "<a href='"+Constants.INTERNAL_URL_IMAGE_GALLERY+"'><img class='image_block' src='"+encode(src)+"'></img></a>";


                break;
            case "List":
                List<String> listItems = new ArrayList<String>();
                // Nested item lists are flattened: items [[a, b], [c]] yield three li elements in
                // a single ul.
                for (List<ContentBodyItem.Content> contents : payload.getItems()) {
                    for (ContentBodyItem.Content content : contents) {
                        listItems.add("<li>"+encode(content.getText())+"</li>");
                    }
                }
                String items = Joiner.on("").join(listItems);




                html = "<ul>"+items+"</ul>";

                break;
            case "Video":
                Ln.d("VIDEO FOUND");
                break;
            case "Module":
                Ln.d("Do we need Modules?");
                break;
            default:
                Ln.d("Unused CONTENT: "+contentType);
                break;



        }



        return html;
    }

}
