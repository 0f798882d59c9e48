// Stand-in for the game SDK's LogoutListener (the maker's SDK is not served).
package com.cy.yyjia.sdk.listener;

public interface LogoutListener {
    void onSuccess();
    void onError();
    void onCancel();
}
