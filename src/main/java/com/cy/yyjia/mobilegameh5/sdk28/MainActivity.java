/*
 * Hosts an H5 game in a WebView and connects it to the SdkManager singleton. onCreate looks up the
 * views, shows the privacy dialog when no consent is stored, then registers the init, login, pay,
 * logout and exit listeners before calling init. Consent, whether it comes from either dialog or
 * from SPModel, reaches the SDK through agreement(). Init success starts login, and login success
 * builds a fresh WebView, syncs cookies, loads the game URL and hides the splash; logout shows the
 * splash again over the hidden WebView. Harmony OS gets the platform WebView and other systems the
 * com.tencent.smtt.sdk one, and back presses walk page history before a two-press exit.
 */
package com.cy.yyjia.mobilegameh5.sdk28;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cy.yyjia.mobilegameh5.sdk28.dialog.onDialogClickListener;
import com.cy.yyjia.mobilegameh5.sdk28.dialog.privacyDialogStyle1;
import com.cy.yyjia.mobilegameh5.sdk28.dialog.privacyDialogStyle2;
import com.cy.yyjia.sdk.center.SdkManager;
import com.cy.yyjia.sdk.listener.ExitGameListener;
import com.cy.yyjia.sdk.listener.InitListener;
import com.cy.yyjia.sdk.listener.LoginListener;
import com.cy.yyjia.sdk.listener.LogoutListener;
import com.cy.yyjia.sdk.listener.PayListener;
import com.cy.yyjia.sdk.model.SPModel;
import com.cy.yyjia.sdk.utils.LogUtils;
import com.cy.yyjia.sdk.utils.SystemUtils;
import com.cy.yyjia.sdk.utils.ThirdPayUtils;

public class MainActivity extends Activity {

    /**
     * Holds the same object as this and is set in onCreate, so the anonymous listeners and dialogs
     * below can pass the activity as a Context.
     */
    private Activity mActivity;
    private ImageView ivSplash;
    /**
     * Set by createWebView on each login that does not run on Harmony OS, and stays null
     * otherwise, so shared code such as onKeyDown checks it for null.
     */
    private com.tencent.smtt.sdk.WebView mWebView;
    /**
     * Set by createWebView on each login that runs on Harmony OS, and stays null otherwise.
     */
    private WebView mSystemWebView;

    private Object webViewObj;
    /**
     * Filled in by showPermissionTip when the SDK asks for a permission explanation.
     */
    TextView mTvTitle, mTvText;
    LinearLayout mLlTipContent;


    /**
     * Time of the last back press that showed the exit toast. It starts at 0, so the first press
     * always shows the toast rather than exiting.
     */
    private long mLastPressTime = 0;


