package com.syledor.tapatalkpro.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;

/**
 * Switches the chat input between the soft keyboard and the emoji choice: while emoji are
 * chosen the keyboard is hidden and the emoji button shows as selected.
 */
public class EmojiKeyboardHelper {
    private final Activity activity;
    private final ImageButton emojiButton;
    private final EditText input;

    public EmojiKeyboardHelper(Activity activity, ImageButton emojiButton, EditText input, View rootLayout) {
        this.activity = activity;
        this.emojiButton = emojiButton;
        this.input = input;
    }

    /**
     * Shows ({@code show}) or hides the emoji choice. When it hides and {@code closing} is false
     * the keyboard comes back for typing.
     */
    public void toggle(boolean closing, boolean show) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        emojiButton.setSelected(show);
        if (show) {
            imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
        } else if (!closing) {
            input.requestFocus();
            imm.showSoftInput(input, InputMethodManager.SHOW_IMPLICIT);
        }
    }
}
