/*
 * Static helpers that show toasts in short or long duration, taking the text as a string or as a
 * string resource id. Three of the four inflate toast_layout, set white text and place the toast
 * near the bottom edge, raised 150 pixels. Each call builds a new Toast and its own view. The long
 * resource-id variant instead shows a plain system toast with its default view and position.
 */
package com.cy.yyjia.mobilegameh5.sdk28;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

public class ToastUtils {
    /**
     * 显示时长2秒
     */
    public static void showShortToast(final Context context, final String msg) {
        // makeText only supplies the Toast object. Its default view is replaced by the inflated
        // layout below, so the text has to be set on that layout's TextView as well.
        Toast toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View toastView = inflater.inflate(R.layout.toast_layout, null);
        TextView textView = toastView.findViewById(R.id.text);
        textView.setText(msg);
        textView.setTextColor(context.getResources().getColor(R.color.white));
        toast.setView(toastView);
        toast.setDuration(Toast.LENGTH_SHORT);
        // Anchored to the bottom edge and raised 150 pixels from it.
        toast.setGravity(Gravity.BOTTOM, 0, 150);
        toast.show();
    }

    /**
     * Same as the string version above, except that the text is resolved from a resource id.
     */
    public static void showShortToast(final Context context, final int resId) {
        Toast toast = Toast.makeText(context, resId, Toast.LENGTH_SHORT);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View toastView = inflater.inflate(R.layout.toast_layout, null);
        TextView textView = toastView.findViewById(R.id.text);
        textView.setText(resId);
        textView.setTextColor(context.getResources().getColor(R.color.white));
        toast.setView(toastView);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.BOTTOM, 0, 150);
        toast.show();
    }

    /**
     * Same custom view and position as the short variants, shown for the long duration.
     */
    public static void showLongToast(final Context context, final String msg) {
        Toast toast = Toast.makeText(context, msg, Toast.LENGTH_LONG);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View toastView = inflater.inflate(R.layout.toast_layout, null);
        TextView textView = toastView.findViewById(R.id.text);
        textView.setText(msg);
        textView.setTextColor(context.getResources().getColor(R.color.white));
        toast.setView(toastView);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setGravity(Gravity.BOTTOM, 0, 150);
        toast.show();
    }

    public static void showLongToast(final Context context, final int resId) {
        // Unlike the other three helpers, this one keeps the default toast view and position.
        Toast.makeText(context, resId, Toast.LENGTH_LONG).show();
    }

}
