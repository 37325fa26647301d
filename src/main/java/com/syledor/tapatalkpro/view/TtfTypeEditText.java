package com.syledor.tapatalkpro.view;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

/**
 * The chat input: an edit text whose paste, cut and copy can be taken over by an
 * {@link InputActionListener} (to keep emoji images intact).
 */
public class TtfTypeEditText extends AppCompatEditText {
    private InputActionListener clipBoardListener;

    public TtfTypeEditText(Context context) {
        super(context);
    }

    public TtfTypeEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Readies the field for a new message: empty, caret at the start. */
    public void init() {
        setText("");
        setSelection(0);
    }

    public void setOnClipBoardEventListener(InputActionListener listener) {
        this.clipBoardListener = listener;
    }

    @Override
    public boolean onTextContextMenuItem(int id) {
        if (clipBoardListener != null) {
            if (id == android.R.id.paste && clipBoardListener.onPaste()) {
                return true;
            }
            if (id == android.R.id.cut && clipBoardListener.onCut()) {
                return true;
            }
            if (id == android.R.id.copy && clipBoardListener.onCopy()) {
                return true;
            }
        }
        return super.onTextContextMenuItem(id);
    }
}
