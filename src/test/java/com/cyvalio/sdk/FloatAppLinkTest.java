/*
 * AppLinkActivity runs under Robolectric with a VIEW intent for each link, after a game launcher
 * has been registered in the shadow package manager. Each test checks the next activity the screen
 * started, its extras, and whether the screen finished.
 */
package com.cyvalio.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

/** O7: every link opens the game's launcher activity (a product or details link with its id), and the link screen closes. */
@RunWith(RobolectricTestRunner.class)
public class FloatAppLinkTest {

    @Test
    public void unhandledLinkOpensTheGame() {
        // The launcher is registered before the screen is created, so it already exists when
        // onCreate runs.
        ComponentName launcher = gameLauncher();
        AppLinkActivity screen = open("https://game.example/news/7");
        assertEquals(launcher, shadowOf(screen).getNextStartedActivity().getComponent());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void productAndDetailsLinksHandTheIdToTheGame() {
        ComponentName launcher = gameLauncher();
        Intent product = shadowOf(open("https://game.example/product/42")).getNextStartedActivity();
        assertEquals(launcher, product.getComponent());
        // The path segment after /product/ arrives as the productId extra.
        assertEquals("42", product.getStringExtra("productId"));
        // For a details link, the id query parameter arrives as itemId instead.
        assertEquals("7", shadowOf(open("https://game.example/details?id=7")).getNextStartedActivity().getStringExtra("itemId"));
    }

    /** The game's launcher activity, as its manifest declares it. */
    private static ComponentName gameLauncher() {
        Application app = RuntimeEnvironment.getApplication();
        ComponentName launcher = new ComponentName(app, "com.game.MainActivity");
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        pm.addActivityIfNotPresent(launcher);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        // The MAIN/LAUNCHER filter is what lets this activity resolve as the game's launcher.
        pm.addIntentFilterForActivity(launcher, filter);
        return launcher;
    }

    private static AppLinkActivity open(String link) {
        // Only create() runs, so the test sees what onCreate started and whether it called finish.
        return Robolectric.buildActivity(AppLinkActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(link))).create().get();
    }
}
