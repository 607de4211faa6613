package com.cyvalio.sdk.core.dialog3;

import android.view.Gravity;
import android.view.View;

public enum DialogGravity {
  START,
  CENTER,
  END;

  DialogGravity() {}

  /**
   * START and END map to relative Gravity.START and Gravity.END while useAbsoluteGravity is true.
   * These follow layout direction, so in right-to-left layouts START is on the right.
   */
  public int getGravity() {
    int idRes;
    switch (this) {
      case START:
        idRes = Gravity.LEFT;
        if (useAbsoluteGravity) idRes = Gravity.START;
        break;
      case CENTER:
        idRes = Gravity.CENTER_HORIZONTAL;
        break;
      case END:
        idRes = Gravity.RIGHT;
        if (useAbsoluteGravity) idRes = Gravity.END;
        break;
      default:
        throw new IllegalStateException("Invalid gravity constant");
    }
    return idRes;
  }

  /** 返回对应的文字对齐方式 */
  public int getSecondaryGravity() {
    int idRes;
    switch (this) {
      case CENTER:
        idRes = View.TEXT_ALIGNMENT_CENTER;
        break;
      case END:
        idRes = View.TEXT_ALIGNMENT_VIEW_END;
        break;
      case START:
      default:
        idRes = View.TEXT_ALIGNMENT_VIEW_START;
        break;
    }
    return idRes;
  }

  /**
   * Fixed to true in the static block below.
   */
  public static final boolean useAbsoluteGravity; // 为true时返回START/END，否则返回LEFT/RIGHT

  static {
    useAbsoluteGravity = true;
  }
}
