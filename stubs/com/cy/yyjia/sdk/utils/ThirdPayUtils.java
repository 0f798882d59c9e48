// Billing stand-in for the game SDK's Alipay interceptor (the maker's SDK is not served): it never
// takes a payment, so every URL goes on to the app's own checks.
package com.cy.yyjia.sdk.utils;

import android.app.Activity;
import android.webkit.WebView;

public class ThirdPayUtils {
    public static boolean aliPayInterceptor(Activity activity, WebView webView,
                                            com.tencent.smtt.sdk.WebView x5WebView, String url) {
        return false;
    }
}
