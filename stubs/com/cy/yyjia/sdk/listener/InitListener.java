// Stand-in for the game SDK's InitListener (the maker's SDK is not served).
package com.cy.yyjia.sdk.listener;

public interface InitListener {
    void onSuccess();
    void onError(String msg);
    void showAgreementDialog();
    void showPermissionView(int permissionType);
}
