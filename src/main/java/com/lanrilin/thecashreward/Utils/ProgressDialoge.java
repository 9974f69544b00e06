/*
 * Wraps one indeterminate ProgressDialog per owner. show_diloag and hide_diloag are safe to call
 * more than once.
 */
package com.lanrilin.thecashreward.Utils;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * Modal "please wait" spinner shown while a request runs.
 */
public class ProgressDialoge {

    private ProgressDialog progressDialog;

    public ProgressDialoge(Context context) {
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("Please wait..");
        progressDialog.setIndeterminate(true);
        // The dialog cannot be cancelled with back, so only hide_diloag closes it, and every
        // answer path of a request has to call it.
        progressDialog.setCancelable(false);
    }

    public void show_diloag() {
        // The isShowing guard makes a repeated show call do nothing, and the same guard in
        // hide_diloag does the same for dismiss.
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    public void hide_diloag() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
