/*
 * Receives a tapped child row's group position, child position and view type.
 */
package com.syledor.tapatalkpro.directory.callbacks;

public interface OnChildClickListener {

    void onChildClick(int groupPosition, int childPosition, int type);

}
