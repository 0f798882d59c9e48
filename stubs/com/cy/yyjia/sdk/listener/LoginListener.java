// Stand-in for the game SDK's LoginListener (the maker's SDK is not served).
package com.cy.yyjia.sdk.listener;

public interface LoginListener {
    void onSuccess();
    void onError(String msg);
    void onCancel();
}
