/*
 * Caches the sign-in button of a feed card as a package-visible field, so binding code can attach
 * its click action.
 */
package com.syledor.tapatalkpro.directory.feed;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.gcspublishing.beerforum.R;
import com.syledor.tapatalkpro.view.TapaButton;

public final class SignInViewHolder extends RecyclerView.ViewHolder {
    TapaButton signInButton;
    public SignInViewHolder(View itemView) {
        super(itemView);
        signInButton = (TapaButton) itemView.findViewById(R.id.sign_in);
    }
}
