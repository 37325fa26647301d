/*
 * Receives a tapped group row with its position and view type.
 */
package com.syledor.tapatalkpro.directory.callbacks;

import android.view.View;

public interface OnGroupClickListener {

    void onGroupClick(View group_view, int group_position, int type);

}
