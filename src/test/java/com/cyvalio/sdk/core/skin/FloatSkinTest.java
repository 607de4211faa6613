/*
 * Builds a real skin package with the aapt tool at test time, adds it to the app's assets and
 * checks that SDK views change text colour once the skin loads. One test goes through the
 * com.mqw.skinconf meta-data and SDK init; the other loads the skin straight through
 * ResourceManager for a registered dialog. Both set mqaw_acct_text to a distinct colour, so the
 * colour on screen shows which skin applied. Polling waits cover the asynchronous load.
 */
package com.cyvalio.sdk.core.skin;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.widget.TextView;

import com.cyvalio.sdk.SdkManager;
import com.cyvalio.sdk.TestSupport;
import com.cyvalio.sdk.core.account.ChangePasswordDialog;
import com.cyvalio.sdk.core.resource.ResourceManager;
import com.cyvalio.sdk.listener.InitSdkListener;
import com.cyvalio.sdk.managementCenter.ManagementCenterActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;

/** O6: the skin named by the com.mqw.skinconf meta-data re-colours the SDK's skinnable views. */
@RunWith(RobolectricTestRunner.class)
public class FloatSkinTest {

    @Before
    public void reset() {
        // Resets the SDK's static state before each test, so the init below starts from scratch
        // and the skin loads anew.
        TestSupport.resetSdk();
    }

    @Test
    public void skinFromMetaDataRecoloursOpenPage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        gameAssetsWithSkin(app, "blue", "<color name=\"mqaw_acct_text\">#FF0000FF</color>");
        // The shadow's mutable package info is edited so later meta-data reads see the added key.
        ApplicationInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo;
        // metaData is null when the manifest declares none, so a Bundle is created first.
        if (info.metaData == null) {
            info.metaData = new Bundle();
        }
        info.metaData.putString("com.mqw.skinconf", "blue");

        Activity page = Robolectric.buildActivity(ManagementCenterActivity.class).setup().get();
        TextView title = (TextView) TestSupport.view(page, "mqaw_title_desc");
        // The default colour 0xFF333333 before init shows that the later blue comes from the skin.
        assertEquals(0xFF333333, title.getCurrentTextColor());
        SdkManager.getInstance().init(page, new InitSdkListener() {
            @Override public void onSuccess() { }
            @Override public void onFailed(String s) { }
        });
        // Loading the skin finishes later, so the test polls until the open page has been
        // recoloured.
        TestSupport.await(() -> title.getCurrentTextColor() == 0xFF0000FF);
    }

    @Test
    public void skinRecoloursADialogWhoseConstructorFilledIt() throws Exception {
        gameAssetsWithSkin(RuntimeEnvironment.getApplication(), "green", "<color name=\"mqaw_acct_text\">#FF00FF00</color>");
        // The constructor fills the account text before the dialog is registered for skin changes,
        // so the test checks that registering later still recolours existing views.
        ChangePasswordDialog dialog = new ChangePasswordDialog(Robolectric.buildActivity(Activity.class).setup().get(), "player");
        dialog.show();
        TextView account = (TextView) TestSupport.view(dialog, "mqaw_change_pwd_account");
        ResourceManager.getInstance().registerListener(dialog);
        // The skin is loaded by its asset file name, NAME.skin, as gameAssetsWithSkin names it.
        ResourceManager.getInstance().load("green.skin", new SkinCallback() {
            @Override public void onStart() { }
            @Override public void onFailed() { }
            @Override public void onSuccess() { }
        });
        TestSupport.await(() -> account.getCurrentTextColor() == 0xFF00FF00);
    }

    /** Builds a skin package (aapt, as a game's build would) and puts it in the app's assets as NAME.skin. */
    private static void gameAssetsWithSkin(Application app, String name, String colors) throws Exception {
        // A temporary project with a manifest, res/values and an assets folder, laid out as aapt
        // expects.
        File dir = Files.createTempDirectory("skin").toFile();
        new File(dir, "res/values").mkdirs();
        new File(dir, "assets").mkdirs();
        write(new File(dir, "AndroidManifest.xml"), "<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\" package=\"com.game.skin\"/>");
        write(new File(dir, "res/values/colors.xml"), "<resources>" + colors + "</resources>");
        // The first run compiles the colours into assets/NAME.skin; the second packs that assets
        // folder into game.apk.
        aapt(dir, "-S", "res", "-F", "assets/" + name + ".skin");
        aapt(dir, "-A", "assets", "-F", "game.apk");
        // addAssetPath is not public API, so it is called by reflection to add game.apk to the
        // app's AssetManager, which makes the .skin file readable as an app asset.
        AssetManager.class.getMethod("addAssetPath", String.class).invoke(app.getAssets(), new File(dir, "game.apk").getPath());
    }

    private static void aapt(File dir, String... args) throws Exception {
        // Shared arguments: -f overwrites earlier output, -M names the manifest and -I points at
        // the framework resources, which must exist at this host path.
        String[] cmd = {"aapt", "package", "-f", "-M", "AndroidManifest.xml", "-I", "/usr/share/android-framework-res/framework-res.apk"};
        String[] all = new String[cmd.length + args.length];
        System.arraycopy(cmd, 0, all, 0, cmd.length);
        System.arraycopy(args, 0, all, cmd.length, args.length);
        // inheritIO prints aapt's output in the test log; any exit code other than 0 fails the
        // test.
        assertEquals(0, new ProcessBuilder(all).directory(dir).inheritIO().start().waitFor());
    }

    private static void write(File file, String text) throws Exception {
        // FileWriter uses the platform default charset, which is enough for the ASCII text written
        // here.
        FileWriter out = new FileWriter(file);
        out.write(text);
        out.close();
    }
}
