package com.syledor.tapatalkpro.bean;

import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.style.StrikethroughSpan;

import org.xml.sax.XMLReader;

/**
 * Renders the HTML tags android.text.Html leaves out: struck-through text (strike, del, s) and
 * list items (li), which get a bullet on a line of their own.
 */
public class HtmlTagHandler implements Html.TagHandler {

    private int strikeStart = -1;

    @Override
    public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
        String name = tag.toLowerCase();
        if (name.equals("strike") || name.equals("del") || name.equals("s")) {
            if (opening) {
                strikeStart = output.length();
            } else if (strikeStart >= 0) {
                output.setSpan(new StrikethroughSpan(), strikeStart, output.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                strikeStart = -1;
            }
        } else if (name.equals("li")) {
            if (opening) {
                if (output.length() > 0 && output.charAt(output.length() - 1) != '\n') {
                    output.append('\n');
                }
                output.append("\u2022 ");
            } else {
                output.append('\n');
            }
        }
    }
}
