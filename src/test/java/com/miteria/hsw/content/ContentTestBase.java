/*
 * Shared helpers for the content-screen tests. item() reads up to 100 items from the server's
 * contents list and picks one by id. open() hands that item to IntentFactory and builds whichever
 * activity it started, failing if that is not the expected one. drag() and text() drive and read
 * views.
 */
package com.miteria.hsw.content;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.miteria.hsw.ServerTestBase;
import com.miteria.hsw.model.ContentItem;
import com.miteria.hsw.util.IntentFactory;

import java.net.URL;

import org.codehaus.jackson.map.ObjectMapper;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Items as the feeds serve them, and content screens opened the way a row opens them. */
abstract class ContentTestBase extends ServerTestBase {

    static ContentItem item(String id) throws Exception {
        // Only the first 100 items are searched; an id beyond them, or one that is missing, ends
        // in an AssertionError.
        ContentItem.Container all = new ObjectMapper().readValue(new URL(server.getBaseUrl() + "/contents?num=100"), ContentItem.Container.class);
        for (ContentItem i : all.getContentItems()) {
            if (i.getId().equals(id)) {
                return i;
            }
        }
        throw new AssertionError("no item " + id);
    }

    /** Opens the item's screen through IntentFactory, as a row tap does. */
    static <T extends Activity> T open(ContentItem item, Class<T> expected) throws Exception {
        // IntentFactory is given the application context, so the started intent is read from the
        // application's shadow rather than an activity's.
        new IntentFactory(RuntimeEnvironment.getApplication()).startActivityBasedOnContentType(item);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        // setup() takes the activity through creation to resumed before it is returned.
        return Robolectric.buildActivity(expected, next).setup().get();
    }

    /** A finger moved across the view in ten steps. */
    static void drag(View view, float fromX, float fromY, float toX, float toY) {
        // The events are timed from now, with moves 10 ms apart and the lift at 110 ms. For
        // example, dragging y from 300 to 100 moves through 280, 260 and so on down to 100.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE,
                    fromX + (toX - fromX) * i / 10, fromY + (toY - fromY) * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, toX, toY, 0));
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
