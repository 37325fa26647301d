/*
 * A serializable row of the conversation list: id, subject, last poster's id, a new-post flag and
 * a map of participants. A type value is fixed at construction and has no setter. The no-argument
 * constructor leaves it at 0.
 */
package com.syledor.tapatalkpro.bean;

import java.io.Serializable;
import java.util.HashMap;

/**
 * A forum conversation (private discussion) of the conversation list. Type 1 stands for the empty-
 * list row. Serializable: it travels in Bundles.
 */
public class Conversation implements Serializable {

    /**
     * The fixed serial version keeps serialized copies readable as long as the fields stay
     * compatible.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Defaults to 0 with the no-argument constructor.
     */
    private int type;
    private String conv_id;
    private String conv_subject;
    private String last_user_id;
    private boolean new_post;
    /**
     * Starts empty; setPartcipated can replace it, even with null.
     */
    private HashMap<String, Participant> partcipated = new HashMap<String, Participant>();

    public Conversation() {
    }

    /**
     * Sets only the type; every other field keeps its default.
     */
    public Conversation(int type) {
        this.type = type;
    }

    /**
     * There is no setter, so the type cannot change after construction.
     */
    public int getType() {
        return type;
    }

    public String getConv_id() {
        return conv_id;
    }

    public void setConv_id(String conv_id) {
        this.conv_id = conv_id;
    }

    public String getConv_subject() {
        return conv_subject;
    }

    public void setConv_subject(String conv_subject) {
        this.conv_subject = conv_subject;
    }

    public String getLast_user_id() {
        return last_user_id;
    }

    public void setLast_user_id(String last_user_id) {
        this.last_user_id = last_user_id;
    }

    public boolean isNew_post() {
        return new_post;
    }

    public void setNew_post(boolean new_post) {
        this.new_post = new_post;
    }

    public HashMap<String, Participant> getPartcipated() {
        return partcipated;
    }

    /**
     * Stores the caller's map itself, not a copy.
     */
    public void setPartcipated(HashMap<String, Participant> partcipated) {
        this.partcipated = partcipated;
    }
}
