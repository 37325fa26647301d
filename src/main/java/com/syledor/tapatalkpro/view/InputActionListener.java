package com.syledor.tapatalkpro.view;

/**
 * Handles paste, cut and copy in a {@link TtfTypeEditText}; returning true means the action was done.
 */
public interface InputActionListener {

    boolean onPaste();

    boolean onCut();

    boolean onCopy();
}
