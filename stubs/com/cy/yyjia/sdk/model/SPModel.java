// Stand-in for the game SDK's stored settings (the maker's SDK is not served): the privacy agreement.
package com.cy.yyjia.sdk.model;

import android.content.Context;

public class SPModel {
    private static final String NAME = "sdk", IS_AGREE = "is_agree";

    public static boolean getIsAgree(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getBoolean(IS_AGREE, false);
    }

    public static void setIsAgree(Context context, boolean agree) {
        context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().putBoolean(IS_AGREE, agree).apply();
    }
}
