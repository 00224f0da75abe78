package com.miteria.hsw.media;

import android.app.Activity;
import android.widget.ListView;

import com.miteria.hsw.R;
import com.miteria.hsw.ServerTestBase;
import com.miteria.hsw.activity.HSWCarousel;
import com.miteria.hsw.activity.ShowPageActivity;

import org.robolectric.Robolectric;

/** Opens the show page and its episode rows as the user does; shared by this package's tests. */
abstract class MediaScreens extends ServerTestBase {

    /** The carousel's Shows tab, then a tap on a show row. */
    static ShowPageActivity showPage(int row) {
        HSWCarousel carousel = Robolectric.buildActivity(HSWCarousel.class).setup().get();
        final ListView shows = (ListView) carousel.findViewById(R.id.shows_list);
        waitFor(() -> shows.getAdapter() != null && shows.getAdapter().getCount() > row);
        shows.performItemClick(null, row, row);
        return startNext(carousel, ShowPageActivity.class);
    }

    /** Taps an episode row of the show page (position 0 is the header) once it is there. */
    static void tapEpisode(ShowPageActivity page, int position) {
        final ListView episodes = (ListView) page.findViewById(R.id.episode_list);
        waitFor(() -> episodes.getAdapter().getCount() > position);
        episodes.performItemClick(null, position, position);
    }

    static <T extends Activity> T openEpisode(ShowPageActivity page, int position, Class<T> screen) {
        tapEpisode(page, position);
        return startNext(page, screen);
    }
}
