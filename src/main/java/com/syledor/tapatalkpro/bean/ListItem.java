package com.syledor.tapatalkpro.bean;

/**
 * A row of a people list: its kind and the value it shows (a UserBean, a header text, ...).
 */
public class ListItem {

    private int type;
    private Object value;

    public ListItem(int type, Object value) {
        this.type = type;
        this.value = value;
    }

    public int getType() {
        return type;
    }

    public Object getValue() {
        return value;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setValue(Object value) {
        this.value = value;
    }
}
