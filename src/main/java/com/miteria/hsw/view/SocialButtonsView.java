/*
 * A footer of share and read-later buttons for one ContentItem, hidden until init supplies the
 * item and an AnalyticsService. Each click logs an analytics event, then either shares a message
 * built from the item's title and link or toggles the item in the ReadLaterService list. Facebook
 * and Twitter sharing look for the installed app among activities that accept a plain-text send
 * intent, and open a web share page when it is missing. The read-later toggle keeps
 * articleAlreadyInReadLater and the button image in step and plays a short spring press animation.
 * For quizzes, initQuiz adds score and total so the shared message reports the result.
 */
package com.miteria.hsw.view;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.facebook.rebound.SimpleSpringListener;
import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringConfig;
import com.facebook.rebound.SpringSystem;
import com.facebook.rebound.SpringUtil;
import com.miteria.hsw.R;
import com.miteria.hsw.analytics.AnalyticsService;
import com.miteria.hsw.model.ContentItem;
import com.miteria.hsw.service.ReadLaterService;

import java.util.List;

public class SocialButtonsView extends RelativeLayout implements View.OnClickListener {

    private static final String ANALYTICS_CATEGORY = "Content";
    private final Context context;
    private final LinearLayout socialButtonContainer;
    private final ReadLaterService readLaterService;
    private ContentItem contentItem;

    private ImageView facebookButton;
    private ImageView twitterButton;
    private ImageView readLaterButton;
    private ImageView sendButton;
    /**
     * The value -1 marks no quiz result. createShareMessage uses the quiz text only when this is
     * above 0, so items set up through init alone share just title and link.
     */
    private int quizTotal = -1;
    private int quizScore;
    private AnalyticsService analyticsService;
    /**
     * Mirrors whether the item is in the read-later list. init sets it, animateView flips it, and
     * its value picks add or remove on the next click.
     */
    private boolean articleAlreadyInReadLater;

    public SocialButtonsView(final Context context) {
        this(context, null);
    }

    public SocialButtonsView(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Each of the four buttons routes its clicks to onClick, and the container stays hidden until
     * init runs.
     */
    public SocialButtonsView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.social_buttons_layout, this);
        socialButtonContainer = (LinearLayout) findViewById(R.id.social_button_container);
        socialButtonContainer.setVisibility(View.GONE);

        facebookButton = (ImageView) findViewById(R.id.facebook_button);
        facebookButton.setOnClickListener(this);

        twitterButton = (ImageView) findViewById(R.id.twitter_button);
        twitterButton.setOnClickListener(this);

        readLaterButton = (ImageView) findViewById(R.id.read_later_button);
        readLaterButton.setOnClickListener(this);

        sendButton = (ImageView) findViewById(R.id.send_button);
        sendButton.setOnClickListener(this);
        readLaterService = new ReadLaterService(context);

