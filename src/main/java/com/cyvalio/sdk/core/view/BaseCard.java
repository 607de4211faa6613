package com.cyvalio.sdk.core.view;

import android.view.View;

/**
 * Each subclass supplies its own view through getView and its action through perform.
 */
public abstract class BaseCard {
    public abstract View getView();

    public abstract void perform();
}
