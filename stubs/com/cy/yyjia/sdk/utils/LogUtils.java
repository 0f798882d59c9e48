// Stand-in for the game SDK's log switch (the maker's SDK is not served).
package com.cy.yyjia.sdk.utils;

public class LogUtils {
    public static boolean sDebug;
}
