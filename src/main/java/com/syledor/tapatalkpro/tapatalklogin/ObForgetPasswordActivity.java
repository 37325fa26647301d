/*
 * Sends a password-reset request for the account typed in. The tap builds a signed request URL,
 * adds the trimmed account and sends it through ApiRequest. The screen closes only on success.
 */
package com.syledor.tapatalkpro.tapatalklogin;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.gcspublishing.beerforum.R;
import com.syledor.tapatalkpro.action.ApiCallback;
import com.syledor.tapatalkpro.action.ApiRequest;
import com.syledor.tapatalkpro.net.ApiResponse;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tools.activity.ActionBarHost;
import com.syledor.tools.url.UrlBuilder;

/**
 * Asks the server to e-mail a password reset for the app account named (the "def_username" extra
 * fills the field).
 */
public class ObForgetPasswordActivity extends ActionBarHost {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ob_forget_password);
        final EditText account = (EditText) findViewById(R.id.forget_password_account);
        // With no extra the field starts empty.
        account.setText(getIntent().getStringExtra("def_username"));
        findViewById(R.id.forget_password_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The account is trimmed and URI-encoded before it is appended, so "a b@x" is sent
                // as "a%20b%40x".
                String url = UrlBuilder.buildSignedUrl(ObForgetPasswordActivity.this,
                        "https://search.forumapp.example/api/user/forget_password")
                        + "&account=" + Uri.encode(account.getText().toString().trim());
                ApiRequest.send(ObForgetPasswordActivity.this, url, new ApiCallback() {
                    @Override
                    public void onResponse(ApiResponse response) {
                        // A null response shows the network-error text; a failed one shows the
                        // server's message. In both cases the screen stays open so the user can
                        // retry.
                        if (response != null && response.isSuccess()) {
                            StringUtil.showToast(ObForgetPasswordActivity.this, getString(R.string.forget_password_sent));
                            finish();
                        } else {
                            StringUtil.showToast(ObForgetPasswordActivity.this, response == null
                                    ? getString(R.string.network_error) : response.getErrorMessage());
                        }
                    }
                });
            }
        });
    }
}
