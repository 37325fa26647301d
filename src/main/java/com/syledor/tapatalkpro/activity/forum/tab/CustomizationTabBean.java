package com.syledor.tapatalkpro.activity.forum.tab;

import java.io.Serializable;

/**
 * One tab of a forum's home: its menu id, title, whether it is shown, and its rebranding type.
 */
public class CustomizationTabBean implements Serializable {
    private static final long serialVersionUID = 1L;
    private int menuId;
    private String name;
    private boolean checked;
    private String tabType;

    public CustomizationTabBean(int menuId, String name, boolean checked) {
        this.menuId = menuId;
        this.name = name;
        this.checked = checked;
    }

    public int getMenuId() {
        return menuId;
    }

    public String getName() {
        return name;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void setTabType(String tabType) {
        this.tabType = tabType;
    }
}
