/*
 * Plays quiz 2001 from its home page to the result and checks that rotations keep its place. In
 * playQuizToResult every MediaPlayer created is recorded through ShadowMediaPlayer's create
 * listener, so answer() can check the most recent sound. answer() checks the score before and
 * after a pick, the colours of all three answer rows and that the correct answer's details open,
 * then presses next. The rotation test uses ActivityController.recreate and reads the saved
 * instance state.
 */
package com.miteria.hsw.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.android.gms.ads.AdView;
import com.miteria.hsw.R;
import com.miteria.hsw.activity.QuizPageActivity;
import com.miteria.hsw.fragment.quiz.QuizHomeFragment;
import com.miteria.hsw.orm.CachedResponse;
import com.miteria.hsw.util.IntentFactory;

import contentserver.ContentServer;

import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

/** A quiz played from its home screen to the result; the result shares the score. */
public class QuizPlayTest extends ContentTestBase {

    /**
     * JUnit makes a new instance for each test, so each test gets an empty list.
     */
    private final List<ShadowMediaPlayer> sounds = new ArrayList<>();

    @Test
    public void playQuizToResult() throws Exception {
        // The listener is set before the quiz opens so that no answer sound is missed.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> sounds.add(shadow));
        final QuizPageActivity quiz = open(item("2001"), QuizPageActivity.class);
        waitFor(() -> {
            // Picasso delivers its images in batches timed by the clock.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            ImageView image = (ImageView) quiz.findViewById(R.id.quiz_image);
            return image != null && image.getDrawable() != null;
        });
        assertEquals("Ice Moon Quiz", text(quiz, R.id.quiz_title));
        assertEquals("How much do you know about the oceans hidden under ice?", text(quiz, R.id.quiz_description));
        assertEquals("Start Quiz", text(quiz, R.id.quiz_next_text));
        // The home page carries an ad view in its ad container.
        assertTrue(ad(quiz) instanceof AdView);
        next(quiz);

        // Trace: Q1 pick 0, correct 0, score 0→1. Q2 pick 1, correct 1, score 1→2. Q3 pick 0,
        // correct 2, score stays 2, giving "2 out of 3".
        answer(quiz, "Question 1 of 3", 0, 0, "0", "1");
        answer(quiz, "Question 2 of 3", 1, 1, "1", "2");
        // On the last question the next button already reads "Show Results".
        assertEquals("Show Results", text(quiz, R.id.quiz_next_text));
        answer(quiz, "Question 3 of 3", 0, 2, "2", "2");

        assertEquals("2", text(quiz, R.id.quiz_result));
        assertEquals("out of 3", text(quiz, R.id.quiz_total));
        assertTrue(ad(quiz) instanceof AdView);
        quiz.findViewById(R.id.send_button).performClick();
        // Sharing goes through a chooser, whose EXTRA_INTENT holds the actual send intent.
        Intent send = shadowOf(quiz).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("I scored 2 out of 3 on the quiz \"Ice Moon Quiz\". " + server.getBaseUrl() + "/contents/2001",
                send.getStringExtra(Intent.EXTRA_TEXT));
    }

