/*
 * An activity whose only content is the LoginDialog built in onCreate; a successful login and
 * closing the dialog both finish it, so the caller gets control back either way.
 */
package com.lanvador.wtzjzxj.module.login;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;

import com.lanvador.wtzjzxj.dialog.LoginDialog;

/**
 * Login screen: shows the login dialog and closes when it is dismissed, logged in or not.
 */
public class LoginActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title passed here is the dialog's heading, and onLoginSuccess finishes the activity
        // directly.
        final LoginDialog loginDialog = new LoginDialog(this, "手机号登录", new LoginDialog.LoginListener() {
            @Override
            public void onLoginSuccess() {
                finish();
            }
        });
        // The dialog is its own dismiss listener (it stops the SMS countdown), so it is kept in the chain.
        loginDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                loginDialog.onDismiss(dialog);
                // finish comes after the dialog's own dismiss handling, so leaving never skips
                // that cleanup.
                finish();
            }
        });
    }
}