    /**
     * Receives the WebView built on every login success and is emptied before each new one is
     * added.
     */
    private FrameLayout flContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //禁止启动器重复启动
        if (!isTaskRoot()) {
            Intent intent = getIntent();
            String action = intent.getAction();
            if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN.equals(action)) {
                finish();
                return;
            }
        }

        setContentView(R.layout.activity_main);

        mActivity = MainActivity.this;

        // initView must run first because the dialogs and SDK callbacks use the fields it fills.
        // showAgreementDialog only prompts; when consent is already stored, initSDK sends
        // agreement() itself.
        initView();
        showAgreementDialog();
        initSDK();
    }

    //隐私政策协议弹窗
    private void showAgreementDialog() {
        // Stored consent skips both dialogs, and initSDK then reports it to the SDK.
        if (SPModel.getIsAgree(mActivity)) {
            return;
        }
        //同意隐私则通知SDK；不同意则显示第二个弹窗
        privacyDialogStyle1 privacyDialog = new privacyDialogStyle1(mActivity, new onDialogClickListener() {
            @Override
            public void clickOk() {

                clickAgreePrivacy();
            }

            @Override
            public void clickCancel() {
                show2Dialog();

            }
        });
        // Back presses and outside taps cannot dismiss the dialog, so the user must pick one of
        // its two buttons.
        privacyDialog.setCancelable(false);

        privacyDialog.show();
    }

    /**
     * Registers every listener on the SDK before init and onCreate are called. The SDK can also
     * reach back into the dialog and permission tip through the init listener.
     */
    private void initSDK() {
        // Turns on the SDK's log output, together with setDebug(true) further down.
        LogUtils.sDebug = true;
        SdkManager.getInstance().setInitListener(new InitListener() {
            @Override
            public void onSuccess() {
                // Init success starts login at once, and a successful login then builds the game
                // WebView.
                SdkManager.getInstance().login();
            }

            @Override
            public void onError(final String msg) {
                // Posted with runOnUiThread so the toast is shown from the main thread, whatever
                // thread the SDK calls back on.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(mActivity, msg, Toast.LENGTH_LONG).show();
                    }
                });
            }

            @Override
            public void showAgreementDialog() {
                // Lets the SDK ask for the privacy dialog again; it still returns at once when
                // consent is stored.
                MainActivity.this.showAgreementDialog();
            }

            @Override
            public void showPermissionView(int permissionType) {
                MainActivity.this.showPermissionTip(permissionType);
            }
        });
        SdkManager.getInstance().setLoginListener(new LoginListener() {
            @Override
            public void onSuccess() {
                // createWebView must run before initWebView, which dereferences the field it sets.
                // An earlier login's page is dropped first, so flContent holds one WebView.
                flContent.removeAllViews();
                if (mWebView != null) {
                    mWebView.destroy();
                }
                if (mSystemWebView != null) {
                    mSystemWebView.destroy();
                }
                createWebView();
                initWebView();
                // The splash is hidden only after the new WebView has been added and started
                // loading, so until then it covers the empty frame.
                ivSplash.setVisibility(View.GONE);

            }

            @Override
            public void onError(String msg) {
                Log.i("cyp206",msg);
            }

            @Override
            public void onCancel() {
                Log.i("cyp206","cancel");
            }
        });
        SdkManager.getInstance().setPayListener(new PayListener() {
            @Override
            public void onSuccess(String status, String cpOrderId) {

            }

            @Override
            public void onError() {

            }

            @Override
            public void onCancel() {

            }
        });
        SdkManager.getInstance().setLogoutListener(new LogoutListener() {
            @Override
            public void onSuccess() {
                // Logout keeps the WebView and only hides it behind the splash. The next login
                // success removes and destroys it before building a new one.
                ivSplash.setVisibility(View.VISIBLE);
                if(mWebView!=null){
                    mWebView.setVisibility(View.GONE);
                }
                if(null != mSystemWebView){
                    mSystemWebView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError() {

            }

            @Override
            public void onCancel() {

            }
        });
        SdkManager.getInstance().setExitGameListener(new ExitGameListener() {
            @Override
            public void onCancel() {

            }
            @Override
            public void onSuccess() {
                // Exits through the finish() override, which also ends the process.
                finish();
            }
        });
        //设置是否开启调试
        SdkManager.getInstance().setDebug(true);

        //设置初始化
        SdkManager.getInstance().init(mActivity);


        // Forwards the activity's creation to the SDK after init. onResume, onPause, onDestroy and
        // onRequestPermissionsResult below forward the rest of the lifecycle.
        SdkManager.getInstance().onCreate(mActivity);

        //已同意隐私协议时直接通知SDK
        if (SPModel.getIsAgree(mActivity)) {
            clickAgreePrivacy();
        }

    }

    /**
     * Second and final consent prompt. Agreeing notifies the SDK just as the first dialog would,
     * and declining ends the process with System.exit(0).
     */
    private void show2Dialog() {
        privacyDialogStyle2 privacyDialog = new privacyDialogStyle2(mActivity, new onDialogClickListener() {
            @Override
            public void clickOk() {
                clickAgreePrivacy();

            }

            @Override
            public void clickCancel() {
                System.exit(0);
            }
        });
        privacyDialog.setCancelable(false);

        privacyDialog.show();
    }

    /**
     * 同意隐私协议后通知SDK
     */
    private void clickAgreePrivacy() {

        // Reached from the OK button of either dialog, or from initSDK when consent is already
        // stored.
        SdkManager.getInstance().agreement();

    }


    /**
     * 权限提示
     *
     * @param permissionType 申请权限的类型
     */
    private void showPermissionTip(int permissionType) {
        String title;
        String text;
        // Type 1 selects the device-information texts and any other value selects the storage
        // texts.
        if (permissionType == 1) {
            title = "需要申请设备信息权限";
        } else {
            title = "需要申请储存权限";
        }
        if (permissionType == 1) {
            text = "需要申请设备信息权限，读取Android-id、IMEI，目的为保护帐号安全。拒绝或取消授权不影响使用其他服务。";
        } else {
            text = "需要申请储存权限，目的为实现帐号、图片的缓存和使用，图片保存与分享。拒绝或取消授权不影响使用其他服务。";
        }
        // Types up to 2 show the tip container and higher types hide it. For example, type 2 shows
        // the storage text, while type 3 sets the same storage text on a hidden container.
        mLlTipContent.setVisibility(permissionType > 2 ? View.GONE : View.VISIBLE);

        mTvTitle.setText(title);
        mTvText.setText(text);
    }


    private void createWebView() {
        // Adds a new WebView that fills flContent and registers the SDK's JavaScript bridge on it.
        // initWebView then configures and loads it, choosing the same kind by the same isHarmonyOs
        // test.
        if (SystemUtils.isHarmonyOs()) {
            //鸿蒙系统使用系统WebView
            mSystemWebView = new WebView(mActivity);
            // The WebView fills the content frame under the splash.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            mSystemWebView.setLayoutParams(params);
            flContent.addView(mSystemWebView);
            SdkManager.getInstance().addJavaScript(mSystemWebView);
        } else {
            // On other systems the com.tencent.smtt.sdk WebView is used, sized and registered the
            // same way.
            mWebView = new com.tencent.smtt.sdk.WebView(mActivity);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            mWebView.setLayoutParams(params);
            flContent.addView(mWebView);
            SdkManager.getInstance().addJavaScript(mWebView);
        }
    }

    private void initView() {
        // Only view lookups happen here; onCreate calls this before anything else reads these
        // fields.
        ivSplash = findViewById(R.id.iv_splash);
        flContent = findViewById(R.id.fl_content);
        //权限提示显示相关
        mTvTitle = findViewById(R.id.tvTitle);
        mTvText = findViewById(R.id.tvText);
        mLlTipContent = findViewById(R.id.llTipContent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        SdkManager.getInstance().onResume(mActivity);
    }

    @Override
    protected void onPause() {
        super.onPause();
        SdkManager.getInstance().onPause(mActivity);
    }

    @Override
    protected void onDestroy() {
        // The SDK is told before super.onDestroy, while the activity is still intact.
        SdkManager.getInstance().onDestroy(mActivity);
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Grant results are passed on to the SDK unchanged.
        SdkManager.getInstance().requestPermission(requestCode, permissions, grantResults);
    }

    /**
     * 游戏退出，交由sdk处理
     */
    private void exitGame() {
        SdkManager.getInstance().exitGame(mActivity);
    }

    /**
     * 游戏退出
     */
    @Override
    public void finish() {
        // Overridden to end the whole process with System.exit(0) right after the activity
        // finishes. The duplicate-launch check, the double back press and the SDK exit callback
        // all go through this method.
        super.finish();
        System.exit(0);
    }


    private void initWebView() {
        // Must follow createWebView, because each branch dereferences the field that the matching
        // createWebView branch set.
        if (SystemUtils.isHarmonyOs()) {
            initSystemWebView();
        } else {
            initTencentWebView();
        }
    }

    /**
     * Installs a client that handles logout and payment URLs and applies the page settings. It
     * then syncs the SDK's cookies for the game URL before loadUrl, so the first request already
     * carries them.
     */
    private void initSystemWebView() {
        mSystemWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
                super.onPageStarted(webView, url, bitmap);
            }

            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                // A link to the site's logout URL starts an SDK logout on the UI thread. It does
                // not stop the load by itself, so the checks below still run on the same URL.
                if (url.contains("http://www.gamesite.example/index.php?ac=logout&refer=")) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            SdkManager.getInstance().logout();
                        }
                    });
                }
                //支付宝支付拦截
                if (ThirdPayUtils.aliPayInterceptor(mActivity, webView, null, url)) {
                    return true;
                }

                // 唤起微信、支付宝app支付
                if (url.startsWith("weixin://wap/pay?")) {
                    Utils.startThirdPartyApp(mActivity, url);
                    return true;
                } else if ((url.startsWith("alipays:") || url.startsWith("alipay"))
                        && Utils.isInstallApp(mActivity, "com.eg.android.AlipayGphone")) {
                    Utils.startThirdPartyApp(mActivity, url);
                    return true;
                }
                // Below Android O the default implementation decides. From O on, returning false
                // lets the WebView load the URL itself.
                if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.O) {
                    return super.shouldOverrideUrlLoading(webView, url);
                }
                return false;
            }
        });
        mSystemWebView.setWebChromeClient(new android.webkit.WebChromeClient());
        android.webkit.WebSettings webSetting = mSystemWebView.getSettings();
        // The settings below enable JavaScript, DOM storage, geolocation and an app cache with no
        // size limit, and turn zoom support off.
        webSetting.setAllowFileAccess(true);
        webSetting.setLayoutAlgorithm(android.webkit.WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSetting.setSupportZoom(false);
        webSetting.setBuiltInZoomControls(true);
        webSetting.setUseWideViewPort(true);
        webSetting.setSupportMultipleWindows(false);
        webSetting.setAppCacheEnabled(true);
        webSetting.setDomStorageEnabled(true);
        webSetting.setJavaScriptEnabled(true);
        webSetting.setDomStorageEnabled(true);
        webSetting.setGeolocationEnabled(true);
        webSetting.setAppCacheMaxSize(Long.MAX_VALUE);
        webSetting.setPluginState(android.webkit.WebSettings.PluginState.ON_DEMAND);
        Utils.synCookies(mActivity, SdkManager.getInstance().getGameUrl(), SdkManager.getInstance().getCookies(mActivity));
        Log.e("5555", SdkManager.getInstance().getGameUrl());
        mSystemWebView.loadUrl(SdkManager.getInstance().getGameUrl());
        SdkManager.getInstance().addJavaScript(mSystemWebView);
    }

    private void initTencentWebView() {

        // Mirrors the platform-WebView client and its settings, using the com.tencent.smtt.sdk
        // types; the URL rules are the same as in initSystemWebView.
        mWebView.setWebViewClient(new com.tencent.smtt.sdk.WebViewClient() {
            @Override
            public void onPageStarted(com.tencent.smtt.sdk.WebView webView, String url, Bitmap bitmap) {
                super.onPageStarted(webView, url, bitmap);
            }

            @Override
            public void onPageFinished(com.tencent.smtt.sdk.WebView webView, String url) {
                super.onPageFinished(webView, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(com.tencent.smtt.sdk.WebView webView, String url) {
                if (url.contains("http://www.gamesite.example/index.php?ac=logout&refer=")) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            SdkManager.getInstance().logout();
                        }
                    });
                }
                //支付宝支付拦截
                if (ThirdPayUtils.aliPayInterceptor(mActivity, null, webView, url)) {
                    return true;
                }

                // 唤起微信、支付宝app支付
                if (url.startsWith("weixin://wap/pay?")) {
                    Utils.startThirdPartyApp(mActivity, url);
                    return true;
                } else if ((url.startsWith("alipays:") || url.startsWith("alipay"))
                        && Utils.isInstallApp(mActivity, "com.eg.android.AlipayGphone")) {
                    Utils.startThirdPartyApp(mActivity, url);
                    return true;
                }
                if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.O) {
                    return super.shouldOverrideUrlLoading(webView, url);
                }
                return false;
            }
        });
        mWebView.setWebChromeClient(new com.tencent.smtt.sdk.WebChromeClient());
        com.tencent.smtt.sdk.WebSettings webSetting = mWebView.getSettings();
        webSetting.setAllowFileAccess(true);
        webSetting.setLayoutAlgorithm(com.tencent.smtt.sdk.WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSetting.setSupportZoom(false);
        webSetting.setBuiltInZoomControls(true);
        webSetting.setUseWideViewPort(true);
        webSetting.setSupportMultipleWindows(false);
        webSetting.setAppCacheEnabled(true);
        webSetting.setDomStorageEnabled(true);
        webSetting.setJavaScriptEnabled(true);
        webSetting.setDomStorageEnabled(true);
        webSetting.setGeolocationEnabled(true);
        webSetting.setAppCacheMaxSize(Long.MAX_VALUE);
        webSetting.setPluginState(com.tencent.smtt.sdk.WebSettings.PluginState.ON_DEMAND);
        // Cookies are synced before loadUrl, as in the platform-WebView setup.
        Utils.synCookies(mActivity, SdkManager.getInstance().getGameUrl(), SdkManager.getInstance().getCookies(mActivity));
        Log.e("5555", SdkManager.getInstance().getGameUrl());
        mWebView.loadUrl(SdkManager.getInstance().getGameUrl());
        SdkManager.getInstance().addJavaScript(mWebView);
    }

    /**
     *监听系统按键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first steps back in whichever WebView has history. Only when neither can go back
        // does the double-press exit logic below run.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mWebView != null && mWebView.canGoBack()) {
                mWebView.goBack();
                return true;
            }
            if (mSystemWebView != null && mSystemWebView.canGoBack()) {
                mSystemWebView.goBack();
                return true;
            }
        }
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // For example, with the last press at 0, a press at 10000 ms shows the toast and
            // stores 10000. A following press at 11500 (gap 1500) exits, while one at 12500 (gap
            // 2500) shows the toast again.
            if ((System.currentTimeMillis() - mLastPressTime) > 2000) {
                // 两次按返回间隔大于2秒，提示再按一次退出
                Toast.makeText(mActivity, R.string.toast_exit_app, Toast.LENGTH_SHORT).show();
                mLastPressTime = System.currentTimeMillis();
            } else {
                // 如果双击的时间间隔在2秒以内
                finish();
            }
            // Consumed, so the first press only shows the toast.
            return true;
        }
        // Keys other than back are reported as not handled.
        return false;
    }
}
