/*
 * Models one body item of a quiz page: a group, a type and a payload carrying the question text,
 * an explanatory description and the scored answers. The three convenience getters read straight
 * through the payload.
 */
package com.miteria.hsw.model.quiz;

import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class QuizQuestion {

    private String group;
    private String type;
    private Payload payload;

    public String getType() {
        return type;
    }

    public String getGroup() {
        return group;
    }

    public Payload getPayload() {
        return payload;
    }

    @JsonIgnore
    public String getQuestionString() {
        return payload.getQuestion();
    }

    @JsonIgnore
    public String getQuestionAnswerDescription() {
        return payload.getDescription();
    }

    @JsonIgnore
    public List<Answer> getAnswers() { return payload.getAnswers(); }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Payload {
        private String question;
        private String description;

        private List<Answer> answers;

        public String getQuestion() {
            return question;
        }

        public String getDescription() {
            return description;
        }

        public List<Answer> getAnswers() {return answers;}
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Answer {
        private String answer;
        /**
         * Score attached to this answer; it defaults to 0 when the JSON omits it.
         */
        private int points;

        /**
         * Only &quot; is decoded, so &quot;Yes&quot; becomes "Yes" in quotes; other entities stay
         * as sent. A null answer throws.
         */
        public String getAnswer() {
            return answer.replace("&quot;", "\"");
        }

        public int getPoints() {return points;}
    }
}
