/*
 * Builds suggestion lists for an e-mail field from a fixed list of entries: entries that contain
 * "@" are treated as full addresses, and the others as domains. getFilter returns a Filter whose
 * performFiltering computes the matches from the typed text, and whose publishResults replaces the
 * adapter's rows with them.
 */
package com.syledor.tapatalkpro.adapter.autocomplete;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Filter;

import java.util.ArrayList;
import java.util.List;

/**
 * Completes an e-mail address as it is typed: whole addresses (the device's accounts) that start
 * with the text, and the text's name part joined to each domain that starts with what follows its
 * "@".
 */
public class EmailAutoCompleteAdapter extends ArrayAdapter<String> {
    private final List<String> suggestions;

    public EmailAutoCompleteAdapter(Context context, int layoutResId, List<String> suggestions) {
        // The adapter starts with no rows; suggestions only appear once the filter publishes its
        // results.
        super(context, layoutResId, new ArrayList<String>());
        this.suggestions = suggestions;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                ArrayList<String> matches = new ArrayList<String>();
                String text = constraint == null ? "" : constraint.toString().trim();
                if (text.length() > 0) {
                    int at = text.indexOf('@');
                    String name = at < 0 ? text : text.substring(0, at);
                    String domain = at < 0 ? "" : text.substring(at + 1);
                    for (String suggestion : suggestions) {
                        if (suggestion.contains("@")) {
                            // The equality check drops an address that is already typed in full,
                            // so no suggestion merely repeats the text.
                            if (suggestion.startsWith(text) && !suggestion.equals(text)) {
                                matches.add(suggestion);
                            }
                        } else if (name.length() > 0 && suggestion.startsWith(domain) && !suggestion.equals(domain)) {
                            matches.add(name + "@" + suggestion);
                        }
                    }
                }
                FilterResults results = new FilterResults();
                results.values = matches;
                results.count = matches.size();
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Clearing first makes each publish replace the previous suggestions instead of
                // adding to them.
                clear();
                if (results.values != null) {
                    addAll((List<String>) results.values);
                }
                notifyDataSetChanged();
            }
        };
    }
}
