/*
 * A plain data holder with public fields and matching getters and setters; nothing is checked or
 * copied. The text, the image (as a Bitmap or a URL) and the link are all optional. contentType
 * and scene start as their NULL constants rather than null, so a reader can switch on them without
 * a null check unless a setter has passed null.
 */
package com.cyvalio.sdk.core.content;

import android.graphics.Bitmap;

import com.cyvalio.sdk.core.enums.ContentType;
import com.cyvalio.sdk.core.enums.ShareScene;

/**
 * What to share, handed by reflection to the optional WeChat and Facebook share modules
 * (share(Activity, ShareContent, String)), so its name and package must stay as they are.
 */
public class ShareContent {
    public String title;
    public String content;
    public Bitmap imgBitmap;
    public String imgUrl;
    public String url;
    public ContentType contentType = ContentType.NULL;
    public ShareScene scene = ShareScene.NULL;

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

    public Bitmap getImgBitmap() {
        return imgBitmap;
    }

    public void setImgBitmap(Bitmap imgBitmap) {
        this.imgBitmap = imgBitmap;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public ContentType getContentType() {
        return contentType;
    }

    public void setContentType(ContentType contentType) {
        this.contentType = contentType;
    }

    public ShareScene getScene() {
        return scene;
    }

    public void setScene(ShareScene scene) {
        this.scene = scene;
    }
}
