package com.miteria.hsw.model.article;

import com.miteria.hsw.model.ContentItem;

/** This POJO serves as "container" for both summary and details view of Article domain object */
public class Article {
    /**
     * Pairs the full details with the summary item. The constructor accepts either as null without
     * checking.
     */
    private ArticleDetails articleDetails;
    private ContentItem summary;

    public Article(ArticleDetails articleDetails, ContentItem summary) {
        this.articleDetails = articleDetails;
        this.summary = summary;
    }

    public ContentItem getSummary() {
        return summary;
    }

    public ArticleDetails getArticleDetails() {
        return articleDetails;
    }
}
