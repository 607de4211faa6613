// Stand-in for the TapTap update callback (com.taptap.sdk.update.TapTapUpdateCallback).
package com.taptap.sdk.update;

public interface TapTapUpdateCallback {

    void onCancel();
}
