package com.miteria.hsw.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.miteria.hsw.R;

/**
 * The Class HSWLoadingView.
 */
public class HSWLoadingView extends RelativeLayout {
    /** The animation duration. */
    private static final int ANIMATION_DURATION = 1000;
    /** The property rotation x. */
    private static final String PROPERTY_ROTATION_X = "rotationX";
    /** The property rotation y. */
    private static final String PROPERTY_ROTATION_Y = "rotationY";
    /** The property rotation. */
    private static final String PROPERTY_ROTATION = "rotation";
    /** The image view. */
    private ImageView imageView;
    /** The indicator animator. */
    private AnimatorSet animatorSet;
    /** The canceled. */
    private boolean canceled;

    /**
     * Instantiates a new hSW loading view.
     *
     * @param context the context
     */
    public HSWLoadingView(Context context) {
        this(context, null);
    }

    /**
     * Instantiates a new hSW loading view.
     *
     * @param context the context
     * @param attrs the attrs
     */
    public HSWLoadingView(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Instantiates a new hSW loading view.
     *
     * @param context the context
     * @param attrs the attrs
     * @param defStyle the def style
     */
    public HSWLoadingView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        inflate(context, R.layout.hsw_loading_view, this);
        imageView = (ImageView) findViewById(R.id.animated_view);
    }

    /**
     * Start loading.
     */
    public void startLoading() {
        // Each call builds a new AnimatorSet and replaces the field. stopLoading cancels only the
        // most recent one.
        setVisibility(VISIBLE);
        animatorSet = new AnimatorSet();
        final ObjectAnimator rotate = ObjectAnimator.ofFloat(imageView, PROPERTY_ROTATION, 0f, 180f);
        rotate.setDuration(ANIMATION_DURATION);
        final ObjectAnimator rotateX = ObjectAnimator.ofFloat(imageView, PROPERTY_ROTATION_X, 0f, 180f);
        rotateX.setDuration(ANIMATION_DURATION);
        final ObjectAnimator rotateY = ObjectAnimator.ofFloat(imageView, PROPERTY_ROTATION_Y, 0f, 180f);
        rotateY.setDuration(ANIMATION_DURATION);
        // Three 1000 ms rotations play in turn, so one cycle takes 3000 ms. The interpolator
        // applies to each child animator.
        animatorSet.playSequentially(rotate, rotateX, rotateY);
        animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // The flag is reset on every start, so a set started again after cancel keeps
                // looping.
                canceled = false;
            }

            @Override
            public void onAnimationEnd(final Animator animation) {
                super.onAnimationEnd(animation);
                // Each rotation ends at 180 degrees. Resetting to 0 makes every cycle start from
                // the unrotated image.
                imageView.setRotation(0f);
                imageView.setRotationX(0f);
                imageView.setRotationY(0f);
                // Looping works by restarting the set on end. cancel() calls onAnimationCancel
                // before onAnimationEnd, so the flag set there stops the loop.
                if(!canceled) {
                    animatorSet.start();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                canceled = true;
            }
        });
        animatorSet.start();
    }

    /**
     * Stop loading.
     */
    public void stopLoading() {
        // startLoading must have run first. Before that, animatorSet is null and this throws
        // NullPointerException.
        animatorSet.cancel();
        setVisibility(GONE);
    }

    /**
     * Sets the animated image resource.
     *
     * @param imageResId the new animated image resource
     */
    public void setAnimatedImageResource(final int imageResId) {
        imageView.setImageResource(imageResId);
    }
}
