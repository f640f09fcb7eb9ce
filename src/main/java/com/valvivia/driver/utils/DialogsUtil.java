/*
 * Static helpers that build and immediately show MaterialDialog instances, each giving the
 * positive button the app's accent color. The overloads differ in whether the title and text come
 * as strings or resource ids. They also differ in whether the dialog can be dismissed, which
 * button labels appear, and which callbacks receive the button presses. showList shows a
 * selectable list loaded from an array resource.
 */
package com.valvivia.driver.utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import com.afollestad.materialdialogs.MaterialDialog;
import com.valvivia.driver.R;

public class DialogsUtil {

    //show error
    public static void showError(Context context, String title, String content) {
        new MaterialDialog.Builder(context)
                .title(title)
                .content(content)
                .positiveText(R.string.ok)
                .positiveColor(context.getResources().getColor(R.color.colorAccent))
                .show();
    }


    //show error
    public static void showErrorWithEditText(Context context, String title, String content) {
        new MaterialDialog.Builder(context)
                .title(title)
                .content(content)
                .positiveText(R.string.ok)
                .positiveColor(context.getResources().getColor(R.color.colorAccent))
                .show();
    }


    //show error
    public static void showError(Context context, int title, int content) {
        // Title and content are string resource ids here, resolved by the builder.
        new MaterialDialog.Builder(context)
                .title(title)
                .content(content)
                .positiveText(R.string.ok)
                .positiveColor(context.getResources().getColor(R.color.colorAccent))
                .show();
    }


    //show error
    public static void showError(Context context, String title, String content, MaterialDialog.ButtonCallback callback) {
        // Not cancelable, so the user must press the ok or no button; both presses go to the
        // ButtonCallback.
        new MaterialDialog.Builder(context)
                .title(title)
                .content(content)
                .positiveText(R.string.ok)
                .cancelable(false)
                .negativeText(R.string.no)
                .positiveColor(context.getResources().getColor(R.color.colorAccent))
                .callback(callback)
                .show();
    }

    //show error
    public static void showError(Context context, String title, String content, MaterialDialog.ButtonCallback callback, MaterialDialog.SingleButtonCallback callback1) {
        // Not cancelable; the buttons use the open_setting and close_app strings. The negative
        // press is also delivered to callback1.
        new MaterialDialog.Builder(context)
                .title(title)
                .content(content)
                .positiveText(R.string.open_setting)
                .cancelable(false)
                .negativeText(R.string.close_app)
                .positiveColor(context.getResources().getColor(R.color.colorAccent))
                .callback(callback)
                .onNegative(callback1)
                .show();
    }

    //show error
    public static void showError2(Context context, String title, String content, MaterialDialog.ButtonCallback callback) {
        new MaterialDialog.Builder(context)
                .title(title)
                .content(content)
                .positiveText(R.string.ok)
                .negativeText(R.string.ok)
                .positiveColor(context.getResources().getColor(R.color.colorAccent))
                .callback(callback)
                .show();
    }


    //show list
    public static void showList(Context context, int title, int items, MaterialDialog.ListCallback listCallback) {
        // items is an array resource id, and a tap on an entry goes to listCallback.
        new MaterialDialog.Builder(context)
                .title(title)
                .items(items)
                .itemsCallback(listCallback)
                .positiveColor(context.getResources().getColor(R.color.colorAccent))
                .show();
    }

    public static void showDialogCustomTwoButton(Activity activity, String title, String description, String leftButtonName,
                                                 String rightButtonName, DialogInterface.OnClickListener onclickListener) {
    }

}
