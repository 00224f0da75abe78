/*
 * Bundles a quiz's detail view with its summary item and keeps a running points total that starts
 * at zero.
 */
package com.miteria.hsw.model.quiz;

import com.miteria.hsw.model.ContentItem;

import org.codehaus.jackson.annotate.JsonIgnore;

/** This POJO serves as "container" for both summary and details view of Quiz domain object */
public class Quiz {
    private QuizDetails quizDetails;
    private ContentItem summary;
    @JsonIgnore
    private int totalPoints;

    public Quiz(QuizDetails quizDetails, ContentItem summary) {
        this.quizDetails = quizDetails;
        this.summary = summary;
        this.totalPoints = 0;
    }

    public ContentItem getSummary() {
        return summary;
    }

    public QuizDetails getQuizDetails() {
        return quizDetails;
    }

    @JsonIgnore
    public int getTotalPoints() {
        return totalPoints;
    }

    @JsonIgnore
    public int addPoints(int points) {
        this.totalPoints += points;
        return this.totalPoints;
    }
}
