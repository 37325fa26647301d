/*
 * Receives a long-pressed group row; returning true consumes the long press.
 */
package com.syledor.tapatalkpro.directory.callbacks;

import android.view.View;

public interface OnGroupLongClickListener{

    boolean onGroupLongClick(View group_view, int group_position, int type);

}
