/*
 * A mutable holder with every field null until set. Unlike OrderInfo and RoleInfo it does not
 * implement Serializable, so it is passed around only as an object in memory.
 */
package com.cyvalio.sdk.entity;

import android.graphics.Bitmap;

/**
 * What the game wants to share. type "1" shares an image (imgBitmap, or imgUrl), "2" a link (url);
 * any other type shares the content text.
 */
public class ShareInfo {

    private String type;
    private String title;
    private String content;
    private String url;
    private String imgUrl;
    /**
     * The bitmap is held by reference, so the caller's image stays in memory for as long as this
     * object is reachable.
     */
    private Bitmap imgBitmap;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public Bitmap getImgBitmap() {
        return imgBitmap;
    }

    public void setImgBitmap(Bitmap imgBitmap) {
        this.imgBitmap = imgBitmap;
    }
}
