/*
 * Fills the account update form for one forum. On save it sends either "update_email" or
 * "update_password", with the current password followed by the new value. The "update" extra
 * chooses the hint, the keyboard and the call. The forum's status is looked up once from
 * ConversationManager when the screen is created. As the engine's listener, the screen closes on
 * success and stays open with a toast on failure.
 */
package com.syledor.tapatalkpro.ics.tapatalkid;

import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;

import com.gcspublishing.beerforum.R;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.forum.conversation.ConversationManager;
import com.syledor.tapatalkpro.net.EngineResponse;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tools.activity.ActionBarHost;
import com.syledor.tools.net.forum.EngineListener;
import com.syledor.tools.net.forum.TapatalkEngine;

import java.util.ArrayList;

/**
 * Changes the password ("update" false) or the e-mail ("update" true) of the user's account on the
 * forum given by "tapatalk_forum_id". Both need the current password.
 */
public class TapatalkEmailActivity extends ActionBarHost implements EngineListener {
    private boolean loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.forum_account_update);
        final boolean updateEmail = getIntent().getBooleanExtra("update", false);
        final ForumStatus forumStatus = ConversationManager.getInstance()
                .getForumStatus(getIntent().getIntExtra("tapatalk_forum_id", 0));
        final EditText password = (EditText) findViewById(R.id.account_update_password);
        final EditText value = (EditText) findViewById(R.id.account_update_value);
        value.setHint(updateEmail ? R.string.account_update_new_email : R.string.account_update_new_password);
        // Input types combine a class with a variation, so both flags are set, giving an e-mail
        // keyboard or masked password input.
        value.setInputType(updateEmail ? InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS | InputType.TYPE_CLASS_TEXT
                : InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
        findViewById(R.id.account_update_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<Object> params = new ArrayList<Object>();
                // The current password is sent as typed, while the new value is trimmed; both go
                // as byte arrays in the platform's default charset.
                params.add(password.getText().toString().getBytes());
                params.add(value.getText().toString().trim().getBytes());
                // Each tap reads the boxes afresh and starts a new call.
                new TapatalkEngine(TapatalkEmailActivity.this, forumStatus, TapatalkEmailActivity.this)
                        .call(updateEmail ? "update_email" : "update_password", params);
            }
        });
    }

    @Override
    public void onEngineResponse(EngineResponse engineResponse) {
        if (engineResponse.isSuccess()) {
            StringUtil.showToast(this, getString(R.string.account_update_done));
            finish();
        } else {
            // Any failure shows the network error text, whatever its cause.
            StringUtil.showToast(this, getString(R.string.network_error));
        }
    }

    @Override
    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    @Override
    public boolean isLoading() {
        return loading;
    }

    @Override
    public boolean isRefreshing() {
        return false;
    }
}
