package com.syledor.tapatalkpro.byo;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A forum's own branding: the tabs its app shows, in order.
 */
public class RebrandingConfig implements Serializable {

    private static final long serialVersionUID = 1L;

    private ArrayList<RebrandingTab> tabList = new ArrayList<RebrandingTab>();

    public ArrayList<RebrandingTab> getTabList() {
        return tabList;
    }
}
