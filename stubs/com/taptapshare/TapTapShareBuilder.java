// Stand-in for the TapTap moment share builder (com.taptapshare.TapTapShareBuilder), not served here.
// share() hands the post to the TapTap app as a plain send intent; without the app it throws
// ActivityNotFoundException like any missing share target.
package com.taptapshare;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.util.ArrayList;

public class TapTapShareBuilder {

    private String title = "";
    private String contents = "";
    private String hashtagIds = "";
    private String appId = "";
    private String groupLabelId = "";
    private ArrayList<Uri> footerImageUrls = new ArrayList<>();

    public TapTapShareBuilder addTitle(String title) {
        this.title = title;
        return this;
    }

    public TapTapShareBuilder addContents(String contents) {
        this.contents = contents;
        return this;
    }

    public TapTapShareBuilder addHashtagIds(String hashtagIds) {
        this.hashtagIds = hashtagIds;
        return this;
    }

    public TapTapShareBuilder addAppId(String appId) {
        this.appId = appId;
        return this;
    }

    public TapTapShareBuilder addGroupLabelId(String groupLabelId) {
        this.groupLabelId = groupLabelId;
        return this;
    }

    public TapTapShareBuilder addFooterImageUrls(ArrayList<Uri> footerImageUrls) {
        this.footerImageUrls = footerImageUrls;
        return this;
    }

    public Share build() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setPackage("com.taptap");
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TITLE, title);
        intent.putExtra(Intent.EXTRA_TEXT, contents);
        intent.putExtra("hashtag_ids", hashtagIds);
        intent.putExtra("app_id", appId);
        intent.putExtra("group_label_id", groupLabelId);
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, footerImageUrls);
        return new Share(intent);
    }

    public static class Share {

        public final Intent intent;

        Share(Intent intent) {
            this.intent = intent;
        }

        public void share(Activity activity) {
            activity.startActivity(intent);
        }
    }
}
