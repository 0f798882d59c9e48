/*
 * Shows a full-screen privacy notice whose bracketed document titles open web pages, and reports
 * the user's choice to an onDialogClickListener. The constructor runs init, which inflates the
 * layout, stretches the window, wires both buttons and calls initPrivacy. initPrivacy builds the
 * notice text and hands it to addClickablePart, which attaches one ClickableSpan per title. Each
 * span's tap goes to openLink, which starts WebViewActivity with that title's URL. The URL
 * constants are public and static, and privacyDialogStyle2 reads its agreement and privacy
 * addresses from here.
 */
package com.cy.yyjia.mobilegameh5.sdk28.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.cy.yyjia.mobilegameh5.sdk28.R;
import com.cy.yyjia.sdk.activity.WebViewActivity;

public class privacyDialogStyle1 extends Dialog implements View.OnClickListener {

    private Activity mActivity;
    private onDialogClickListener clickListener;
    private Button btnOK,mBtnCancel;

    /**
     * Text colour given to every linked title by the spans' updateDrawState.
     */
    int colorClickable = Color.parseColor("#8C7BFD");

    public static final String URL_PRIVACY = "http://help.portal.example/index.php?ac=apphelp&op=tgyyszc"; //隐私政策地址
    public static final String URL_USE_RULES = "http://help.portal.example/index.php?ac=apphelp&op=tgyyyqx"; //应用权限使用规则地址

    public static final String API_URL = "http://www.portal.example/"; //Host
    /**
     * Both this and URL_THIRD_INFO are built onto API_URL, so changing the host moves both.
     */
    public static final String URL_APP_AGREEMENT = API_URL + "help/agreement.htm";  //用户协议地址
    public static final String URL_THIRD_INFO = API_URL + "index.php?ac=help&op=thirdinfo";  //第三方信息共享清单地址

    /**
     * The listener may be null; onClick checks it before each callback.
     */
    public privacyDialogStyle1(Activity activity, onDialogClickListener onConfirmClick) {
        super(activity, R.style.custom_dialog);
        this.mActivity = activity;
        this.clickListener = onConfirmClick;
        init();
    }

    private void init() {
        // requestFeature has to run before setContentView, because the platform throws once
        // content has been added.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        View view = View.inflate(mActivity, R.layout.dialog_get_permission_style_1, null);
        setContentView(view);

        // A transparent window background and a MATCH_PARENT size let the inflated layout cover
        // the whole screen with its own backdrop.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        btnOK = view.findViewById(R.id.btn_ok);
        btnOK.setOnClickListener(this);
        initPrivacy(view);
        mBtnCancel = view.findViewById(R.id.btn_cancel);
        mBtnCancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // The two branches order dismissal differently: OK dismisses before calling clickOk, while
        // cancel calls clickCancel and then dismisses.
        if (id == R.id.btn_ok) {
            dismiss();
            if (clickListener != null) {
                clickListener.clickOk();
            }
        } else if (id==R.id.btn_cancel){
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
        String privacyData =  "" +
                "在您使用"+"28手游App"+"功能时，我们将收集您的设备信息、操作日志及浏览记录等信息。" +
                "\n\n " +
                "在您使用"+ "28手游App" +"其中的内容上传、游戏下载、游戏预约、分享、评论、收藏、安全风控、一键登录、 设备识别服务（例如IMEI、IMSI、与设备序列号）时 我们需要获取您设备的相机权限、相册权限、日历权限、设备存储权限、电话权限。" +"\n\n" +
                "您可以在相关页面访问、修改、删除您的个人信息或管理您的授权。" +"\n\n" +
                "您可以通过阅读完整的"+"《28手游隐私政策》、《28手游用户协议》、《第三方信息共享清单》、《应用权限使用规则》来了解详细信息" +"\n\n" +
                "《28手游隐私政策》可在我的页面,点击设置按钮，进入设置页面的关于我们，找到隐私政策入口。" +
                "";

        // LinkMovementMethod routes taps on the text to the ClickableSpans; without it the titles
        // are coloured but cannot be clicked.
        mTextView.setMovementMethod(LinkMovementMethod.getInstance());
        mTextView.setText(addClickablePart(privacyData), TextView.BufferType.SPANNABLE);
    }

    /**
     * 设置超链接内容可以跳转
     */
    private SpannableStringBuilder addClickablePart(String str) {
        // Every span range comes from searching this same string, so each title must appear in it;
        // a missing one makes indexOf return -1 and setSpan throws IndexOutOfBoundsException.
        SpannableStringBuilder ssb = new SpannableStringBuilder(str);
        // The first 《 and the first 》 in the text enclose 《28手游隐私政策》 in the list of documents;
        // adding 1 to the 》 index makes the exclusive end include the closing bracket.
        ssb.setSpan(new ClickableSpan() {

            @Override
            public void onClick(View widget) {
                openLink(URL_PRIVACY);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // super.updateDrawState applies the default link style, and the next two lines
                // replace its colour and remove the underline; all the spans here repeat this.
                super.updateDrawState(ds);
                ds.setColor(colorClickable);
                ds.setUnderlineText(false);
            }
        }, str.indexOf("《"), str.indexOf("》") + 1, 0);


        // These titles are found by exact match, so their wording must stay identical to the text
        // built in initPrivacy.
        String tag1 = "《28手游用户协议》";
        String tag2 = "《第三方信息共享清单》";
        String tag3 = "《应用权限使用规则》";

        ssb.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                openLink(URL_APP_AGREEMENT);
            }
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(colorClickable);
                ds.setUnderlineText(false);
            }
        }, str.indexOf(tag1), str.indexOf(tag1) + tag1.length(), 0);

        ssb.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                openLink(URL_THIRD_INFO);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(colorClickable);
                ds.setUnderlineText(false);
            }
        }, str.indexOf(tag2), str.indexOf(tag2) + tag2.length(), 0);


        ssb.setSpan(new ClickableSpan() {

            @Override
            public void onClick(View widget) {
                openLink(URL_USE_RULES);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(colorClickable);
                ds.setUnderlineText(false);
            }
        }, str.indexOf(tag3), str.indexOf(tag3) + tag3.length(), 0);


        // The last 《…》 pair is the 《28手游隐私政策》 that opens the final paragraph, so the privacy
        // policy is linked twice, both times to URL_PRIVACY.
        ssb.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                openLink(URL_PRIVACY);
            }
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(colorClickable);
                ds.setUnderlineText(false);
            }
        }, str.lastIndexOf("《"), str.lastIndexOf("》") + 1, 0);

        return ssb;
    }

    /**
     * 在WebViewActivity中打开链接
     */
    public void openLink(String url){
        // The address is passed as the "url" extra. openLink does not dismiss the dialog, so the
        // dialog is still showing when the user comes back from the page.
        Bundle mBundle = new Bundle();
        mBundle.putString("url",url);
        Intent mIntent = new Intent(mActivity,WebViewActivity.class);
        mIntent.putExtras(mBundle);
        mActivity.startActivity(mIntent);
    }

}
