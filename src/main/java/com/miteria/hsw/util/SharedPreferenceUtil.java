/*
 * Stores and reads app settings in the private "hsw" preference file: channel link data as Jackson
 * JSON, notification flags under keys the caller picks, the last quiz answer positions, and a base
 * URL. Each setter ends with commit, which writes synchronously, and readers fall back to a
 * default or null when a key is absent.
 */
package com.miteria.hsw.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.miteria.hsw.application.HSWApplication;
import com.miteria.hsw.model.Link;

import java.io.IOException;

import org.codehaus.jackson.JsonProcessingException;
import org.codehaus.jackson.map.ObjectMapper;

public class SharedPreferenceUtil {
    private static final String BASE_URL_STRING = "hsw_base_url";
    public static final String SHARED_PREFERENCE_NAME = "hsw";
    public static final String NEWS_FEED_URL = "hsw";
    private SharedPreferences sharedPreferences;
    private ObjectMapper mapper;

    public SharedPreferenceUtil() {
        // Uses the application context, so HSWApplication must already have an instance before
        // this is constructed.
        this.sharedPreferences = HSWApplication.getInstance().getApplicationContext().getSharedPreferences(SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE);
        this.mapper = new ObjectMapper();
    }

    public void saveChannelContainerLinks(Link links) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        try {
            // If serialization throws, nothing is put, yet the commit below still runs, so any
            // earlier stored value stays in place.
            editor.putString(NEWS_FEED_URL, mapper.writeValueAsString(links));
        } catch (JsonProcessingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        editor.commit();
    }

    public Link getChannelContainerLinks() {
        // An absent key gives null here, and getBytes then throws a NullPointerException that is
        // caught below, so callers get null both when nothing was saved and when parsing fails.
        final String linksAsString = sharedPreferences.getString(NEWS_FEED_URL, null);
        Link link = null;
        try {
            link = mapper.readValue(linksAsString.getBytes(), Link.class);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return link;
    }

    public boolean isDailyNotificationServiceEnabled(final String key, final boolean defaultEnabled) {
        return sharedPreferences.getBoolean(key, defaultEnabled);
    }

    /**
     * Pairs with isDailyNotificationServiceEnabled, so both calls must pass the same key.
     */
    public void setDailyNotificationService(final boolean enabled, final String key) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(key, enabled);
        editor.commit();
    }

    /**
     * Saves the last selected answer type plus the correct answer
     *
     * @param position
     */
    public void saveLastSelectedAnswer(final int position, final int correctAnswerPosition) {
        // Both positions go in one commit, so they are written together.
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("answer_position", position);
        editor.putInt("correct_answer_position", correctAnswerPosition);
        editor.commit();
    }

    /**
     * Gets the last selected answer type.
     *
     * @return the last selected answer
     */
    public int getLastSelectedAnswer() {
        // -1 means no answer has been saved yet.
        return sharedPreferences.getInt("answer_position", -1);
    }

    /**
     * Get the base url that's set for the shared preference.
     * If not set it returns the default url.
     * @return the base url
     */
    public String getBaseUrl() {
        // The default is returned until setBaseUrl stores a value, and reading writes nothing.
        return sharedPreferences.getString(BASE_URL_STRING, "http://api.content-app.example");
    }

    /**
     * Sets the new base url to the shared preference.
     */
    public void setBaseUrl(final String newBaseUrl) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(BASE_URL_STRING, newBaseUrl);
        editor.commit();
    }
}
