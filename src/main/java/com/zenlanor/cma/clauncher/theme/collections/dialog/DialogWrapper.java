/*
 * Creates and immediately shows an AlertDialog that closes on back press or an outside touch, then
 * lets the caller replace its content with a custom view and dismiss it later.
 */
package com.zenlanor.cma.clauncher.theme.collections.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Build;
import android.view.View;

public class DialogWrapper {
    private AlertDialog dialog;

    public DialogWrapper(Context context) {
        // On API 11 and above the Holo light theme is requested; older versions get the default
        // theme.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            dialog = new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_LIGHT).create();
        } else {
            dialog = new AlertDialog.Builder(context).create();
        }
        // show runs before any setDialogView call, so the dialog window already exists when
        // setContentView replaces its content.
        dialog.show();
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
    }

    public void dismiss() {
        if (null != dialog) {
            dialog.dismiss();
        } else {
            // Throws instead of silently doing nothing when the dialog reference is null.
            throw new IllegalStateException("AlertDialog should not be null!");
        }
    }

    public void setDialogView(View view) {
        if (null != dialog) {
            dialog.setContentView(view);
        } else {
            throw new IllegalStateException("AlertDialog should not be null!");
        }
    }
}