    /**
     * Through rotations: a rotation on the home page leaves one home page, and a quiz restored
     * mid-way and rotated again before it has loaded comes back at its question with its score.
     */
    @Test
    public void rotationsKeepOneHomePageAndTheQuizPlace() throws Exception {
        new IntentFactory(RuntimeEnvironment.getApplication()).startActivityBasedOnContentType(item("2001"));
        Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // A controller is kept, rather than using open(), so the activity can be recreated.
        final ActivityController<QuizPageActivity> quiz = Robolectric.buildActivity(QuizPageActivity.class, start).setup();
        waitFor(() -> homePages(quiz.get()) == 1);
        // Recreating on the home page must not leave a second home fragment.
        quiz.recreate();
        waitFor(() -> !quiz.get().findViewById(R.id.loading_view).isShown());
        assertEquals(1, homePages(quiz.get()));

        next(quiz.get());
        ListView list = (ListView) quiz.get().findViewById(R.id.answer_list);
        // Child 1 is the first answer; it scores, making the score 1 before next moves to question
        // 2.
        list.performItemClick(list.getChildAt(1), 1, 1);
        next(quiz.get());
        quiz.recreate();
        waitFor(() -> quiz.get().findViewById(R.id.question_number) != null);
        assertEquals("Question 2 of 3", text(quiz.get(), R.id.question_number));
        assertEquals("1", text(quiz.get(), R.id.quiz_score_view));
        // With nothing stored and the server gone, the quiz stays unloaded through a second rotation.
        CachedResponse.deleteAll(CachedResponse.class);
        int port = new URL(server.getBaseUrl()).getPort();
        // The port is kept so the server can come back on the same base URL.
        server.stop();
        quiz.recreate();
        quiz.recreate();
        Bundle saved = new Bundle();
        quiz.saveInstanceState(saved);
        server = ContentServer.start(port);
        // The saved question number is zero-based: 1 here is the "Question 2 of 3" shown before.
        assertEquals(1, saved.getInt("question_number"));
        assertEquals(1, saved.getInt("quiz_score"));

        // A quiz whose content JSON can't be read closes instead of crashing.
        start.putExtra("content_item_json", "{\"title\":");
        // Only create() runs, and unreadable JSON already finishes the activity there.
        assertTrue(Robolectric.buildActivity(QuizPageActivity.class, start).create().get().isFinishing());
    }

    private static int homePages(QuizPageActivity quiz) {
        int count = 0;
        for (Object f : quiz.getSupportFragmentManager().getFragments()) {
            // Counts only QuizHomeFragment instances among the manager's fragments.
            count += f instanceof QuizHomeFragment ? 1 : 0;
        }
        return count;
    }

    /** Picks an answer and checks score, sound, colours and the correct answer's text, then goes on. */
    private void answer(QuizPageActivity quiz, String number, int pick, int correct, String before, String after) {
        assertEquals(number, text(quiz, R.id.question_number));
        assertEquals(before, text(quiz, R.id.quiz_score_view));
        ListView list = (ListView) quiz.findViewById(R.id.answer_list);
        // List children are offset by one, so answer i is child i + 1.
        list.performItemClick(list.getChildAt(pick + 1), pick + 1, pick + 1);
        assertEquals(after, text(quiz, R.id.quiz_score_view));
        // The most recently created player must use the right or wrong answer sound.
        assertEquals(pick == correct ? R.raw.correct_answer : R.raw.wrong_answer, sounds.get(sounds.size() - 1).getSourceResId());
        for (int i = 0; i < 3; i++) {
            // The picked row uses the selected colour for right or wrong. The unpicked correct row
            // uses answer_background and the rest wrong_answer_background. For example, with pick
            // 0 and correct 2, rows 0, 1 and 2 are selected-wrong, wrong and answer.
            int colour = i == pick ? (pick == correct ? R.color.selected_correct_answer_background : R.color.selected_wrong_answer_background)
                    : i == correct ? R.color.answer_background : R.color.wrong_answer_background;
            assertEquals(quiz.getResources().getColor(colour),
                    ((ColorDrawable) list.getChildAt(i + 1).findViewById(R.id.answer_container).getBackground()).getColor());
        }
        // Two seconds of clock let the correct answer's details expand, so they have a height.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        View details = list.getChildAt(correct + 1).findViewById(R.id.answer_description_container);
        assertTrue(details.isShown() && details.getHeight() > 0);
        assertTrue(quiz.findViewById(R.id.quiz_next_button).isShown());
        next(quiz);
    }

    /** The quiz home and result screens carry an ad in their ad container. */
    private static View ad(QuizPageActivity quiz) {
        // The ad is the container's first child.
        return ((ViewGroup) quiz.findViewById(R.id.ad_container)).getChildAt(0);
    }

    private static void next(QuizPageActivity quiz) {
        quiz.findViewById(R.id.quiz_next_button).performClick();
        // Idling lets the next page's views be in place before the following checks.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
