/*
 * Shares a ShareInfo either through Android's system share chooser or through an in-app share
 * sheet whose items hand off to WeChat, Facebook or TapTap modules. share() takes the chooser path
 * in the Hong Kong region, or when no credentials are stored under key "5". Otherwise it passes
 * the appId to WeiXinShareLoader, shows the sheet, and on a tap builds a ShareContent and routes
 * it by the item's tag. Chooser images are first saved to MediaStore to get a content Uri, and
 * loaded bitmaps sit in an LruCache shared by loadBitmap and BitmapLoadTask.
 */
package com.cyvalio.sdk.core.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.util.LruCache;
import android.view.View;
import android.widget.Toast;

import com.cyvalio.sdk.basecommon.common.utils.StringUtils;
import com.cyvalio.sdk.core.enums.ContentType;
import com.cyvalio.sdk.core.enums.ShareScene;
import com.cyvalio.sdk.core.analytics.ThirdPartyLogin;
import com.cyvalio.sdk.core.content.ShareContent;
import com.cyvalio.sdk.core.model.AppCredentials;
import com.cyvalio.sdk.core.enums2.Region;
import com.cyvalio.sdk.core.util.AssetFileReader;
import com.cyvalio.sdk.core.log.Logger2;
import com.cyvalio.sdk.core.config.GlobalConfig;
import com.cyvalio.sdk.basecommon.common.utils.ResUtil;
import com.cyvalio.sdk.core.ui2.MessageUtil;
import com.cyvalio.sdk.core.widget.sheet.ShareSheetBuilder;
import com.cyvalio.sdk.entity.ShareInfo;
import com.cyvalio.sdk.listener.ShareResultListener;

