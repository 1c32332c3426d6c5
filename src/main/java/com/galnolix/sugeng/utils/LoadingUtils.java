/*
 * Keeps at most one ProgressDialog in a static field. Every show first dismisses the previous
 * dialog, and dismiss clears the field, so isShowing reflects only the current dialog. The
 * no-argument show targets the top activity from ActivityStackManager with the loading string and
 * lets back cancel it. showTipDialog is separate from that field and builds a fresh AlertDialog on
 * each call.
 */
package com.galnolix.sugeng.utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.fold.dialog.listener.DialogClickListener;
import com.galnolix.common.ActivityStackManager;
import com.galnolix.sugeng.R;

/**
 * The app's one loading dialog, shown over the current activity, and a one-button tip dialog.
 */
@SuppressWarnings("deprecation")
public class LoadingUtils {
    private static android.app.ProgressDialog dialog;

    public static void show() {
        Activity activity = ActivityStackManager.getInstance().currentActivity();
        if (activity != null) {
            show(activity, activity.getString(R.string.loading), true);
        }
    }

    /**
     * Replaces a loading dialog already showing.
     */
    public static void show(Activity activity, String msg, boolean cancelable) {
        // Dismissing before the activity check means a call for a finishing activity still closes
        // the old dialog.
        dismiss();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        dialog = new android.app.ProgressDialog(activity);
        dialog.setMessage(msg);
        dialog.setCancelable(cancelable);
        // Touches outside never close it; back closes it only when cancelable is true.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    public static boolean isShowing() {
        // A dialog cancelled by back is no longer showing but is still held, so this returns false
        // until the next show or dismiss.
        return dialog != null && dialog.isShowing();
    }

    public static void dismiss() {
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            // Clearing the field drops the reference to the activity the dialog was built with.
            dialog = null;
        }
    }

    /**
     * A message with one button: the button runs onConfirm, going back runs onCancel.
     */
    public static void showTipDialog(Context context, String msg, String btnText,
                                     final DialogClickListener onCancel, final DialogClickListener onConfirm) {
        AlertDialog tip = new AlertDialog.Builder(context)
                .setMessage(msg)
                .setPositiveButton(btnText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        onConfirm.onClick();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface d) {
                        onCancel.onClick();
                    }
                })
                .create();
        // With outside touches blocked, the only ways out are the button, which fires onConfirm,
        // and back, which fires onCancel.
        tip.setCanceledOnTouchOutside(false);
        tip.show();
    }
}
