/*
 * Exercises the SDK's UI layer under Robolectric: alert dialogs and their button callbacks, the
 * DialogManager queue that orders GuideTipManager tips and prioritized requests, and each dialog
 * kind's layout. It also covers lookups by resource name, skin loading, web view settings, input
 * widgets, fragment navigation, and the image and layout loaders. Every test starts from resetSdk,
 * so singletons such as DialogManager and ResourceManager are new. Widgets are read by id name
 * through TestSupport, and clicks are followed by idle() so dismissals and the next queued dialog
 * have happened before the asserts.
 */
package com.cyvalio.sdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static com.cyvalio.sdk.TestSupport.click;
import static com.cyvalio.sdk.TestSupport.idle;
import static com.cyvalio.sdk.TestSupport.text;
import static com.cyvalio.sdk.TestSupport.view;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;

import com.cyvalio.sdk.R;
import com.cyvalio.sdk.TestSupport;
import com.cyvalio.sdk.basecommon.common.utils.ResUtil;
import com.cyvalio.sdk.core.agreement.AgreementFragment;
import com.cyvalio.sdk.core.alert.Dialog2;
import com.cyvalio.sdk.core.agreement.BaseAgreementFragment;
import com.cyvalio.sdk.core.alert.DialogButton;
import com.cyvalio.sdk.core.config2.XuiEnv;
import com.cyvalio.sdk.core.dialog.DialogManager;
import com.cyvalio.sdk.core.dialog.LoadingDialog;
import com.cyvalio.sdk.core.dialog3.DialogFactory;
import com.cyvalio.sdk.core.dialog3.FrameAnimDialog;
import com.cyvalio.sdk.core.dialogqueue.DialogRequest;
import com.cyvalio.sdk.core.model.EventRecord;
import com.cyvalio.sdk.core.resource.ResourceManager;
import com.cyvalio.sdk.core.skin.SkinCallback;
import com.cyvalio.sdk.core.theme.ThemeListener;
import com.cyvalio.sdk.core.ui.FragmentNavigator;
import com.cyvalio.sdk.core.ui.GuideTipManager;
import com.cyvalio.sdk.core.ui.ImageLoader;
import com.cyvalio.sdk.core.ui2.AssetLoader;
import com.cyvalio.sdk.core.ui2.MessageUtil;
import com.cyvalio.sdk.core.ui3.BaseContainerView;
import com.cyvalio.sdk.core.ui3.DialogHelper;
import com.cyvalio.sdk.core.ui3.NoticeDialog;
import com.cyvalio.sdk.core.ui3.ToastWrapper;
import com.cyvalio.sdk.core.widget.MultiLineEditText;
import com.cyvalio.sdk.core.widget.PasswordMaskTransformation;
import com.cyvalio.sdk.v2.view.GuideTipsDialog;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** The SDK's dialogs, the dialog queue, its layouts and skin, as the screens use them. */
@RunWith(RobolectricTestRunner.class)
public class DialogsTest {