import java.io.ByteArrayOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareHelper {
  /**
   * Counted in KB (sizeOf), up to an eighth of the memory the app may use.
   */
  public LruCache<String, Bitmap> bitmapCache =
      new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 1024 / 8)) {
        // For example, with a maxMemory of 256 MB, 268435456 / 1024 / 8 gives a cap of 32768 KB.
        @Override
        public int sizeOf(String key, Bitmap value) {
          // Uses integer division: a 100x100 ARGB_8888 bitmap (40000 bytes) counts as 39, and one
          // under 1024 bytes counts as 0.
          return value.getByteCount() / 1024;
        }
      };

  public static ShareHelper instance;

  public static synchronized ShareHelper getInstance() {
    if (instance == null) {
      instance = new ShareHelper();
    }
    return instance;
  }

  public void share(Activity activity, ShareInfo shareInfo, ShareResultListener listener) {
    AppCredentials credentials = GlobalConfig.appCredentials.get("5");
    // A null ShareInfo, or one without a type, goes straight to the "incomplete" toast at the end.
    if (shareInfo != null && !StringUtils.isEmpty(shareInfo.getType())) {
      //香港地区或未配置微信参数时使用系统分享
      if (GlobalConfig.region.equals(Region.HONG_KONG) || credentials == null) {
        //链接类型优先分享链接
        if (shareInfo.getType().equals("2")
            && !StringUtils.isEmpty(shareInfo.getUrl())) {
          // Type "2" with a url shares the url as plain text; a "2" without a url drops to the
          // content checks below.
          shareTextIntent(activity, shareInfo.getUrl());
          //图片类型分享图片
        } else if (shareInfo.getType().equals("1")
            && (shareInfo.getImgBitmap() != null || !StringUtils.isEmpty(shareInfo.getImgUrl()))) {
          // Taken whenever the type is "1" and either image field is set. shareBitmapChecked
          // shares only a bitmap, so with just imgUrl nothing is shared and the content branches
          // below are never tried.
          shareBitmapChecked(activity, shareInfo.getImgBitmap(), shareInfo.getImgUrl());
          //其他情况默认分享文字信息
        } else if (shareInfo.getType().equals("1")
            && !StringUtils.isEmpty(shareInfo.getContent())) {
          shareTextIntent(activity, shareInfo.getContent());
        } else if (!StringUtils.isEmpty(shareInfo.getContent())) {
          // Reached for any other type with content, and for "1" or "2" when the image or url was
          // missing. shareText and shareTextIntent build the same ACTION_SEND text intent.
          shareText(activity, shareInfo.getContent());
        } else {
          Toast.makeText(activity, "分享信息不完整", Toast.LENGTH_SHORT).show();
        }
      } else {
        // credentials is non-null here, since the null case took the system branch above.
        JSONObject jsonObject = new JSONObject();
        try {
          jsonObject.put("appId", credentials.getAppId());
        } catch (Exception e) {
          Logger2.log("wxLoginF error." + e.getMessage());
        }
        // The appId JSON goes to the WeChat module before the sheet is shown; the null
        // ResultCallback means no init result comes back here.
        WeiXinShareLoader.getInstance().init(activity, jsonObject.toString(), null);
        //弹出分享面板
        final String requestId = System.currentTimeMillis() + "";
          ShareSheetBuilder shareSheetBuilder = new ShareSheetBuilder(activity);
          shareSheetBuilder
                  .setOnItemClickListener((dialog, view) -> {
                    dialog.dismiss();
                    // The tag is compared against the numbers passed to addItem below; the cast
                    // requires an Integer tag.
                    int tag = (int) view.getTag();
                    //传入分享参数
                    final ShareContent content = new ShareContent();
                    content.setTitle(shareInfo.getTitle());
                    content.setContent(shareInfo.getContent());
                    content.setImgBitmap(shareInfo.getImgBitmap());
                    content.setImgUrl(shareInfo.getImgUrl());
                    content.setUrl(shareInfo.getUrl());
                    //"1"=图片，"2"=链接，其他=文字
                    if (shareInfo.getType().equals("1")) {
                      content.setContentType(ContentType.TYPE_IMAGE);
                    } else if (shareInfo.getType().equals("2")) {
                      content.setContentType(ContentType.TYPE_URL);
                    } else {
                      content.setContentType(ContentType.TYPE_TEXT);
                    }
                    //0 分享给微信好友  1 分享到朋友圈 2 分享到收藏
                    if (tag == 0) {
                      content.setScene(ShareScene.WX_SCENE_SESSION);
                    } else if (tag == 1) {
                      content.setScene(ShareScene.WX_SCENE_TIMELINE);
                    } else if (tag == 2) {
                      content.setScene(ShareScene.WX_SCENE_FAVORITE);
                    } else if (tag == 5) {
                      Logger2.log("tag:" + tag + ", content:" + view.toString());
                      // Facebook here and TapTap (tag 3) return early, so only the WeChat path
                      // reaches listener.onClick.
                      FacebookShareLoader.getInstance().share(activity, content, requestId);
                      return;
                    } else if (tag == 3) {
                      // TapTap gets its own JSON of title, content and imgUrl instead of the
                      // ShareContent; JSONObject.put leaves out a key whose value is null.
                      JSONObject tapTapJson = new JSONObject();
                      try {
                        tapTapJson.put("title", shareInfo.getTitle());
                        tapTapJson.put("content", shareInfo.getContent());
                        tapTapJson.put("imgUrl", shareInfo.getImgUrl());
                      } catch (JSONException e) {
                        e.printStackTrace();
                      }
                      ThirdPartyLogin.getInstance().share(activity, tapTapJson.toString());
                      return;
                    }
                    // Tags 0, 1 and 2 get a scene; any other tag not handled above reaches this
                    // line with no scene set.
                    WeiXinShareLoader.getInstance().share(activity, content, requestId);
                    if (listener != null) {
                      listener.onClick();
                    }
                  })
                  .setOnCancelListener(
                          new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                              if (listener != null) {
                                listener.onCancel();
                              }
                            }
                          });

          if (GlobalConfig.region.equals(Region.HONG_KONG)) {
            shareSheetBuilder.addItem(
                    ResUtil.getResId(activity, "R.drawable.mqaw_icon_more_operation_share_facebook"),
                    "Facebook",
                    5,
                    ShareSheetBuilder.FIRST_LINE
            );
          } else {
            shareSheetBuilder.addItem(
                    ResUtil.getResId(activity, "R.drawable.mqaw_icon_more_operation_share_friend"),
                    "分享到微信",
                    0,
                    ShareSheetBuilder.FIRST_LINE
            )
                    .addItem(
                            ResUtil.getResId(activity, "R.drawable.mqaw_icon_more_operation_share_moment"),
                            "分享到朋友圈",
                            1,
                            ShareSheetBuilder.FIRST_LINE
                    )
                    .addItem(
                            ResUtil.getResId(activity, "R.drawable.mqaw_icon_more_operation_share_taptap"),
                            "分享到TapTap",
                            3,
                            ShareSheetBuilder.FIRST_LINE
                    );
          }
          // Items are added before build(), so the sheet shows either the single Facebook item or
          // the three WeChat, Moments and TapTap items.
          shareSheetBuilder.build().show();
      }
    } else {
      Toast.makeText(activity, "分享信息不完整", Toast.LENGTH_SHORT).show();
    }
  }

  public final void shareText(Activity activity, String content) {
    Intent intent = new Intent();
    intent.setAction(Intent.ACTION_SEND);
    intent.putExtra(Intent.EXTRA_TEXT, content);
    intent.setType("text/plain");
    String title = MessageUtil.getString(activity, ResUtil.getResId(activity, "R.string.mqaw_share_title"));
    if (activity != null) {
      // Wrapped in a chooser titled by the mqaw_share_title string; with a null activity no
      // chooser is started.
      activity.startActivity(Intent.createChooser(intent, title));
    }
  }

  public final void shareTextIntent(Activity activity, String content) {
    Intent intent = new Intent();
    intent.setAction(Intent.ACTION_SEND);
    intent.putExtra(Intent.EXTRA_TEXT, content);
    intent.setType("text/plain");
    String title = MessageUtil.getString(activity, ResUtil.getResId(activity, "R.string.mqaw_share_title"));
    if (activity != null) {
      activity.startActivity(Intent.createChooser(intent, title));
    }
  }

  public final void shareBitmapChecked(Activity activity, Bitmap imgBitmap, String imgUrl) {
    //只分享已有的图片，图片链接不处理
    if (imgBitmap == null) {
      return;
    }
    shareBitmap(activity, imgBitmap);
  }

  /**
   * 调用系统分享图片
   *
   * @param activity
   * @param bitmap
   */
  public final void shareBitmap(Activity activity, Bitmap bitmap) {
    Uri uri = saveBitmapToUri(activity, bitmap);
    Intent intent = new Intent(Intent.ACTION_SEND);
    intent.setType("image/*");
    intent.putExtra(Intent.EXTRA_STREAM, uri);
    String title = MessageUtil.getString(activity, ResUtil.getResId(activity, "R.string.mqaw_share_title"));
    // With the image not saved there is nothing to share.
    if (activity != null && uri != null) {
      activity.startActivity(Intent.createChooser(intent, title));
    }
  }

  public final Uri saveBitmapToUri(Context context, Bitmap bitmap) {
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
    // insertImage writes the bitmap to the shared image store with the title "Image" and no
    // description, and returns the new item's content Uri as a string, or null when the insert
    // fails.
    String path = MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap, "Image", null);
    return path == null ? null : Uri.parse(path);
  }

  public final Bitmap loadBitmap(String imgUrl) {
    Bitmap bitmap = null;
    try {
      // LruCache rejects a null key with NullPointerException, so a null imgUrl ends in the catch
      // and returns null.
      bitmap = bitmapCache.get(imgUrl);
      if (bitmap == null) {
        bitmap = AssetFileReader.loadBitmap(imgUrl);
      }
      if (bitmap != null) {
        // On a cache hit this puts the same bitmap back under its key, which replaces the entry
        // and marks it as recently used.
        bitmapCache.put(imgUrl, bitmap);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return bitmap;
  }

  /**
   * Reads from the first execute() argument, not from the url field. onPostExecute runs on the
   * main thread and opens the share chooser, unless no image was read.
   */
  public class BitmapLoadTask extends AsyncTask<String, Void, Bitmap> {
    public Activity activity;
    public String url;

    public BitmapLoadTask(Activity activity, String url) {
      this.activity = activity;
      this.url = url;
    }

    @Override
    public Bitmap doInBackground(String... strings) {
      Bitmap bitmap = null;
      try {
        // Runs on a worker thread and always reads from AssetFileReader, without the cache check
        // that loadBitmap does; LruCache synchronizes its own methods, so the put from here needs
        // no extra locking.
        bitmap = AssetFileReader.loadBitmap(strings[0]);
        if (bitmap != null) {
          bitmapCache.put(strings[0], bitmap);
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
      return bitmap;
    }

    @Override
    public void onPostExecute(Bitmap bitmap) {
      super.onPostExecute(bitmap);
      if (bitmap != null) {
        // A null bitmap, from a failed read or an exception, ends the task without opening a
        // chooser or telling the user.
        shareBitmap(activity, bitmap);
      }
    }
  }
}
