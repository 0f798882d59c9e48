/*
 * Opens a URL in whichever installed app handles it, showing a short toast when no app does,
 * checks whether a package is installed, and writes a cookie string into the X5 CookieManager for
 * one URL.
 */
package com.cy.yyjia.mobilegameh5.sdk28;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.tencent.smtt.sdk.CookieManager;

public class Utils {
    /**
     * 用能处理该地址的应用打开（微信、支付宝支付）
     */
    public static void startThirdPartyApp(Activity activity, String url) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            ToastUtils.showShortToast(activity, "未安装相应的应用");
        }
    }

    public static boolean isInstallApp(Context context, String packageName) {
        try {
            // getPackageInfo throws NameNotFoundException for a package that is not installed, so
            // reaching the next line means it is installed.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 把登录会话的cookies（name=value，以;分隔）写入该地址
     */
    public static void synCookies(Context context, String url, String cookies) {
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        // Pieces are trimmed and empty ones skipped, so "uid=1; ;token=a" sets exactly two
        // cookies, "uid=1" and "token=a".
        for (String cookie : cookies.split(";")) {
            if (!cookie.trim().isEmpty()) {
                cookieManager.setCookie(url, cookie.trim());
            }
        }
        cookieManager.flush();
    }
}
