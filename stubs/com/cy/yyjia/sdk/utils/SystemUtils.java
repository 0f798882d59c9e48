// Stand-in for the game SDK's system check (the maker's SDK is not served).
package com.cy.yyjia.sdk.utils;

import android.os.SystemProperties;

public class SystemUtils {
    /** HarmonyOS reports its platform version in this system property. */
    public static boolean isHarmonyOs() {
        return !SystemProperties.get("hw_sc.build.platform.version").isEmpty();
    }
}
