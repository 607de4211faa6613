/*
 * Builds a share sheet as a Dialog. The constructor inflates the sheet layout once, and each
 * addItem call inflates one cell into the first or second row. build attaches the cancel action,
 * sets the sheet as the dialog's content and pins the window to the bottom at full width.
 * Listeners are read only when a click happens, so they may be set before or after items are
 * added. The returned Dialog is not shown here; the caller must show it.
 */
package com.cyvalio.sdk.core.widget.sheet;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvalio.sdk.basecommon.common.utils.ResUtil;

/**
 * Bottom share sheet: a row of icon cells per style (0 = first line, any other = second line)
 * above a cancel button. Each cell carries its tag as an Integer view tag.
 */
public class ShareSheetBuilder {

    public interface OnItemClickListener {
        void onClick(Dialog dialog, View itemView);
    }

    public static final int FIRST_LINE = 0;

    private final Activity activity;
    private final Dialog dialog;
    private final View sheetView;
    /**
     * Receives the dialog and the tapped cell; tapping a cell does not dismiss the dialog, so the
     * listener has to do that.
     */
    private OnItemClickListener itemClickListener;
    private View.OnClickListener cancelListener;

    public ShareSheetBuilder(Activity activity) {
        this.activity = activity;
        this.dialog = new Dialog(activity, ResUtil.getStyleId(activity, "mqaw_share_sheet_dialog"));
        this.sheetView = LayoutInflater.from(activity).inflate(ResUtil.getLayoutId(activity, "mqaw_share_sheet"), null);
    }

    public ShareSheetBuilder setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
        return this;
    }

    public ShareSheetBuilder setOnCancelListener(View.OnClickListener listener) {
        this.cancelListener = listener;
        return this;
    }

    public ShareSheetBuilder addItem(int drawableResId, String text, int tag, int style) {
        View item = LayoutInflater.from(activity).inflate(ResUtil.getLayoutId(activity, "mqaw_share_sheet_item"), null);
        ((ImageView) item.findViewById(ResUtil.getId(activity, "mqaw_share_sheet_item_icon"))).setImageResource(drawableResId);
        ((TextView) item.findViewById(ResUtil.getId(activity, "mqaw_share_sheet_item_text"))).setText(text);
        // The int is boxed to an Integer, so a listener reads it back with (Integer)
        // itemView.getTag().
        item.setTag(tag);
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onClick(dialog, v);
                }
            }
        });
        // Any style other than FIRST_LINE, 1 and 5 alike, goes to the second row.
        LinearLayout line = (LinearLayout) sheetView.findViewById(ResUtil.getId(activity,
                style == FIRST_LINE ? "mqaw_share_sheet_first_line" : "mqaw_share_sheet_second_line"));
        // A row is made visible only once it gets a cell; a row with no cells keeps whatever
        // visibility the layout gives it.
        line.setVisibility(View.VISIBLE);
        // Width 0 with weight 1 splits a row evenly, so four cells each take a quarter of it.
        line.addView(item, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return this;
    }

    public Dialog build() {
        sheetView.findViewById(ResUtil.getId(activity, "mqaw_share_sheet_cancel")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses before calling the cancel listener, which may be null.
                dialog.dismiss();
                if (cancelListener != null) {
                    cancelListener.onClick(v);
                }
            }
        });
        dialog.setContentView(sheetView);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            // Full width and content height, at the bottom gravity set just above.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        return dialog;
    }
}
