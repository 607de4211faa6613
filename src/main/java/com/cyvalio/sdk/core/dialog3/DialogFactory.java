/*
 * A process-wide DialogProvider that builds no dialogs itself: every create method passes its
 * arguments, in order, to the delegate provider and returns that provider's result. The delegate
 * starts as DefaultDialogProvider and can be swapped at any time. Because callers share the one
 * instance from getInstance, a swap changes the dialogs that every later caller gets.
 */
package com.cyvalio.sdk.core.dialog3;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import com.cyvalio.sdk.core.provider.DialogProvider;
import com.cyvalio.sdk.core.provider.InputCallback;
import com.cyvalio.sdk.core.ui.input.InputInfo;
import com.cyvalio.sdk.core.providerimpl.DefaultDialogProvider;

/**
 * 弹框工厂类，单例，可替换创建接口的实现类
 */
public class DialogFactory implements DialogProvider {
  public static volatile DialogFactory instance;

  /**
   * Each create method calls this without a null check, so it must hold a provider before any
   * dialog is requested.
   */
  public DialogProvider delegate = new DefaultDialogProvider();

  public DialogFactory setDelegate(DialogProvider delegate) {
    // Takes effect from the next create call; dialogs already built are not touched. Returning
    // this lets callers write getInstance().setDelegate(p) as one chain.
    this.delegate = delegate;
    return this;
  }

  public static DialogFactory getInstance() {
    // Double-checked locking: the unlocked check skips the lock once the instance exists, the
    // second check stops two racing threads from each building one, and volatile makes the
    // finished object visible to every thread.
    if (instance == null) {
      synchronized (DialogFactory.class) {
        if (instance == null) {
          instance = new DialogFactory();
        }
      }
    }
    return instance;
  }

  @Override
  public Dialog createDialog(
      Context context,
      int titleId,
      String title,
      String message,
      String posBtn,
      DialogInterface.OnClickListener onClickListener) {
    // Titles, buttons, listeners and the returned Dialog are entirely up to the delegate; a null
    // result is passed back as it is.
    return delegate.createDialog(context, titleId, title, message, posBtn, onClickListener);
  }

  @Override
  public Dialog createDialog(
      Context context,
      String title,
      String message,
      String posBtn) {
    return delegate.createDialog(context, title, message, posBtn);
  }

  @Override
  public Dialog createDialog(
      Context context,
      String title,
      String message,
      String posBtn,
      DialogInterface.OnClickListener posListener,
      String negBtn,
      DialogInterface.OnClickListener negListener) {
    return delegate.createDialog(context, title, message, posBtn, posListener, negBtn, negListener);
  }

  @Override
  public Dialog createDialog(
      Context context,
      String title,
      String message,
      DialogInterface.OnClickListener onClickListener,
      String negBtn,
      DialogInterface.OnClickListener negListener) {
    return delegate.createDialog(context, title, message, onClickListener, negBtn, negListener);
  }

  @Override
  public Dialog createDialog(
      Context context,
      String title,
      String message,
      DialogInterface.OnClickListener onClickListener,
      String negBtn) {
    return delegate.createDialog(context, title, message, onClickListener, negBtn);
  }

  @Override
  public Dialog createInputDialog(
      Context context,
      int titleId,
      String title,
      String message,
      InputInfo hint,
      InputCallback inputCallback,
      String text,
      DialogInterface.OnClickListener posListener,
      String text1,
      DialogInterface.OnClickListener negListener) {
    // Forwarded in the same order, including the InputInfo hint and the callback; this class reads
    // none of them.
    return delegate.createInputDialog(
        context, titleId, title, message, hint, inputCallback, text, posListener, text1, negListener);
  }

  @Override
  public Dialog createListDialog(
      Context context,
      String title,
      String[] items,
      DialogInterface.OnClickListener onClickListener) {
    return delegate.createListDialog(context, title, items, onClickListener);
  }

  @Override
  public Dialog createListDialog(
      Context context,
      String title,
      int itemsResId,
      DialogInterface.OnClickListener onClickListener) {
    return delegate.createListDialog(context, title, itemsResId, onClickListener);
  }

  @Override
  public Dialog createChoiceDialog(
      Context context,
      String title,
      String[] items,
      int checkedItem,
      DialogInterface.OnClickListener onClickListener,
      String posBtn,
      String negBtn) {
    // checkedItem is handed over untouched; this class does not check it against the items.
    return delegate.createChoiceDialog(context, title, items, checkedItem, onClickListener, posBtn, negBtn);
  }

  @Override
  public Dialog createChoiceDialog(
      Context context,
      String title,
      int itemsResId,
      int checkedItem,
      DialogInterface.OnClickListener onClickListener,
      String posBtn,
      String negBtn) {
    return delegate.createChoiceDialog(context, title, itemsResId, checkedItem, onClickListener, posBtn, negBtn);
  }
}
