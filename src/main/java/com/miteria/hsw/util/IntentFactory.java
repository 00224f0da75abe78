package com.miteria.hsw.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.inject.Inject;
import com.miteria.hsw.activity.ArticlePageActivity;
import com.miteria.hsw.activity.AudioPlayerActivity;
import com.miteria.hsw.activity.HSWCarousel;
import com.miteria.hsw.activity.PodcastActivity;
import com.miteria.hsw.activity.QuizPageActivity;
import com.miteria.hsw.activity.SettingsActivity;
import com.miteria.hsw.activity.VideoPlayerActivity;
import com.miteria.hsw.activity.VideoPlayerFullscreenActivity;
import com.miteria.hsw.model.ContentItem;

import java.io.IOException;

/**
 * The Class IntentFactory.
 */
public class IntentFactory {

    /** The context. */
    private final Context context;

    /**
     * Instantiates a new intent factory.
     *
     * @param context the context
     */
    @Inject
    public IntentFactory(final Context context) {
        // Held for every start call. startVideoPlayerFullscreenActivity casts it to Activity, so
        // that call needs an Activity here and throws ClassCastException with any other Context.
        this.context = context;
    }

    /**
     * Start carousel activity.
     */
    public void startCarouselActivity() {
        final Intent mainActivityIntent = new Intent(context, HSWCarousel.class);
        context.startActivity(mainActivityIntent);
    }

    /**
     * Start article details activity.
     *
     * @param contentItem the content item
     * @throws IOException Signals that an I/O exception has occurred.
     */
    public void startArticleDetailsActivity(final ContentItem contentItem) throws IOException {
        final Intent articlePageIntent = new Intent(context, ArticlePageActivity.class);
        // Content screens receive the item as JSON under "content_item_json", and the target
        // activity must read that same key. If serialization throws IOException, it propagates
        // before any activity starts.
        articlePageIntent.putExtra(Constants.Extra.CONTENT_ITEM_JSON, JsonMapperUtil.serializeObjectToJson(contentItem));
        context.startActivity(articlePageIntent);
    }

    /**
     * Start podcast activity.
     *
     * @param contentItem the content item
     * @throws IOException Signals that an I/O exception has occurred.
     */
    public void startPodcastActivity(final ContentItem contentItem) throws IOException {
        final Intent audioPlayerIntent = new Intent(context, PodcastActivity.class);
        audioPlayerIntent.putExtra(Constants.Extra.CONTENT_ITEM_JSON, JsonMapperUtil.serializeObjectToJson(contentItem));
        context.startActivity(audioPlayerIntent);
    }

    /**
     * Start audio player activity.
     *
     * @param contentItem the content item
     * @throws IOException Signals that an I/O exception has occurred.
     */
    public void startAudioPlayerActivity(final ContentItem contentItem) throws IOException {
        final Intent audioPlayerIntent = new Intent(context, AudioPlayerActivity.class);
        audioPlayerIntent.putExtra(Constants.Extra.CONTENT_ITEM_JSON, JsonMapperUtil.serializeObjectToJson(contentItem));
        context.startActivity(audioPlayerIntent);
    }

    /**
     * Start video player activity.
     *
     * @param contentItem the content item
     * @throws IOException Signals that an I/O exception has occurred.
     */
    public void startVideoPlayerActivity(final ContentItem contentItem) throws IOException {
        final Intent videoPlayerIntent = new Intent(context, VideoPlayerActivity.class);
        videoPlayerIntent.putExtra(Constants.Extra.CONTENT_ITEM_JSON, JsonMapperUtil.serializeObjectToJson(contentItem));
        context.startActivity(videoPlayerIntent);
    }

    /**
     * Start fullscreen video player activity for a result.
     *
     * @param videoURL the video URL
     * @param seekPositionMillis the seek position in milliseconds
     * @throws IOException Signals that an I/O exception has occurred.
     */
    public void startVideoPlayerFullscreenActivity(final String videoURL, final int seekPositionMillis) throws IOException {
        // The result comes back to the calling Activity's onActivityResult with request code 100.
        // The seek position is passed in milliseconds so playback can resume at the same point.
        final Intent videoPlayerFullscreenIntent = new Intent(context, VideoPlayerFullscreenActivity.class);
        videoPlayerFullscreenIntent.putExtra(Constants.Extra.VIDEO_URL, videoURL);
        videoPlayerFullscreenIntent.putExtra(Constants.Extra.VIDEO_SEEK_POSITION_MILLIS, seekPositionMillis);
        ((Activity)context).startActivityForResult(videoPlayerFullscreenIntent, VideoPlayerFullscreenActivity.REQUET_CODE);
    }

    /**
     * Start quiz page activity.
     *
     * @param contentItem the content item
     * @throws IOException Signals that an I/O exception has occurred.
     */
    public void startQuizPageActivity(final ContentItem contentItem) throws IOException {
        final Intent quizPageIntent = new Intent(context, QuizPageActivity.class);
        quizPageIntent.putExtra(Constants.Extra.CONTENT_ITEM_JSON, JsonMapperUtil.serializeObjectToJson(contentItem));
        context.startActivity(quizPageIntent);
    }

     public void startSettingsActivity() {
        final Intent settingsIntent = new Intent(context, SettingsActivity.class);
         context.startActivity(settingsIntent);
    }

    /**
     * Start activity based on content type.
     *
     * @param contentItem the content item
     * @throws IOException Signals that an I/O exception has occurred.
     */
    public void startActivityBasedOnContentType(final ContentItem contentItem) throws IOException {
        // A null contentItem, or a null content type, throws NullPointerException here. Types not
        // listed below have no default branch and start nothing.
        switch (contentItem.getContentType()) {
            // Article, List, Gallery and BlogPost fall through to the same article page.
            case Article:
            case List:
            case Gallery:
            case BlogPost:
                startArticleDetailsActivity(contentItem);
                break;
            case PodcastEpisode:
                startPodcastActivity(contentItem);
                break;
            case Video:
                startVideoPlayerActivity(contentItem);

                break;
            case Quiz:
                startQuizPageActivity(contentItem);
                break;
        }
    }
}
