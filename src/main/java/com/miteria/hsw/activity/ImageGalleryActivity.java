/*
 * Shows a paged, full-screen image gallery whose data arrives as a JSON string in the launching
 * intent. onCreate parses that string into a Gallery. It then sets up the toolbar, tints the
 * toolbar button white and, on Lollipop or newer, turns the status bar black. The pager and its
 * circle indicator are attached only if parsing succeeded. Up navigation records an analytics
 * event and finishes the activity.
 */
package com.miteria.hsw.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;

import com.google.inject.Inject;
import com.miteria.hsw.R;
import com.miteria.hsw.adapter.ImageGalleryPagerAdapter;
import com.miteria.hsw.model.Gallery;
import com.miteria.hsw.util.Constants;
import com.miteria.hsw.util.DeviceUtil;
import com.miteria.hsw.util.JsonMapperUtil;
import com.viewpagerindicator.CirclePageIndicator;

import java.io.IOException;

import roboguice.inject.InjectExtra;
import roboguice.inject.InjectView;
import roboguice.util.Ln;

public class ImageGalleryActivity extends HSWBaseActivity {

    private static final String ANALYTICS_CATEGORY = "Gallery";

    /**
     * Holds the gallery as JSON text; it is parsed once in onCreate.
     */
    @InjectExtra(value = Constants.Extra.PAGE_GALLERY_ITEMS)
    private String pageGalleryItems;

    @InjectView(R.id.root_view)
    View rootView;

    @InjectView(R.id.tool_bar)
    Toolbar toolbar;

    @Inject
    DeviceUtil deviceUtil;

    @InjectView(R.id.image_pager)
    ViewPager imagePager;

    @InjectView(R.id.circle_page_indicator)
    CirclePageIndicator circlePageIndicator;

    private ImageGalleryPagerAdapter pagerAdapter;

    private Gallery gallery;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_gallery);

        try {
            // On a parse failure the error is only logged and gallery stays null, so setupAdapter
            // skips the pager and the screen shows no images.
            gallery = JsonMapperUtil.mapJsonToObject(pageGalleryItems, Gallery.class);
        } catch (IOException e) {
            Ln.e(e);
        }

        initToolBar();
        setupViews();
        setupAdapter();
    }

    private void setupViews() {
        // Only the first ImageButton child of the toolbar is tinted, because the loop breaks
        // there. SRC_ATOP recolours that button's opaque pixels white and keeps its shape.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            View v = toolbar.getChildAt(i);
            if (v instanceof ImageButton) {
                PorterDuffColorFilter colorFilter = new PorterDuffColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
                ImageButton button = (ImageButton) v;
                button.getDrawable().setColorFilter(colorFilter);
                break;
            }
        }

        // Window.setStatusBarColor exists only from API 21, which is why both this check and the
        // @TargetApi annotation are needed.
        if (deviceUtil.isSdkIntGreaterOrEqual(Build.VERSION_CODES.LOLLIPOP)) {
            changeStatusBarColor(getResources().getColor(R.color.black));
        }
    }

    @TargetApi(21)
    protected void changeStatusBarColor(int color) {
        // The root view's context is this activity, so this is the activity's own window.
        Window window = ((Activity) rootView.getContext()).getWindow();
        window.setStatusBarColor(color);
    }

    protected void initToolBar() {
        setSupportActionBar(toolbar);
        initActionBar();
    }

    protected void initActionBar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            // Clearing the title leaves only the up arrow on the toolbar.
            actionBar.setTitle(null);
        }
    }

    private void setupAdapter() {
        if (gallery != null) {
            pagerAdapter = new ImageGalleryPagerAdapter(getSupportFragmentManager(), gallery.getGalleryItems());
            imagePager.setAdapter(pagerAdapter);
            circlePageIndicator.setViewPager(imagePager);
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The up arrow acts as a Done button, logged under the Gallery category before the
        // activity closes.
        analyticsService.eventWithCategory(ANALYTICS_CATEGORY, "Header", "Done", 0, null);
        finish();
        return true;
    }
}
