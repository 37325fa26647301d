/*
 * Callback interface for receiving an Editable that has changed.
 */
package com.syledor.tapatalkpro.view.callback;

import android.text.Editable;

/**
 * Editable watcher.
 */
public interface EditableWatcher {

    void onEditableChanged(Editable editable);
}