        this.context = context;
    }

    /**
     * Must be called before any click, because click handling reads contentItem and
     * analyticsService. The read-later icon and flag start from what the service currently stores.
     */
    public void init(final ContentItem contentItem, AnalyticsService analyticsService) {
        this.contentItem = contentItem;
        this.analyticsService = analyticsService;
        socialButtonContainer.setVisibility(View.VISIBLE);
        if (readLaterService.isArticleInReadLaterList(contentItem)) {
            articleAlreadyInReadLater = true;
            readLaterButton.setImageDrawable(context.getResources().getDrawable(R.drawable.social_readlater_on));
        } else {
            readLaterButton.setImageDrawable(context.getResources().getDrawable(R.drawable.social_readlater));
            articleAlreadyInReadLater = false;
        }
    }

    /**
     * Calls init first, then records the result. For example, a total of 10 and a score of 7 make
     * the share message use the quiz format with 7 and 10.
     */
    public void initQuiz(final ContentItem quizSummary, final int quizTotal, final int quizScore, AnalyticsService analyticsService) {
        init(quizSummary, analyticsService);
        this.quizTotal = quizTotal;
        this.quizScore = quizScore;
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.facebook_button:
                logAnalyticsEvent("Facebook");
                shareViaFacebook();
                break;
            case R.id.twitter_button:
                logAnalyticsEvent("Twitter");
                shareViaTwitter();
                break;
            case R.id.read_later_button:
                // The flag chooses the action, so repeated taps alternate between add and remove.
                if (!articleAlreadyInReadLater) {
                    logAnalyticsEvent("Read List Add");
                    readLaterService.saveContentItemForLater(contentItem);
                    animateView(v, true);
                } else {
                    logAnalyticsEvent("Read List Remove");
                    readLaterService.removeContentItemFromDb(contentItem);
                    animateView(v, false);
                }
                break;
            case R.id.send_button:
                logAnalyticsEvent("Android Share");
                defaultSend();
                break;
            default:
                break;
        }
    }

    /**
     * The image and flag switch at once. The spring only drives the visual press and does not
     * affect the stored state.
     */
    private void animateView(final View viewToAnimate, final Boolean isOn) {
        SpringSystem springSystem = SpringSystem.create();
        SpringConfig springConfig = new SpringConfig(50, 5);
        Spring spring = springSystem.createSpring()
                .setVelocity(40)
                .setSpringConfig(springConfig)
                .setRestSpeedThreshold(5);

        if (isOn) {
            readLaterButton.setImageDrawable(context.getResources().getDrawable(R.drawable.social_readlater_on));

        } else {
            readLaterButton.setImageDrawable(context.getResources().getDrawable(R.drawable.social_readlater));
        }
        articleAlreadyInReadLater = isOn;

        spring.addListener(new SimpleSpringListener() {
            @Override
            public void onSpringUpdate(Spring spring) {
                // Maps spring values 0 to 1 onto a scale of 1 to 0.95, so the button shrinks as
                // the spring rises. At 0.5 the scale is 0.975.
                float mappedValue = (float) SpringUtil.mapValueFromRangeToRange(spring.getCurrentValue(), 0, 1, 1, 0.95d);
                viewToAnimate.setScaleX(mappedValue);
                viewToAnimate.setScaleY(mappedValue);
            }

            @Override
            public void onSpringAtRest(Spring spring) {
                // Pressed in at 1, the spring is sent back to 0, so the button returns to full size.
                spring.setEndValue(0);
            }
        });
        // Moving toward 1 presses the button in, and the rest listener then sends it back.
        spring.setEndValue(1);
    }

    private void logAnalyticsEvent(final String label) {
        // Every footer event uses category Content, action Footer, the button label and a value of
        // 0.
        analyticsService.eventWithCategory(ANALYTICS_CATEGORY, "Footer", label, 0, null);
    }

    private void defaultSend() {
        final Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, createShareMessage());
        // Goes through a chooser, so the user picks the target app on each send.
        context.startActivity(Intent.createChooser(intent, "Share"));
    }

    private void shareViaFacebook() {
        final String message = createShareMessage();
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, createShareMessage());

        boolean facebookAppFound = false;
        // Flag 0 lists every matching activity. The first match whose lowercased package name
        // starts with the Facebook app prefix is bound to the intent.
        List<ResolveInfo> matches = context.getPackageManager().queryIntentActivities(intent, 0);
        for (ResolveInfo info : matches) {
            if (info.activityInfo.packageName.toLowerCase().startsWith("com.facebook.katana")) {
                intent.setPackage(info.activityInfo.packageName);
                facebookAppFound = true;
                break;
            }
        }

        // Without the app, the send intent is dropped: the message is appended to the Facebook
        // sharer address and opened as a view intent.
        if (!facebookAppFound) {
            String sharerUrl = "https://www.facebook.com/sharer/sharer.php?u=" + message;
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(sharerUrl));

        }
        context.startActivity(intent);
    }

    private void shareViaTwitter() {
        final String message = createShareMessage();
        boolean resolved = false;
        Intent tweetIntent = new Intent(Intent.ACTION_SEND);
        tweetIntent.putExtra(Intent.EXTRA_TEXT, message);
        tweetIntent.setType("text/plain");

        final PackageManager packManager = context.getPackageManager();
        // Only default-category matches are considered here. A Twitter app match pins the intent
        // to that exact activity class.
        List<ResolveInfo> resolvedInfoList = packManager.queryIntentActivities(tweetIntent, PackageManager.MATCH_DEFAULT_ONLY);


        for (final ResolveInfo resolveInfo : resolvedInfoList) {
            if (resolveInfo.activityInfo.packageName.startsWith("com.twitter.android")) {
                tweetIntent.setClassName(
                        resolveInfo.activityInfo.packageName,
                        resolveInfo.activityInfo.name);
                resolved = true;
                break;
            }
        }

        if (resolved) {
            context.startActivity(tweetIntent);
        } else {
            // The fallback opens the Twitter web tweet address with the message as its text
            // parameter.
            final Intent webIntent = new Intent();
            webIntent.putExtra(Intent.EXTRA_TEXT, message);
            webIntent.setAction(Intent.ACTION_VIEW);
            webIntent.setData(Uri.parse("https://twitter.com/intent/tweet?text=" + message));
            context.startActivity(webIntent);
        }
    }

    private String createShareMessage() {
        String message;
        // Quiz items use the formatted quiz string only when the total is positive, followed by a
        // space and the link. Otherwise a title T and link L give the message "T L".
        if (contentItem.getContentType().equals(ContentItem.ContentItemType.Quiz) && quizTotal > 0) {
            message = String.format(context.getResources().getString(R.string.quiz_share_message),
                    quizScore,
                    quizTotal,
                    contentItem.getTitle()) + " " + contentItem.getHref();
        } else {
            message = contentItem.getTitle() + " " + contentItem.getHref();
        }
        return message;
    }
}
