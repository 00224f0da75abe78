/*
 * Holds one list of gallery body items; the setter stores the given list reference without copying
 * it.
 */
package com.miteria.hsw.model;

import java.util.List;

public class Gallery {
    private List<ContentBodyItem> galleryItems;

    public List<ContentBodyItem> getGalleryItems() {
        return galleryItems;
    }

    public void setGalleryItems(List<ContentBodyItem> galleryItems) {
        this.galleryItems = galleryItems;
    }
}
