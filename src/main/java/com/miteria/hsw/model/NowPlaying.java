/*
 * Pairs the raw JSON text of the current item with its decoded ContentItem. The constructor sets
 * both, but each setter replaces only one of them, so nothing keeps the two in step.
 */
package com.miteria.hsw.model;

public class NowPlaying {

    private String nowPlayingJson;

    private ContentItem nowPlayingItem;

    public NowPlaying(String nowPlayingJson, ContentItem nowPlayingItem) {
        this.nowPlayingJson = nowPlayingJson;
        this.nowPlayingItem = nowPlayingItem;
    }

    public String getNowPlayingJson() {
        return nowPlayingJson;
    }

    public void setNowPlayingJson(String nowPlayingJson) {
        this.nowPlayingJson = nowPlayingJson;
    }

    public ContentItem getNowPlayingItem() {
        return nowPlayingItem;
    }

    public void setNowPlayingItem(ContentItem nowPlayingItem) {
        this.nowPlayingItem = nowPlayingItem;
    }

}
