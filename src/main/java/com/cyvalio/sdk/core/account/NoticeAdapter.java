/*
 * Turns a list of NoticeInfo items into ListView rows. Each row shows the notice subtitle; a click
 * opens a link-based notice dialog or a body-text dialog, or does nothing. Rows are reused through
 * convertView, and the shared nameView and itemLayout fields always refer to the row bound most
 * recently. An inner AsyncTask loads a bitmap through AssetFileReader into the adapter's cache. It
 * sets the bitmap on an ImageView only if the view's tag still matches the task's URL.
 */
package com.cyvalio.sdk.core.account;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.collection.LruCache;

import com.cyvalio.sdk.basecommon.common.utils.ResUtil;
import com.cyvalio.sdk.basecommon.common.utils.StringUtils;
import com.cyvalio.sdk.core.util.AssetFileReader;
import com.cyvalio.sdk.core.platform.NoticeInfo;
import com.cyvalio.sdk.core.ui3.NoticeDialog;

import java.util.List;

public class NoticeAdapter extends BaseAdapter {

    /**
     * The caller's list is held by reference, so changes to it show through here. getItem throws
     * for an out-of-range position.
     */
    public List<NoticeInfo> notices;
    private Activity activity;
    private TextView nameView;
    private RelativeLayout itemLayout;
    private NoticeAdapter self;
    private LruCache<String, Bitmap> imageCache;
    NoticeDialog dialog;

    public NoticeAdapter(Activity activity,List<NoticeInfo> notices) {
        this.activity = activity;
        this.notices = notices;
        this.self = this;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the ListView shows no rows instead of failing.
        return notices == null ? 0 : notices.size();
    }

    @Override
    public Object getItem(int position) {
        return notices.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift whenever the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The cast assumes the row layout's root is a RelativeLayout. A reused row keeps its old
        // click listener until it is replaced below.
        RelativeLayout rowView = (RelativeLayout) convertView;
        if (rowView == null) {
            rowView = (RelativeLayout) LayoutInflater.from(activity).inflate(ResUtil.getLayoutId(activity, "mqaw_mc_notice_list_view"), null);
        }

        imageCache = new LruCache<String, Bitmap>(100) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getByteCount();
            }
        };


        final NoticeInfo notice = notices.get(position);

        itemLayout = rowView.findViewById(ResUtil.getId(activity, "mqaw_item_notice_layout"));

        nameView = rowView.findViewById(ResUtil.getId(activity, "mqaw_item_notice_name"));

        // An empty subtitle is set explicitly so a reused row does not keep the previous notice's
        // name.
        if (!StringUtils.isEmpty(notice.getSubtitle())) {
            nameView.setText(notice.getSubtitle());
        } else {
            nameView.setText("");
        }

        // A link takes precedence over the body. With neither, the row's click listener is
        // cleared.
        if (!StringUtils.isEmpty(notice.getLink())) {
            final String link = notice.getLink();
            itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!StringUtils.isEmpty(link)) {
                        // The fully qualified dialog2 NoticeDialog takes the link, while the
                        // imported ui3 NoticeDialog below takes the body text.
                        com.cyvalio.sdk.core.dialog2.NoticeDialog dialog = new com.cyvalio.sdk.core.dialog2.NoticeDialog(activity,link);
                        dialog.show();
                    }
                }
            });
        } else if (!StringUtils.isEmpty(notice.getBody())) {
            final String body = notice.getBody();
            itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog is stored in the adapter field so the ensure button's listener
                    // can dismiss it; a later click replaces the field.
                    dialog = new NoticeDialog(activity, body);
                    dialog.getEnsureView().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                }
            });
        } else {
            itemLayout.setOnClickListener(null);
        }

        return rowView;
    }

    /**
     * This returns the name view of the row bound most recently, not of a particular position.
     */
    public TextView getNameView() {
        return nameView;
    }

    /**
     * The task loads params[0], not the url field. The url is used only to check the ImageView's
     * tag when the task finishes.
     */
    public class ImageLoadTask extends AsyncTask<String, Void, Bitmap> {
        private ImageView imageView;
        private String url;

        public ImageLoadTask(ImageView imageView, String url) {
            this.imageView = imageView;
            this.url = url;
        }

        @Override
        protected Bitmap doInBackground(String... params) {
            Bitmap bitmap = null;
            try {
                bitmap = AssetFileReader.loadBitmap(params[0]);
                if (bitmap != null) {
                    // The bitmap is cached under the requested path in whichever imageCache the
                    // adapter holds at that moment.
                    imageCache.put(params[0], bitmap);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            // The tag check drops a result whose ImageView has since been given another URL. The
            // tag must be set before the task finishes, because a null tag throws here.
            if (imageView.getTag().equals(this.url)) {
                imageView.setImageBitmap(bitmap);
            }
        }

    }
}
