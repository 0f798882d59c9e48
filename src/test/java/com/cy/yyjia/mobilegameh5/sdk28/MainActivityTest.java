/*
 * Robolectric tests that drive MainActivity with the SdkManager shown alongside. They cover the
 * privacy dialogs, the two permission tips, loading the game page in the X5 or the system WebView,
 * intercepting logout and payment links, logging out and back in, the back key, and a repeated
 * launcher start. Each scenario builds its own activity through start() or gamePage(), then reads
 * dialogs, toasts, started intents and the page through Robolectric shadows. assertExits turns
 * System.exit into an exception so that exit paths can be asserted without ending the test JVM.
 */
package com.cy.yyjia.mobilegameh5.sdk28;

import static com.cy.yyjia.mobilegameh5.sdk28.dialog.privacyDialogStyle1.URL_APP_AGREEMENT;
import static com.cy.yyjia.mobilegameh5.sdk28.dialog.privacyDialogStyle1.URL_PRIVACY;
import static com.cy.yyjia.mobilegameh5.sdk28.dialog.privacyDialogStyle1.URL_THIRD_INFO;
import static com.cy.yyjia.mobilegameh5.sdk28.dialog.privacyDialogStyle1.URL_USE_RULES;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import com.cy.yyjia.sdk.activity.WebViewActivity;
import com.cy.yyjia.sdk.center.SdkManager;
import com.cy.yyjia.sdk.model.SPModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Equals the address SdkManager.getGameUrl returns when the system property sdk.game.url is
     * not set.
     */
    static final String GAME_URL = "http://localhost:8080/game.html";
    static final String WECHAT_PAY = "weixin://wap/pay?prepayid=1";
    static final String ALIPAY = "alipays://platformapi/startapp";

    /**
     * setup() runs the whole creation sequence through resume, so SDK init and any first dialog
     * have already happened when this returns.
     */
    static MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** A returning user's game page. */
    static MainActivity gamePage() {
        // Storing the agreement before creation makes the activity skip the first privacy dialog;
        // returningUserOnHarmonyOsGetsSystemWebView asserts that no dialog appears.
        SPModel.setIsAgree(RuntimeEnvironment.getApplication(), true);
        MainActivity activity = start();
        answerPermissions(activity);
        return activity;
    }

    /** Answers, as the system does, each permission the SDK asks for: the user dismisses it. */
    static void answerPermissions(MainActivity activity) {
        ShadowActivity.IntentForResult request;
        // Each answer leads SdkManager to request the next permission, so the loop runs until no
        // request is pending and both requests are answered as denied.
        while ((request = shadowOf(activity).getNextStartedActivityForResult()) != null) {
            shadowOf(activity).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        }
    }

    /** The one page in fl_content, as the system WebView that draws it. */
    static android.webkit.WebView page(MainActivity activity) {
        ViewGroup content = activity.findViewById(R.id.fl_content);
        // Requiring exactly one child also catches an old page left behind after logging in again.
        assertEquals(1, content.getChildCount());
        View view = content.getChildAt(0);
        // The X5 WebView wraps a system WebView that getView() returns; on HarmonyOS fl_content
        // holds the system WebView itself.
        return view instanceof com.tencent.smtt.sdk.WebView
                ? (android.webkit.WebView) ((com.tencent.smtt.sdk.WebView) view).getView()
                : (android.webkit.WebView) view;
    }

    static void assertExits(Runnable action) {
        // Every permission check passes, so installing and later removing this manager succeeds,
        // but checkExit throws and carries the status, which turns System.exit(n) into a catchable
        // "exit n".
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            action.run();
            // fail throws an AssertionError rather than a SecurityException, so the catch below
            // does not swallow it.
            fail("no exit");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            // Removing the manager in finally lets later tests and the runner exit normally even
            // when the assertion fails.
            System.setSecurityManager(null);
        }
    }

    /** The launch: splash and dialog 1, "agree", the two permission tips, the game page. */
    @Test
    public void launchReachesGamePage() {
        MainActivity activity = start();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // A dialog that cannot be cancelled cannot be dismissed with back or an outside tap, so
        // the user must choose a button.
        assertFalse(shadowOf(dialog).isCancelable());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_splash).getVisibility());

        dialog.findViewById(R.id.btn_ok).performClick();
        assertTrue(SPModel.getIsAgree(activity));
        View tip = activity.findViewById(R.id.llTipContent);
        TextView title = activity.findViewById(R.id.tvTitle);
        // The tips follow SdkManager's PERMISSIONS order: type 1 for phone state, then type 2 for
        // storage. The flow continues although both are denied.
        for (String expected : new String[]{"需要申请设备信息权限", "需要申请储存权限"}) {
            assertEquals(View.VISIBLE, tip.getVisibility());
            assertEquals(expected, title.getText().toString());
            ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
            shadowOf(activity).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        }
        // After the last answer SdkManager calls showPermissionView(3), which hides the tip.
        assertEquals(View.GONE, tip.getVisibility());

        android.webkit.WebView page = page(activity);
        assertEquals(GAME_URL, shadowOf(page).getLastLoadedUrl());
        assertTrue(page.getSettings().getJavaScriptEnabled());
        assertNotNull(shadowOf(page).getJavascriptInterface("sdk"));
        String cookie = com.tencent.smtt.sdk.CookieManager.getInstance().getCookie(GAME_URL);
        // The cookie store joins cookies with "; " while getCookies uses ";". For example,
        // "uid=123456; token=abc" is normalised to "uid=123456;token=abc" before comparing.
        assertEquals(SdkManager.getInstance().getCookies(activity), cookie.replace("; ", ";"));
        assertEquals(View.GONE, activity.findViewById(R.id.iv_splash).getVisibility());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void returningUserOnHarmonyOsGetsSystemWebView() {
        // A non-empty platform version is what SystemUtils.isHarmonyOs checks, so the activity
        // takes its system-WebView path.
        ShadowSystemProperties.override("hw_sc.build.platform.version", "2.0.0");
        MainActivity activity = gamePage();
        assertNull(ShadowDialog.getLatestDialog());
        android.webkit.WebView page = page(activity);
        // assertSame shows that the system WebView is the direct child and is not wrapped.
        assertSame(page, ((ViewGroup) activity.findViewById(R.id.fl_content)).getChildAt(0));
        assertEquals(GAME_URL, shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void declineOpensSecondDialogThatExitsOrAgrees() {
        // The false run ends by exiting and the true run by reaching the game, each with a freshly
        // built activity.
        for (boolean agree : new boolean[]{false, true}) {
            MainActivity activity = start();
            Dialog first = ShadowDialog.getLatestDialog();
            first.findViewById(R.id.btn_cancel).performClick();
            Dialog second = ShadowDialog.getLatestDialog();
            assertNotSame(first, second);
            assertFalse(first.isShowing());
            assertTrue(second.isShowing());
            if (!agree) {
                // Declining the second dialog must end the process with status 0.
                assertExits(() -> second.findViewById(R.id.btn_cancel).performClick());
                continue;
            }
            second.findViewById(R.id.btn_ok).performClick();
            answerPermissions(activity);
            assertEquals(GAME_URL, shadowOf(page(activity)).getLastLoadedUrl());
        }
    }

    @Test
    public void policyLinksOpenTheirPages() {
        MainActivity activity = start();
        Dialog first = ShadowDialog.getLatestDialog();
        // The first dialog has five titled links, with the privacy policy linked twice; the second
        // dialog has two.
        assertLinks(activity, first, URL_PRIVACY, URL_APP_AGREEMENT, URL_THIRD_INFO, URL_USE_RULES, URL_PRIVACY);
        first.findViewById(R.id.btn_cancel).performClick();
        assertLinks(activity, ShadowDialog.getLatestDialog(), URL_APP_AGREEMENT, URL_PRIVACY);
    }

    /** Taps each 《…》 title in text order; each opens WebViewActivity on its own address. */
    static void assertLinks(MainActivity activity, Dialog dialog, String... urls) {
        Spanned text = (Spanned) ((TextView) dialog.findViewById(R.id.tvPrivacyContent)).getText();
        ClickableSpan[] spans = text.getSpans(0, text.length(), ClickableSpan.class);
        assertEquals(urls.length, spans.length);
        for (int i = 0; i < spans.length; i++) {
            // Each span must cover one whole 《…》 title with no bracket inside, so a span covering
            // only part of a title fails here.
            String title = text.subSequence(text.getSpanStart(spans[i]), text.getSpanEnd(spans[i])).toString();
            assertTrue(title, title.matches("《[^《》]+》"));
            // The span's handler is called directly, and the intent it starts is read back from
            // the activity's shadow.
            spans[i].onClick(null);
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals(urls[i], intent.getStringExtra("url"));
            // Building the viewer from the captured intent checks that the address given in "url"
            // is the one actually loaded.
            Activity viewer = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
            ViewGroup content = viewer.findViewById(android.R.id.content);
            assertEquals(urls[i], shadowOf((android.webkit.WebView) content.getChildAt(0)).getLastLoadedUrl());
        }
    }

    @Test
    public void initErrorWithoutNetworkShowsMessage() {
        // With no active network, SdkManager.agreement reports onError before asking for any
        // permission, which explains the long toast, no pending request and an empty fl_content.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class))
                .setActiveNetworkInfo(null);
        MainActivity activity = start();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        assertFalse(ShadowToast.getTextOfLatestToast().isEmpty());
        assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertEquals(0, ((ViewGroup) activity.findViewById(R.id.fl_content)).getChildCount());
    }

    @Test
    public void gamePageLinksOnBothWebViews() {
        assertGamePageLinks(gamePage());
        // The second activity is built after the override, so the same checks run against the
        // system WebView instead of X5.
        ShadowSystemProperties.override("hw_sc.build.platform.version", "2.0.0");
        assertGamePageLinks(gamePage());
    }

    static void assertGamePageLinks(MainActivity activity) {
        android.webkit.WebView page = page(activity);
        WebViewClient client = shadowOf(page).getWebViewClient();
        // The logout address is still loaded by the page (false), but seeing it brings the splash
        // back.
        assertFalse(client.shouldOverrideUrlLoading(page, "http://www.gamesite.example/index.php?ac=logout&refer=1"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_splash).getVisibility());

        // The WeChat pay scheme is consumed and handed to another app as a VIEW intent carrying
        // the same URI.
        assertTrue(client.shouldOverrideUrlLoading(page, WECHAT_PAY));
        assertEquals(Uri.parse(WECHAT_PAY), shadowOf(activity).getNextStartedActivity().getData());

        // Alipay links are only taken over while the Alipay package is installed; otherwise the
        // page gets them.
        assertFalse(client.shouldOverrideUrlLoading(page, ALIPAY));
        PackageInfo alipay = new PackageInfo();
        alipay.packageName = "com.eg.android.AlipayGphone";
        shadowOf(activity.getPackageManager()).installPackage(alipay);
        assertTrue(client.shouldOverrideUrlLoading(page, ALIPAY));
        assertEquals(Uri.parse(ALIPAY), shadowOf(activity).getNextStartedActivity().getData());
        // Removing the package again keeps the installed-package state as it was for the last
        // check and for the second WebView run.
        shadowOf(activity.getPackageManager()).removePackage(alipay.packageName);

        assertFalse(client.shouldOverrideUrlLoading(page, "http://localhost:8080/next.html"));
    }

    /** Without WeChat the pay link gives ToastUtils' short toast instead of a crash. */
    @Test
    public void weChatPayWithoutWeChatShowsToast() {
        MainActivity activity = gamePage();
        // With checkActivities on, startActivity throws ActivityNotFoundException when nothing
        // resolves, which drives Utils.startThirdPartyApp into its toast branch.
        shadowOf(activity.getApplication()).checkActivities(true);
        android.webkit.WebView page = page(activity);
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, WECHAT_PAY));
        Toast toast = ShadowToast.getLatestToast();
        assertEquals(Color.WHITE, ((TextView) toast.getView().findViewById(R.id.text)).getCurrentTextColor());
        assertEquals(Gravity.BOTTOM, toast.getGravity());
        assertEquals(150, toast.getYOffset());
        assertEquals(Toast.LENGTH_SHORT, toast.getDuration());
    }

    @Test
    public void logoutThenSignInShowsOneFreshPage() {
        MainActivity activity = gamePage();
        android.webkit.WebView old = page(activity);
        // Logging out through the SDK reaches the activity's logout listener, which shows the
        // splash and hides the page but keeps it in fl_content.
        SdkManager.getInstance().logout();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_splash).getVisibility());
        assertEquals(View.GONE, ((ViewGroup) activity.findViewById(R.id.fl_content)).getChildAt(0).getVisibility());

        SdkManager.getInstance().login();
        // page() requires a single child, so the old page must have been removed and replaced by
        // the new one.
        assertNotSame(old, page(activity));
        assertEquals(GAME_URL, shadowOf(page(activity)).getLastLoadedUrl());
        assertEquals(View.GONE, activity.findViewById(R.id.iv_splash).getVisibility());
    }

    @Test
    public void backKeyGoesBackThenAsksTwiceToExit() throws InterruptedException {
        MainActivity activity = gamePage();
        android.webkit.WebView page = page(activity);
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        shadowOf(page).setCanGoBack(true);
        // With history the key is consumed and only goBack runs, exactly once.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals(1, shadowOf(page).getGoBackInvocations());

        shadowOf(page).setCanGoBack(false);
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals(activity.getString(R.string.toast_exit_app), ShadowToast.getTextOfLatestToast());
        // Waiting 2.1 seconds lets the exit window lapse, so the next press shows the toast again
        // instead of exiting.
        Thread.sleep(2100);
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals(2, ShadowToast.shownToastCount());
        // The exit does not use finish(); the immediate fourth press calls System.exit(0), which
        // assertExits catches.
        assertFalse(activity.isFinishing());
        assertExits(() -> activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
    }

    @Test
    public void repeatedLauncherStartFinishes() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, launcher);
        // A launcher start of an activity that is not the task root must finish and exit during
        // create, before any layout is set, so fl_content stays absent.
        shadowOf(controller.get()).setIsTaskRoot(false);
        assertExits(controller::create);
        assertTrue(controller.get().isFinishing());
        assertNull(controller.get().findViewById(R.id.fl_content));
    }
}
