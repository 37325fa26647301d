package com.syledor.tools;

/**
 * Told by a card's menu or a row when one item went away or the data behind a list changed.
 */
public interface DataChangeListener {
    void removeItem(Object item);

    void onDataChanged();
}
