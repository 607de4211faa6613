/*
 * An AlertDialog that shows a list of drawable frames one at a time, in an ImageView centred in a
 * full-size vertical LinearLayout. Tapping the image, or any dismiss request, steps frameIndex
 * forward and swaps the picture; the dialog only really closes from the last frame. The views are
 * built in onCreate, so frames must be set before the first show for the tap handler to be
 * installed.
 */
package com.cyvalio.sdk.core.dialog3;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * 逐帧显示图片的弹框，点击或关闭时切换到下一帧，最后一帧时关闭
 */
public class FrameAnimDialog extends AlertDialog {
  public ImageView imageView;
  public LinearLayout container;
  public int[] frames;
  /**
   * Shared by the tap handler and dismiss(). Nothing here resets it, so showing the same instance
   * again starts from the frame it stopped on.
   */
  public int frameIndex = 0;

  public FrameAnimDialog(Context context) {
    super(context);
  }

  public FrameAnimDialog(Context context, int[] frames) {
    super(context);
    this.frames = frames;
  }

  public FrameAnimDialog(Context context, int themeResId) {
    super(context, themeResId);
  }

  public FrameAnimDialog(Context context, int themeResId, int[] frames) {
    super(context, themeResId);
    this.frames = frames;
  }

  public void setFrames(int[] frames) {
    this.frames = frames;
  }

  public FrameAnimDialog setDialogSize(int width, int height) {
    Window window = getWindow();
    WindowManager.LayoutParams params = window.getAttributes();
    params.width = width;
    params.height = height;
    window.setAttributes(params);
    return this;
  }

  /**
   * Sets where the window sits; the x and y that showAt writes are read according to this gravity.
   */
  public FrameAnimDialog setGravity(int gravity) {
    Window window = getWindow();
    WindowManager.LayoutParams params = window.getAttributes();
    params.gravity = gravity;
    window.setAttributes(params);
    return this;
  }

  /** 未到最后一帧时切换到下一帧，否则关闭 */
  @Override
  public void dismiss() {
    // Back, touch outside and cancel all go through dismiss, so each one advances a frame. The
    // dialog closes only at the last frame, with null frames, with an empty array (0 >= -1), or
    // before its views exist.
    if (frames == null || frameIndex >= frames.length - 1 || imageView == null) {
      super.dismiss();
    } else {
      frameIndex++;
      // For example, with three frames the dialog starts at index 0, two dismiss requests move it
      // to 1 and then 2, and the third request closes the window.
      imageView.setImageResource(frames[frameIndex]);
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    initViews();
    setContentView(container);
  }

  /** 初始化全部控件。 */
  public final void initViews() {
    imageView = new ImageView(getContext());
    imageView.setLayoutParams(
        new LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    if (this.frames != null && frames.length > 0) {
      imageView.setImageResource(frames[frameIndex]);
      imageView.setOnClickListener(
          new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              // On the last frame this calls dismiss(), whose own check then sees frameIndex at
              // frames.length - 1 and closes.
              if (frameIndex == frames.length - 1) {
                dismiss();
              } else {
                frameIndex++;
                imageView.setImageResource(frames[frameIndex]);
              }
            }
          });
    }
    container = new LinearLayout(getContext());
    container.setLayoutParams(
        new LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    container.setOrientation(LinearLayout.VERTICAL);
    container.setGravity(Gravity.CENTER);
    container.addView(imageView);
    setCanceledOnTouchOutside(true);
  }

  /**
   * 设置位置
   *
   * @param x 位于X轴的位置
   * @param y 位于Y轴的位置
   */
  public void showAt(int x, int y) {
    Window win = this.getWindow();
    WindowManager.LayoutParams params = win.getAttributes();
    params.x = x;
    params.y = y;
    // The position is written before show(), so the window appears at x, y rather than moving
    // there afterwards.
    win.setAttributes(params);
    this.show();
  }
}
