package com.miteria.hsw.listener;

public interface QuizNavigationListener {

    /**
     * Called whenever the next quiz question is loaded.
     *
     * @param nextQuestionIndex The index of the question being loaded
     * @param lastQuestionLoaded Whether the question being loaded is the final one remaining
     */
    public void onLoadNextQuestion(int nextQuestionIndex, boolean lastQuestionLoaded);

    /**
     * Called when the quiz has been started.
     */
    public void onQuizStart();

    /**
     * Reports whether the last question is loaded and whether the user's answer to it was correct.
     */
    public void onLastQuestionReached(boolean lastQuestionLoaded, boolean userAnsweredCorrect);

}
