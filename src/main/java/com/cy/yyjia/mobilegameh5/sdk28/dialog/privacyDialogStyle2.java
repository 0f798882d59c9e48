/*
 * Shows a consent dialog asking the user to accept the user agreement and the privacy policy, and
 * the two titles in its text open their web pages. init inflates the layout, gives the window full
 * width and content height, wires both buttons and fills the text through initPrivacy and
 * addClickablePart. The link addresses are privacyDialogStyle1's constants, and openLink starts
 * WebViewActivity the same way that class does. OK can be blocked by an unchecked checkbox before
 * the listener hears clickOk.
 */
package com.cy.yyjia.mobilegameh5.sdk28.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.cy.yyjia.mobilegameh5.sdk28.R;
import com.cy.yyjia.mobilegameh5.sdk28.ToastUtils;
import com.cy.yyjia.sdk.activity.WebViewActivity;

public class privacyDialogStyle2 extends Dialog implements View.OnClickListener {
    private View mLlAgreement;
    private Activity mActivity;
    private onDialogClickListener clickListener;
    private Button btnOK,mBtnCancel;
    private View btnCancel;
    private CheckBox mCheckBox;

    /**
     * Colour given to both linked titles in updateDrawState.
     */
    int colorClickable = Color.parseColor("#8C7BFD");

    public privacyDialogStyle2(Activity activity, onDialogClickListener onConfirmClick) {
        super(activity, R.style.custom_dialog);
        this.mActivity = activity;
        this.clickListener = onConfirmClick;
        init();
    }

    private void init() {
        final Window window = getWindow();
        // This has to come before setContentView, because requesting a window feature after
        // content is added throws.
        window.requestFeature(Window.FEATURE_NO_TITLE);
        View view = View.inflate(mActivity, R.layout.dialog_get_permission_style_3, null);
        setContentView(view);
        // The size is set through the window attributes after setContentView: full width, with a
        // height that follows the inflated layout.
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;

        window.setAttributes(lp);
        btnOK = view.findViewById(R.id.btn_ok);
        btnOK.setOnClickListener(this);
        initPrivacy(view);
        mBtnCancel = view.findViewById(R.id.btn_cancel);
        mBtnCancel.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_ok) {
            // OK is refused with a toast only when a checkbox exists and is unchecked; when
            // mCheckBox is null the click goes straight through.
            if (mCheckBox != null && !mCheckBox.isChecked()) {
                ToastUtils.showShortToast(mActivity, "请勾选同意协议");
            } else {
                // Here clickOk is called before dismiss, the reverse of privacyDialogStyle1.
                if (clickListener != null) {
                    clickListener.clickOk();
                }
                dismiss();
            }

        } else if (id==R.id.btn_cancel){
            // Cancel ignores the checkbox and always notifies the listener, if one is set, before
            // closing.
            if (clickListener != null) {
                this.clickListener.clickCancel();
            }
            dismiss();
        }
    }

    /**
     * 解析隐私说明
     */
    private void initPrivacy(View view) {
        TextView mTextView = view.findViewById(R.id.tvPrivacyContent);
        String privacyData = "您需要同意用户协议与隐私政策后才能使28手游App。" +
                "\n\n" +
                "如您不同意,很遗憾我们无法为您提供后续服务。" +
                "\n\n" +
                "您可以通过阅读完整的"+"《28手游用户协议》"+"《28手游隐私政策》"+"来了解详细信息。" +
                "";

        // Without LinkMovementMethod the spans are drawn but taps never reach their onClick.
        mTextView.setMovementMethod(LinkMovementMethod.getInstance());
        mTextView.setText(addClickablePart(privacyData), TextView.BufferType.SPANNABLE);
    }

    /**
     * 设置超链接内容可以跳转
     */
    private SpannableStringBuilder addClickablePart(String str) {
        // The text holds exactly two bracketed titles, so the first 《…》 pair is the user agreement
        // and the last is the privacy policy; a title inserted between them would get no link.
        SpannableStringBuilder ssb = new SpannableStringBuilder(str);
        ClickableSpan agreementSpan = new ClickableSpan() {

            @Override
            public void onClick(View widget) {
                openLink(privacyDialogStyle1.URL_APP_AGREEMENT);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(colorClickable);
                ds.setUnderlineText(false);
            }
        };
        // The first 》 index plus 1 gives an exclusive end just past the closing bracket, so the
        // whole 《28手游用户协议》 is clickable.
        ssb.setSpan(agreementSpan, str.indexOf("《"), str.indexOf("》") + 1, 0);

        ClickableSpan privacySpan = new ClickableSpan() {

            @Override
            public void onClick(View widget) {
                openLink(privacyDialogStyle1.URL_PRIVACY);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(colorClickable);
                ds.setUnderlineText(false);
            }
        };
        // If the text had no 《, lastIndexOf would return -1 and setSpan would throw
        // IndexOutOfBoundsException.
        ssb.setSpan(privacySpan, str.lastIndexOf("《"), str.lastIndexOf("》") + 1, 0);

        return ssb;
    }

    /**
     * 在WebViewActivity中打开链接
     */
    public void openLink(String url){
        // The URL travels as the "url" extra, and the dialog stays open under the started page.
        Bundle mBundle = new Bundle();
        mBundle.putString("url",url);
        Intent mIntent = new Intent(mActivity,WebViewActivity.class);
        mIntent.putExtras(mBundle);
        mActivity.startActivity(mIntent);
    }

}
