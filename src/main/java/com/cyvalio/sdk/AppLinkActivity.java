/*
 * Receives deep-link intents and turns the URI path into an extra on this app's own launch intent.
 * It then starts that launch intent and closes itself. onCreate and onNewIntent both pass their
 * intent to handleIntent, so a link that arrives while the activity already exists is routed the
 * same way as the first one.
 */
package com.cyvalio.sdk;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class AppLinkActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleIntent(getIntent());
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    /**
     * A missing intent or data URI opens the game's launcher activity. Every path ends in finish(), so
     * this screen never stays open.
     */
    public final void handleIntent(Intent intent) {
        if (intent == null || intent.getData() == null) {
            startActivity(getPackageManager().getLaunchIntentForPackage(getPackageName()));
            finish();
            return;
        }

        Uri uri = intent.getData();
        String path = uri.getPath();

        // A URI with no path starts nothing and only finishes.
        if (path != null) {
            // /product/42 gives productId "42". /details?id=7 gives itemId "7", and itemId is null
            // when id is absent. /details must match exactly.
            if (path.startsWith("/product/")) {
                String productId = uri.getLastPathSegment();
                openProduct(productId);
            } else if (path.equals("/details")) {
                String itemId = uri.getQueryParameter("id");
                openDetails(itemId);
            } else {
                startActivity(getPackageManager().getLaunchIntentForPackage(getPackageName()));
            }
        }

        finish();
    }

    /**
     * Each call builds a fresh launch intent for this package, so the extra goes to the app's main
     * entry activity.
     */
    public final void openProduct(String productId) {
        startActivity(getPackageManager().getLaunchIntentForPackage(getPackageName()).putExtra("productId", productId));
    }

    public final void openDetails(String itemId) {
        startActivity(getPackageManager().getLaunchIntentForPackage(getPackageName()).putExtra("itemId", itemId));
    }
}
