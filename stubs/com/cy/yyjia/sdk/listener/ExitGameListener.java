// Stand-in for the game SDK's ExitGameListener (the maker's SDK is not served).
package com.cy.yyjia.sdk.listener;

public interface ExitGameListener {
    void onSuccess();
    void onCancel();
}
