/*
 * A Dialog base that sets a content view, lets a themed inflater factory restyle it, reports show
 * and dismiss to listeners, resolves strings written as "R.string.name", and shows messages
 * through one toast. Constructors pick a theme, by default the style looked up by the name
 * "MUIDialog.Custom", and take either a ready view or a layout id. Layout ids go through
 * init(int), which installs a ThemeViewFactory before inflating so that onThemeUpdate can restyle
 * those views later. The show listener runs before the window appears, and the dismiss listener
 * runs after it is removed.
 */
package com.cyvalio.sdk.core.dialog3;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.cyvalio.sdk.basecommon.common.utils.ResUtil;
import com.cyvalio.sdk.core.window.DismissListener;
import com.cyvalio.sdk.core.window.NoticeListener;
import com.cyvalio.sdk.core.window.OnWindowShowListener;
import com.cyvalio.sdk.core.theme.ThemeListener;
import com.cyvalio.sdk.core.skin.ThemeViewFactory;

public class BaseDialog extends Dialog implements ThemeListener, NoticeListener {
  public View mContentView;
  /**
   * Static and shared by all dialogs. A new message replaces the text of the toast already shown.
   * The toast holds the application context, not a dialog's.
   */
  private static Toast toast;
  private OnWindowShowListener onWindowShowListener;
  private DismissListener onWindowDismissListener;
  private ThemeViewFactory mSkinInflaterFactory;
  private boolean isResponseOnSkinChanging = true;

  private void init(View view) {
    setContentView(view);
    mContentView = view;
    // Touching outside cancels the dialog, and Dialog.cancel ends in dismiss(), so the dismiss
    // listener fires for that case too.
    setCanceledOnTouchOutside(true);
  }

  public BaseDialog(Context context) {
    // This constructor sets no content view, so mContentView stays null until one of the init
    // methods is called.
    super(context, ResUtil.getStyleId(context, "MUIDialog.Custom"));
  }

  /**
   * This creates a dialog window using the given theme.
   *
   * @param context
   */
  public BaseDialog(Context context, int theme, int viewLayout) {
    super(context, theme);
    init(viewLayout);
  }

  public BaseDialog(Context context, View view) {
    this(context, ResUtil.getStyleId(context, "MUIDialog.Custom"), view);
  }

  public BaseDialog(Context context, int themeResId, View view) {
    super(context, themeResId);
    init(view);
  }

  public BaseDialog(Context context, int viewLayout) {
    this(context, ResUtil.getStyleId(context, "MUIDialog.Custom"), viewLayout);
  }

  public int getResId(String name) {
    if (name == null) return 0;
    // Expects the "R.type.name" form. For example, "R.string.ok" splits into type "string" and
    // name "ok", which are looked up in the app's own package; getIdentifier gives 0 when nothing
    // matches.
    String[] ss = name.split("\\.");
    String type = ss[1];
    String nameres = ss[2];
    return getContext()
        .getResources()
        .getIdentifier(nameres, type, getContext().getPackageName());
  }

  public String getString(int res) {
    return getContext().getResources().getString(res);
  }

  /**
   * Only names that start with "R.string" are resolved; null and any other text come back
   * unchanged.
   */
  public String getString(String name) {
    if (name != null && name.startsWith("R.string")) {
      return getString(getResId(name));
    } else {
      return name;
    }
  }

  @Override
  public void dismiss() {
    super.dismiss();
    if (onWindowDismissListener != null) {
      onWindowDismissListener.onDismiss();
    }
  }

  @Override
  public void setOnWindowShowListener(OnWindowShowListener onWindowShowListener) {
    this.onWindowShowListener = onWindowShowListener;
  }

  @Override
  public void setOnWindowDismissListener(DismissListener onWindowDismissListener) {
    this.onWindowDismissListener = onWindowDismissListener;
  }

  @Override
  public void show() {
    if (onWindowShowListener != null) {
      onWindowShowListener.onShow();
    }
    super.show();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (mSkinInflaterFactory != null) { // set by init(int) before it inflated the content
      return;
    }
    mSkinInflaterFactory = new ThemeViewFactory();
    // A LayoutInflater takes only one factory and throws on a second setFactory, which is why both
    // this method and init(int) first check for an existing one.
    getLayoutInflater().setFactory(mSkinInflaterFactory);
  }

  /** 换肤时刷新弹框 */
  @Override
  public void onThemeUpdate() {
    // mSkinInflaterFactory exists only after init(int) or onCreate. Theme updates can be
    // switched off through isResponseOnSkinChanging.
    if (!isResponseOnSkinChanging) {
      return;
    }
    mSkinInflaterFactory.applyTheme();
  }

  public BaseDialog setDialogSize(int width, int height) {
    // Width and height go straight into the window's layout params, so either pixel sizes or
    // constants such as MATCH_PARENT work; the method returns this for chaining.
    WindowManager.LayoutParams params = getWindow().getAttributes();
    params.width = width;
    params.height = height;
    getWindow().setAttributes(params);
    return this;
  }

  public void init(int layoutResID) {
    // The factory goes on before inflating, so applyTheme reaches the content's views.
    if (mSkinInflaterFactory == null) {
      mSkinInflaterFactory = new ThemeViewFactory();
      getLayoutInflater().setFactory(mSkinInflaterFactory);
    }
    init(getLayoutInflater().inflate(layoutResID, null));
  }

  @Override
  public <T extends View> T findViewById(int id) {
    // Searches only the content view, not the window decor.
    return mContentView.findViewById(id);
  }

  /**
   * 点击事件
   *
   * @param id
   */
  public void onClicks(int id) {}

  /**
   * Any view given this listener passes its id to onClicks, which does nothing in this class.
   */
  public View.OnClickListener onClickListener =
      new View.OnClickListener() {
        @Override
        public void onClick(View target) {
          int id = target.getId();
          onClicks(id);
        }
      };

  public void showToast(String tipStr) {
    // A "R.string.name" text is shown as that resource's string; any other text is shown as given.
    if (tipStr.startsWith("R.string")) {
      tipStr = getString(tipStr);
    }
    if (toast == null) {
      // Built with LENGTH_LONG from the first caller's content view; later calls keep that
      // duration.
      toast = Toast.makeText(mContentView.getContext().getApplicationContext(), tipStr, Toast.LENGTH_LONG);
    } else {
      toast.setText(tipStr);
    }
    toast.show();
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    return super.onTouchEvent(event);
  }
}
