package com.syledor.tapatalkpro.activity.vip;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.gcspublishing.beerforum.R;
import com.syledor.tapatalkpro.bean.UserSession;
import com.syledor.tools.activity.ActionBarHost;

/**
 * The VIP membership (an ad-free, paid state of the app account): the dialog shown on a VIP badge
 * offers it, and this screen asks for the purchase. No purchase service answers here, so the
 * account stays as it is.
 */
public class VipActivity extends ActionBarHost {

    public static void showVipDialog(final Activity activity, View anchor) {
        new AlertDialog.Builder(activity).setMessage(R.string.vip_dialog_message)
                .setPositiveButton(R.string.vip_get, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.startActivity(new Intent(activity, VipActivity.class));
                    }
                }).setNegativeButton(R.string.cancel, null).show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_frame);
        setupToolbar(findViewById(R.id.toolbar));
        Button buy = new Button(this);
        buy.setText(R.string.vip_get);
        buy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(VipActivity.this, UserSession.getInstance().isVip() ? R.string.vip_is_vip
                        : R.string.vip_not_purchased, Toast.LENGTH_LONG).show();
            }
        });
        ((FrameLayout) findViewById(R.id.content_frame)).addView(buy);
    }
}
