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
 * Second step of resetting the forum password: sends the code the user received
 * (forget_password [username, code]) and shows the forum's answer.
 */
final class ResetPasswordStep2ClickListener implements DialogInterface.OnClickListener, EngineListener {
    private final ForumProfileFragment fragment;
    private final EditText codeView;
    private boolean loading;

    ResetPasswordStep2ClickListener(ForumProfileFragment fragment, EditText codeView) {
        this.fragment = fragment;
        this.codeView = codeView;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        ArrayList<Object> params = new ArrayList<Object>();
        params.add(ForumProfileFragment.currentForumStatus.tapatalkForum.getUserNameOrDisplayName().getBytes());
        params.add(codeView.getText().toString().trim().getBytes());
        new TapatalkEngine(this, ForumProfileFragment.currentForumStatus, fragment.profilesActivity).call("forget_password", params);
    }

    @Override
    public final void onEngineResponse(EngineResponse engineResponse) {
        Object reply = engineResponse.getResponse(true);
        if (fragment.profilesActivity != null && reply instanceof HashMap)
            Toast.makeText(fragment.profilesActivity, new MapReader((HashMap<String, Object>) reply)
                    .getString("result_text", ""), Toast.LENGTH_LONG).show();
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
