// Stand-in for the game SDK's manager (the maker's SDK, its sign-in service and its game server are
// not served): keeps the listeners, stores the agreement, asks for the two permissions, signs a
// local stand-in account in and out, and gives the page a bridge to log out.
package com.cy.yyjia.sdk.center;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.webkit.JavascriptInterface;

import com.cy.yyjia.sdk.listener.ExitGameListener;
import com.cy.yyjia.sdk.listener.InitListener;
import com.cy.yyjia.sdk.listener.LoginListener;
import com.cy.yyjia.sdk.listener.LogoutListener;
import com.cy.yyjia.sdk.listener.PayListener;
import com.cy.yyjia.sdk.model.SPModel;
import com.cy.yyjia.sdk.utils.LogUtils;

import java.util.Random;
import java.util.UUID;

public class SdkManager {
    private static final SdkManager INSTANCE = new SdkManager();
    /** Asked in this order; tip type = index + 1, request code = index. */
    private static final String[] PERMISSIONS = {
            Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private Activity mActivity;
    private InitListener mInitListener;
    private LoginListener mLoginListener;
    private PayListener mPayListener;
    private LogoutListener mLogoutListener;
    private ExitGameListener mExitGameListener;
    private String mToken, mUserId;
    private final Object mBridge = new Object() {
        @JavascriptInterface
        public void logout() {
            mActivity.runOnUiThread(SdkManager.this::logout);
        }
    };

    public static SdkManager getInstance() {
        return INSTANCE;
    }

    public void setInitListener(InitListener listener) {
        mInitListener = listener;
    }

    public void setLoginListener(LoginListener listener) {
        mLoginListener = listener;
    }

    public void setPayListener(PayListener listener) {
        mPayListener = listener;
    }

    public void setLogoutListener(LogoutListener listener) {
        mLogoutListener = listener;
    }

    public void setExitGameListener(ExitGameListener listener) {
        mExitGameListener = listener;
    }

    public void setDebug(boolean debug) {
        LogUtils.sDebug = debug;
    }

    /** Keeps the activity; nothing more happens until agreement(). */
    public void init(Activity activity) {
        mActivity = activity;
    }

    public void agreement() {
        SPModel.setIsAgree(mActivity, true);
        NetworkInfo network = ((ConnectivityManager) mActivity.getSystemService(Context.CONNECTIVITY_SERVICE))
                .getActiveNetworkInfo();
        if (network == null || !network.isConnected()) {
            mInitListener.onError("网络连接失败，请检查网络设置");
            return;
        }
        askPermission(0);
    }

    private void askPermission(int from) {
        for (int i = from; i < PERMISSIONS.length; i++) {
            if (mActivity.checkSelfPermission(PERMISSIONS[i]) != PackageManager.PERMISSION_GRANTED) {
                mInitListener.showPermissionView(i + 1);
                mActivity.requestPermissions(new String[]{PERMISSIONS[i]}, i);
                return;
            }
        }
        mInitListener.showPermissionView(3);
        mInitListener.onSuccess();
    }

    /** An answer, granted or denied, moves on to the next permission. */
    public void requestPermission(int requestCode, String[] permissions, int[] grantResults) {
        askPermission(requestCode + 1);
    }

    public void login() {
        mToken = UUID.randomUUID().toString();
        mUserId = String.valueOf(100000 + new Random().nextInt(900000));
        mLoginListener.onSuccess();
    }

    public String getCookies(Context context) {
        return mToken == null ? "" : "uid=" + mUserId + ";token=" + mToken;
    }

    /** The game address: the system property sdk.game.url, else a page on this machine. */
    public String getGameUrl() {
        return System.getProperty("sdk.game.url", "http://localhost:8080/game.html");
    }

    public void logout() {
        mToken = null;
        mUserId = null;
        mLogoutListener.onSuccess();
    }

    public void exitGame(Activity activity) {
        mExitGameListener.onSuccess();
    }

    public void addJavaScript(android.webkit.WebView webView) {
        webView.addJavascriptInterface(mBridge, "sdk");
    }

    public void addJavaScript(com.tencent.smtt.sdk.WebView webView) {
        webView.addJavascriptInterface(mBridge, "sdk");
    }

    public void onCreate(Activity activity) {
        mActivity = activity;
    }

    public void onResume(Activity activity) {
        mActivity = activity;
    }

    public void onPause(Activity activity) {
    }

    public void onDestroy(Activity activity) {
        if (mActivity == activity) {
            mActivity = null;
        }
    }
}
