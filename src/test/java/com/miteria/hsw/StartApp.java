package com.miteria.hsw;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListView;

import com.miteria.hsw.activity.HSWCarousel;
import com.miteria.hsw.util.SharedPreferenceUtil;

import contentserver.ContentServer;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (README): starts the stand-in content server, points the app's base URL at
 * it, launches the manifest's launcher activity, follows it to the carousel and saves a picture
 * of the screen to target/start.png. Not one of the tests (its name keeps it out of `mvn test`).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        ContentServer server = ContentServer.start(0);
        new SharedPreferenceUtil().setBaseUrl(server.getBaseUrl());
        System.out.println("content server at " + server.getBaseUrl());

        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity launcher = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        ServerTestBase.waitFor(() -> shadowOf(launcher).peekNextStartedActivity() != null);
        final HSWCarousel carousel = ServerTestBase.startNext(launcher, HSWCarousel.class);
        ServerTestBase.waitFor(() -> {
            ListView list = (ListView) carousel.findViewById(R.id.home_feed_list_view);
            return list != null && list.getAdapter() != null && list.getAdapter().getCount() > 0;
        });

        View root = carousel.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen saved to target/start.png");
        server.stop();
    }
}
