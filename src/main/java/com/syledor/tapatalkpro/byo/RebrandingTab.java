package com.syledor.tapatalkpro.byo;

import java.io.Serializable;

/**
 * One tab of a forum's tab bar: its key name, the title shown, an icon, its place and the menu it
 * opens.
 */
public class RebrandingTab implements Serializable {

    private static final long serialVersionUID = 1L;

    private String name;
    private String displayName;
    private String icon;
    private int order;
    private boolean isDefault;
    private int menuId;

    public RebrandingTab(String name, String displayName, String icon, int order, boolean isDefault, int menuId) {
        this.name = name;
        this.displayName = displayName;
        this.icon = icon;
        this.order = order;
        this.isDefault = isDefault;
        this.menuId = menuId;
    }

    public String getName() {
        return name;
    }

    public String getDisplayName() {
        return displayName;
    }

    public int getMenuId() {
        return menuId;
    }
}
