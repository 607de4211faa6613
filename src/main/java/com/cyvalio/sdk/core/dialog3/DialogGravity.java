package com.cyvalio.sdk.core.dialog3;

import android.view.Gravity;
import android.view.View;

public enum DialogGravity {
  START,
  CENTER,
  END;

  DialogGravity() {}

  /**
   * START and END map to relative Gravity.START and Gravity.END while useRelativeGravity is true.
   * These follow layout direction, so in right-to-left layouts START is on the right.
   */
  public int getGravity() {
    int gravity;
    switch (this) {
      case START:
        gravity = Gravity.LEFT;
        if (useRelativeGravity) gravity = Gravity.START;
        break;
      case CENTER:
        gravity = Gravity.CENTER_HORIZONTAL;
        break;
      case END:
        gravity = Gravity.RIGHT;
        if (useRelativeGravity) gravity = Gravity.END;
        break;
      default:
        throw new IllegalStateException("Invalid gravity constant");
    }
    return gravity;
  }

  /** 返回对应的文字对齐方式 */
  public int getSecondaryGravity() {
    int alignment;
    switch (this) {
      case CENTER:
        alignment = View.TEXT_ALIGNMENT_CENTER;
        break;
      case END:
        alignment = View.TEXT_ALIGNMENT_VIEW_END;
        break;
      case START:
      default:
        alignment = View.TEXT_ALIGNMENT_VIEW_START;
        break;
    }
    return alignment;
  }

  /**
   * Fixed to true in the static block below.
   */
  public static final boolean useRelativeGravity; // 为true时返回START/END，否则返回LEFT/RIGHT

  static {
    useRelativeGravity = true;
  }
}
