package com.miteria.hsw.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.miteria.hsw.R;

/**
 * The Class HSWTab.
 */
@SuppressLint({"InflateParams", "ClickableViewAccessibility"})
public class HSWTab extends FrameLayout implements View.OnTouchListener {

    /** The res. */
    private Resources res;

    /** The active. */
    private boolean active;

    /** The icon. */
    private ImageView icon;

    /** The icon drawable. */
    private Drawable iconDrawable;

    /** The selector. */
    private ImageView selector;

    /** The density. */
    private float density;

    /** The text. */
    private TextView text;

    /** The primary color. */
    private int primaryColor;

    /** The accent color. */
    private int accentColor;

    /** The text color. */
    private int textColor;

    /** The icon color. */
    private int iconColor;

    /** The listener. */
    private HSWTabListener listener;

    /** The position. */
    private int position;

    private View ripple;

    /**
     * Instantiates a new hSW tab.
     *
     * @param context the context
     */
    public HSWTab(final Context context) {
        this(context, null);
    }

    /**
     * Instantiates a new hSW tab.
     *
     * @param context the context
     * @param attrs the attrs
     */
    public HSWTab(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Instantiates a new hSW tab.
     *
     * @param context the context
     * @param attrs the attrs
     * @param defStyle the def style
     */
    public HSWTab(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);

        // The layout must provide the icon, text, selector and ripple ids looked up below.
        inflate(context, R.layout.tab_icon, this);

        icon = (ImageView) findViewById(R.id.icon);
        text = (TextView) findViewById(R.id.text);
        selector = (ImageView) findViewById(R.id.selector);
        ripple = findViewById(R.id.ripple);

        // The density converts dp to pixels for getIconWidth.
        density = context.getResources().getDisplayMetrics().density;
        res = context.getResources();

        setClickable(true);
        setFocusable(true);
        setFocusableInTouchMode(true);
        // This listener gives pressed colors and activation on touch. Listener callbacks come only
        // from the ripple child's click handler.
        setOnTouchListener(this);

        ripple.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View view) {
                if (null != listener) {
                    // Whether a click counts as select or reselect depends on the active flag at
                    // click time.
                    if (active) {
                        listener.onTabReselected(HSWTab.this);
                    } else {
                        listener.onTabSelected(HSWTab.this);
                    }
                }
            }
        });

        active = false;
        textColor = Color.WHITE;
        iconColor = Color.WHITE;
    }

    /**
     * Sets the accent color.
     *
     * @param color the new accent color
     */
    public void setAccentColor(final int color) {
        accentColor = color;
        // The accent color also overwrites the text and icon colors. Call setTextColor or
        // setIconColor after this to override them.
        textColor = color;
        iconColor = color;
    }

    /**
     * Sets the primary color.
     *
     * @param color the new primary color
     */
    public void setPrimaryColor(final int color) {
        primaryColor = color;
        // On API 14 and above the background is left alone. Only older devices paint the primary
        // color.
        if (!deviceHaveRippleSupport()) {
            setBackgroundColor(color);
        }
    }

    /**
     * Sets the text color.
     *
     * @param color the new text color
     */
    public void setTextColor(final int color) {
        textColor = color;
        if (text != null) {
            text.setTextColor(color);
        }
    }

    /**
     * Sets the icon color.
     *
     * @param color the new icon color
     */
    public void setIconColor(final int color) {
        iconColor = color;
        if (icon != null) {
            icon.setColorFilter(color);
        }
    }

    /**
     * Sets the text.
     *
     * @param text the text
     * @return the hSW tab
     */
    public HSWTab setText(final CharSequence text) {
        // The text must not be null, because toString is called on it even when the view is
        // hidden.
        this.text.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
        this.text.setText(text.toString());
        return this;
    }

    /**
     * Sets the icon.
     *
     * @param icon the icon
     * @return the hSW tab
     */
    public HSWTab setIcon(final Drawable icon) {
        this.iconDrawable = icon;
        this.icon.setImageDrawable(icon);
        // Applies the current icon color as a filter to the new drawable.
        setIconColor(iconColor);
        return this;
    }

    /**
     * Disable tab.
     */
    public void disableTab() {
        if (text != null) {
            // An alpha of 153 out of 255 gives about 60% opaque text. The icon alpha of 102 gives
            // 40%.
            text.setTextColor(Color.argb(153, Color.red(textColor), Color.green(textColor), Color.blue(textColor)));
        }

        if (icon != null) {
            setIconAlpha(102);
        }

        // The selector is cleared and the listener is told the tab is unselected. activateTab
        // sends no matching callback.
        selector.setBackgroundColor(res.getColor(android.R.color.transparent));

        active = false;
        if (null != listener) {
            listener.onTabUnselected(HSWTab.this);
        }
    }

    /**
     * Activate tab.
     */
    public void activateTab() {
        if (text != null) {
            text.setTextColor(textColor);
        }

        if (icon != null) {
            setIconAlpha(255);
        }

        selector.setBackgroundColor(accentColor);

        active = true;
    }

    /* (non-Javadoc)
     * @see android.view.View#isSelected()
     */
    @Override
    public boolean isSelected() {
        // Reports the tab's own active flag, not View's selected state.
        return active;
    }

    /* (non-Javadoc)
     * @see android.view.View.OnTouchListener#onTouch(android.view.View, android.view.MotionEvent)
     */
    @Override
    public boolean onTouch(final View v, final MotionEvent event) {
        boolean consumed = true;
        final Point lastTouchedPoint = new Point();
        lastTouchedPoint.x = (int) event.getX();
        lastTouchedPoint.y = (int) event.getY();

        // On pre-14 devices, pressing shows the accent color at alpha 128 (about 50%). Up or
        // cancel restores the primary color.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (!deviceHaveRippleSupport()) {
                setBackgroundColor(Color.argb(128, Color.red(accentColor), Color.green(accentColor), Color.blue(accentColor)));
            }
        } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
            if (!deviceHaveRippleSupport()) {
                setBackgroundColor(primaryColor);
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP) {

            if (!deviceHaveRippleSupport()) {
                setBackgroundColor(primaryColor);
            }

            // Activation on touch up is local only. The listener is not notified and other tabs
            // are not deactivated here.
            if (!active) {
                activateTab();
            }
        } else {
            // Down, up and cancel return true, which consumes them, so View's own touch handling
            // does not run for those events.
            consumed = false;
        }

        return consumed;
    }

    /**
     * Gets the view.
     *
     * @return the view
     */
    public View getView() {
        return this;
    }

    /**
     * Sets the tab listener.
     *
     * @param listener the listener
     * @return the hSW tab
     */
    public HSWTab setTabListener(final HSWTabListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Gets the tab listener.
     *
     * @return the tab listener
     */
    public HSWTabListener getTabListener() {
        return this.listener;
    }

    /**
     * Gets the position.
     *
     * @return the position
     */
    public int getPosition() {
        return position;
    }

    /**
     * Sets the position.
     *
     * @param position the new position
     */
    public void setPosition(final int position) {
        this.position = position;
    }

    /**
     * Sets the icon alpha.
     *
     * @param alpha the new icon alpha
     */
    @SuppressLint("NewApi")
    private void setIconAlpha(final int alpha) {
        // API 16 and above set the image alpha directly. Earlier versions replace the color filter
        // with iconColor at that alpha.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            icon.setImageAlpha(alpha);
        } else {
            icon.setColorFilter(Color.argb(alpha, Color.red(iconColor), Color.green(iconColor), Color.blue(iconColor)));
        }
    }

    /**
     * Gets the text lenght.
     *
     * @return the text lenght
     */
    private int getTextLenght() {
        final String textString = text.getText().toString();
        Rect bounds = new Rect();
        Paint textPaint = text.getPaint();
        textPaint.getTextBounds(textString, 0, textString.length(), bounds);
        return bounds.width();
    }

    /**
     * Gets the icon width.
     *
     * @return the icon width
     */
    private int getIconWidth() {
        // 24 dp, so a density of 2.0 gives 48 px.
        return (int) (24 * density);
    }

    /**
     * Gets the tab min width.
     *
     * @return the tab min width
     */
    public int getTabMinWidth() {
        // The minimum width is the icon width alone. The text width is not included.
        return getIconWidth();
    }

    /**
     * Device have ripple support.
     *
     * @return true, if successful
     */
    private boolean deviceHaveRippleSupport() {
        // True on API 14 and above.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
    }
}
