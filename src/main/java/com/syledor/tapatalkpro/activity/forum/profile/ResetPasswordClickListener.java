package com.syledor.tapatalkpro.activity.forum.profile;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

import com.syledor.tapatalkpro.net.EngineResponse;
import com.syledor.tools.net.MapReader;
import com.syledor.tools.net.forum.EngineListener;
import com.syledor.tools.net.forum.TapatalkEngine;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * First step of resetting the forum password: asks the forum to send a reset code for the account
 * (forget_password [username]); once sent, the step that takes the code opens.
 */
final class ResetPasswordClickListener implements DialogInterface.OnClickListener, EngineListener {
    private final ForumProfileFragment fragment;
    private final EditText userName;
    private boolean loading;

    ResetPasswordClickListener(ForumProfileFragment fragment, EditText userName) {
        this.fragment = fragment;
        this.userName = userName;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        ArrayList<Object> params = new ArrayList<Object>();
        params.add(userName.getText().toString().trim().getBytes());
        new TapatalkEngine(this, ForumProfileFragment.currentForumStatus, fragment.profilesActivity).call("forget_password", params);
    }

    @Override
    public final void onEngineResponse(EngineResponse engineResponse) {
        if (fragment.profilesActivity == null)
            return;
        Object reply = engineResponse.getResponse(true);
        if (engineResponse.isSuccess() && reply instanceof HashMap
                && new MapReader((HashMap<String, Object>) reply).getValue("result", false)) {
            fragment.showResetPasswordStep2Dialog();
        } else if (reply instanceof HashMap) {
            Toast.makeText(fragment.profilesActivity, new MapReader((HashMap<String, Object>) reply)
                    .getString("result_text", ""), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public final void setLoading(boolean loading) {
        this.loading = loading;
    }

    @Override
    public final boolean isLoading() {
        return loading;
    }

    @Override
    public final boolean isRefreshing() {
        return false;
    }
}
