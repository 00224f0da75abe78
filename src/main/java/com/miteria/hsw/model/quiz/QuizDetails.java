/*
 * Describes the decoded detail view of a quiz, mirroring the article detail shape, except that
 * each page's body decodes into quiz questions. getQuestionsForPage picks the items of one page
 * whose type is exactly "Question".
 */
package com.miteria.hsw.model.quiz;

import com.miteria.hsw.model.Author;
import com.miteria.hsw.model.Link;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class QuizDetails {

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

    @JsonIgnore
    public List<QuizQuestion> getQuestionsForPage(int pageNr) {
        List<QuizQuestion> result = new ArrayList<>();
        // collect all question items of the corresponding page.
        for (QuizQuestion quizQuestion : pages.get(pageNr).getQuestions())
            if (quizQuestion.getType().equals("Question"))
                result.add(quizQuestion);
        return result;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Page {
        private Link links;
        @JsonProperty("page") private int pageNr;
        @JsonProperty("page_title") private String pageTitle;
        /**
         * Since each body item is decoded as a QuizQuestion, only its group, type and payload are
         * kept, and other keys are dropped by ignoreUnknown.
         */
        @JsonProperty("body") private List<QuizQuestion> questions; // Watch out. Maps different content than in Article !!!

        public Link getLinks() {
            return links;
        }

        public int getPageNr() {
            return pageNr;
        }

        public String getPageTitle() {
            return pageTitle;
        }

        public List<QuizQuestion> getQuestions() {return questions;}
    }
}
