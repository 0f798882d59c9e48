// Stand-in for the game SDK's PayListener (the maker's SDK is not served).
package com.cy.yyjia.sdk.listener;

public interface PayListener {
    void onSuccess(String status, String cpOrderId);
    void onError();
    void onCancel();
}