    /**
     * JUnit makes a new test instance per method, so each test gets its own activity, already
     * taken through create, start and resume by setup().
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Before
    public void reset() {
        // Clears the SDK statics an earlier test of this class left behind.
        TestSupport.resetSdk();
    }

    @Test
    public void exitDialogShowsItsMessageAndCallsBackTheButtonPressed() {
        final List<DialogButton> pressed = new ArrayList<>();
        // One listener serves both buttons and records which one fired, so the list shows the
        // order of presses.
        Dialog2.DialogClickListener record = new Dialog2.DialogClickListener() {
            @Override
            public void onClick(Dialog2 dialog, DialogButton which) {
                pressed.add(which);
            }
        };
        // MessageUtil resolves the R.string-prefixed name to its text.
        String message = MessageUtil.getString(activity, "R.string.mqaw_exit_app_message");
        Dialog2 dialog = new Dialog2.DialogBuilder(activity).content(Html.fromHtml(message))
                .positiveText(MessageUtil.getString(activity, "R.string.mqaw_confirm"))
                .negativeText(MessageUtil.getString(activity, "R.string.mqaw_cancel"))
                .onPositive(record).onNegative(record).show();

        assertEquals(message, text(dialog, "mqaw_alert_content"));
        // No neutral text was given, so that button stays hidden.
        assertEquals(View.GONE, view(dialog, "mqaw_alert_neutral").getVisibility());
        // The negative press dismisses the dialog, so it is shown again before the positive button
        // is pressed.
        view(dialog, "mqaw_alert_negative").performClick();
        assertFalse(dialog.isShowing());
        dialog.show();
        view(dialog, "mqaw_alert_positive").performClick();
        // Each press called back once, in press order.
        assertEquals("[NEGATIVE, POSITIVE]", pressed.toString());
    }

    @Test
    public void queueShowsDialogsOneAfterAnotherInOrder() throws Exception {
        GuideTipManager tips = GuideTipManager.getInstance();
        // The tip with a = 1 and a url later shows as the GuideTipsDialog; the two with a = 0 show
        // as alerts titled by c.
        tips.showTip(activity, tip("{\"a\":1,\"b\":\"http://127.0.0.1/tip\"}"));
        tips.showTip(activity, tip("{\"a\":0,\"c\":\"first\",\"e\":\"OK\"}"));
        tips.showTip(activity, tip("{\"a\":0,\"c\":\"second\",\"e\":\"OK\"}"));
        NoticeDialog urgent = new NoticeDialog(activity, "urgent");
        // Added last with priority 5, the notice is nonetheless the latest dialog shown, ahead of
        // the tips.
        DialogManager.getInstance().show(new DialogRequest(new DialogRequest.DialogTaskBuilder().setPriority(5).setDialog(urgent)));
        assertSame(urgent, ShadowDialog.getLatestDialog());

        // Its confirm view closes it, and idle lets the queue show its next entry.
        urgent.getEnsureView().performClick();
        idle();
        GuideTipsDialog guide = (GuideTipsDialog) ShadowDialog.getLatestDialog();
        assertTrue(guide.isShowing());
        // Closing the guide brings up the first alert, so the tips return in the order they were
        // added.
        view(guide, "mqaw_iv_close").performClick();
        Dialog first = ShadowDialog.getLatestDialog();
        assertEquals("first", text(first, "mqaw_alert_title"));
        // click also idles, so the second alert is already up when read.
        click(first, "mqaw_alert_positive");
        Dialog second = ShadowDialog.getLatestDialog();
        assertEquals("second", text(second, "mqaw_alert_title"));
        // A direct dismiss, not a button, must also advance the queue; afterwards both current and
        // pending are empty.
        second.dismiss();
        idle();
        assertNull(DialogManager.getInstance().current);
        assertTrue(DialogManager.getInstance().pending.isEmpty());
    }

    @Test
    public void eachDialogKindOpensWithItsLayout() throws Exception {
        // The theme is applied before any dialog below inflates its layout.
        XuiEnv.applyTheme(activity);
        Dialog waiting = DialogHelper.showDialog(activity);
        assertTrue(waiting instanceof LoadingDialog && waiting.isShowing());
        // Once the dialog shows, the waiting image carries an animation.
        assertTrue(view(waiting, "mqaw_waiting_img").getAnimation() != null);

        // The message passed in lands in mqaw_dialog_tip_message.
        DialogManager.getInstance().showDialog(activity, 102, "limit");
        assertEquals("limit", text(ShadowDialog.getLatestDialog(), "mqaw_dialog_tip_message"));

        Dialog system = DialogFactory.getInstance().createDialog(activity, "title", "message", "OK");
        system.show();
        assertTrue(system.isShowing());

        ToastWrapper.makeToast(activity, "saved", Toast.LENGTH_SHORT).show();
        // This toast uses the SDK layout, so its text sits in mqaw_toast_game, where
        // TestSupport.toast reads it.
        assertEquals("saved", text(ShadowToast.getLatestToast().getView(), "mqaw_toast_game"));

        // every layout the screens look up inflates, with its widgets, styles and drawables
        LayoutInflater inflater = LayoutInflater.from(activity);
        // The path is relative to the directory the tests run in, and each file name without .xml
        // is the layout's resource name. A layout that fails to inflate throws and fails the test.
        // The parent with attachToRoot false resolves layout params without attaching anything.
        for (String file : new File("src/main/res/layout").list()) {
            inflater.inflate(ResUtil.getLayoutId(activity, file.replace(".xml", "")), new FrameLayout(activity), false);
        }
    }

    @Test
    public void missingNamesAndSkinsFailQuietly() throws Exception {
        // Unknown names give 0 rather than throwing.
        assertEquals(0, ResUtil.getLayoutId(activity, "mqaw_no_such_layout"));
        assertEquals(0, ResUtil.getResId(activity, "mqaw_no_type"));
        // An R.string-prefixed name that does not exist yields an empty result, while text without
        // the prefix comes back unchanged.
        assertEquals("", MessageUtil.getString(activity, "R.string.mqaw_no_such_string"));
        assertEquals("plain text", MessageUtil.getString(activity, "plain text"));

        final List<String> events = new ArrayList<>();
        ResourceManager skins = ResourceManager.getInstance();
        skins.registerListener(new ThemeListener() {
            @Override
            public void onThemeUpdate() {
                events.add("update");
            }
        });
        // The skin file does not exist: the callback sees start and then failed, and the theme
        // listener hears no update.
        skins.load("missing.skin", new SkinCallback() {
            @Override public void onStart() { events.add("start"); }
            @Override public void onFailed() { events.add("failed"); }
            @Override public void onSuccess() { events.add("success"); }
        });
        // The outcome arrives later, so the test waits for two events before checking which ones
        // they were.
        TestSupport.await(() -> events.size() == 2);
        assertEquals("[start, failed]", events.toString());
        // After the failure the built-in skin stays in use.
        assertFalse(skins.isExternalSkin());
    }

    @Test
    public void webPagesLoadSecurelyAndFollowLinks() {
        // a notice's linked page takes in nothing over plain HTTP
        com.cyvalio.sdk.core.dialog2.NoticeDialog notice = new com.cyvalio.sdk.core.dialog2.NoticeDialog(activity, "https://example.com/notice");
        notice.show();
        // MIXED_CONTENT_NEVER_ALLOW keeps an https page from loading any http subresource.
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, notice.webView.getSettings().getMixedContentMode());
        // the guide page follows a web link or a redirect itself
        GuideTipsDialog guide = new GuideTipsDialog(activity, "https://example.com/guide");
        guide.show();
        // false means the WebView loads the url itself instead of the SDK taking it over.
        assertFalse(shadowOf(guide.webview).getWebViewClient().shouldOverrideUrlLoading(guide.webview, "https://example.com/next"));
        // the play-limit page loads a page, whose end dismisses its loading dialog
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        AgreementFragment limit = new AgreementFragment();
        limit.setAgreementType(AgreementFragment.TYPE_LIMIT);
        // commitNow runs the fragment's view creation at once, so webView is set by the next line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, limit).commitNow();
        // The limit page goes in through loadDataWithBaseURL, so the shadow records that call.
        assertNotNull(shadowOf(limit.webView).getLastLoadDataWithBaseURL());
    }

    @Test
    public void frameDialogClosedBeforeItShowsJustCloses() {
        // Two framework drawables serve as the frames.
        FrameAnimDialog frames = new FrameAnimDialog(activity, new int[]{android.R.drawable.star_on, android.R.drawable.star_off});
        // Dismissing before any show must not throw, and it leaves the dialog not showing.
        frames.dismiss();
        assertFalse(frames.isShowing());
    }

    @Test
    public void inputWidgetsMaskAndTrimTheirText() {
        CharSequence masked = PasswordMaskTransformation.getInstance().getTransformation("secret1", null);
        // The transformed "secret1" starts with '*', the mask character.
        assertEquals('*', masked.subSequence(0, 3).charAt(0));

        // maxCount 5 with the 11-character "hello world" keeps only the first five, "hello".
        AttributeSet attrs = Robolectric.buildAttributeSet().addAttribute(R.attr.mlet_maxCount, "5")
                .addAttribute(R.attr.mlet_contentText, "hello world").build();
        MultiLineEditText box = new MultiLineEditText(activity, attrs);
        assertEquals("hello", box.getContentText());
        // A nonzero hint colour comes from the widget's own defaults.
        assertTrue(box.getEditText().getCurrentHintTextColor() != 0);
        // After the limit drops to 3, the x inserted at position 1 is not kept, and the content
        // reads "ell".
        box.setMaxCount(3);
        box.getEditText().setSelection(1);
        box.getEditText().getText().insert(1, "x");
        assertEquals("ell", box.getContentText());
    }

    @Test
    public void pagesGoBackToTheAskedPageOrCloseTheScreen() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Ties the navigator to host's fragment manager.
        FragmentNavigator pages = FragmentNavigator.attach(host);
        Page first = new Page();
        // Page sits at the bottom with two OtherPages above it; idle lets the transactions commit
        // before popping.
        pages.pushFragment(first);
        pages.pushFragment(new OtherPage());
        pages.pushFragment(new OtherPage());
        idle();
        // Popping back to Page removes both OtherPages and leaves the screen open.
        pages.popFragmentAndOpen(Page.class);
        assertSame(first, pages.getTopFragment());
        assertFalse(host.isFinishing());
        // No OtherPage is left below the top, so the navigator finishes the host instead.
        pages.popFragmentAndOpen(OtherPage.class);
        assertTrue(host.isFinishing());

        FragmentActivity empty = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // With no pages at all, asking for any class finishes the screen.
        FragmentNavigator.attach(empty).popFragmentAndOpen(Page.class);
        assertTrue(empty.isFinishing());
    }

    /**
     * A minimal concrete page for the navigator; OtherPage extends it only to be a different
     * class.
     */
    public static class Page extends BaseAgreementFragment {
        @Override public void onViewCreated(View view) { }
        @Override public void onClick(int viewId) { }
        /**
         * The layout is named in the R.layout-prefixed form the SDK's lookup takes.
         */
        @Override public String getLayoutName() { return "R.layout.mqaw_fragment_webview"; }
        @Override public String getToolbarTitle() { return ""; }
    }

