package com.cy.yyjia.mobilegameh5.sdk28.dialog;

/**
 * The answer given in a privacy dialog.
 */
public interface onDialogClickListener {
    void clickOk();

    /**
     * Also called when the user declines, not only when a cancel button closes the dialog.
     */
    void clickCancel();
}
