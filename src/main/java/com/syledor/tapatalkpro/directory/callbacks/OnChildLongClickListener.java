/*
 * Receives a long-pressed child row; returning true consumes the long press.
 */
package com.syledor.tapatalkpro.directory.callbacks;

import android.view.View;

public interface OnChildLongClickListener {

    boolean onChildLongClick(View child_view, int group_position, int child_position, int type);

}