    public static class OtherPage extends Page {
    }

    @Test
    public void containerViewOnACompatScreenTakesSkinnedViews() {
        ActivityController<AppCompatActivity> compat = Robolectric.buildActivity(AppCompatActivity.class);
        // The theme is set on the activity before setup(), so it is already in place when the
        // activity is created.
        compat.get().setTheme(ResUtil.getResId(activity, "R.style.XUITheme_Phone"));
        Activity screen = compat.setup().get();
        BaseContainerView page = new BaseContainerView(screen, new FrameLayout(screen)) {
            @Override public void onClick(View v) { }
        };
        // Binding textColor to a colour resource adds exactly one item to the page's view factory.
        page.setupView(new TextView(screen), "textColor", ResUtil.getResId(screen, "R.color.mqaw_red"));
        assertEquals(1, page.viewFactory.items.size());
    }

    @Test
    public void loadersGiveTheImageAndLayoutAskedFor() {
        ImageView view = new ImageView(activity);
        Bitmap image = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        // With the bitmap already cached under that url, loadImage sets that same object on the
        // view at once.
        ImageLoader.getInstance().cache.put("http://127.0.0.1/icon.png", image);
        ImageLoader.getInstance().loadImage(view, "http://127.0.0.1/icon.png");
        assertSame(image, ((BitmapDrawable) view.getDrawable()).getBitmap());

        assertNotNull(AssetLoader.getInstance(activity).loadBitmap("images/android-logo-mask.png")); // the framework's
        AssetLoader.assetDir = "res/layout/"; // compiled layouts: this build puts none under assets/
        View page = AssetLoader.getInstance(activity).inflateLayout("mqaw_fragment_webview.xml");
        // assetDir is static, so it goes straight back to assets/; otherwise later loads would
        // read from res/layout/.
        AssetLoader.assetDir = "assets/";
        // The inflated root is the layout's container view, identified by its id.
        assertEquals(ResUtil.getResId(activity, "R.id.mqaw_agreement_container"), page.getId());
    }

    /**
     * Builds a tip record from JSON through EventRecord's own parser, as the queue test feeds
     * GuideTipManager.
     */
    private static EventRecord tip(String json) throws Exception {
        EventRecord tip = new EventRecord();
        tip.fromJson(new JSONObject(json));
        return tip;
    }
}
