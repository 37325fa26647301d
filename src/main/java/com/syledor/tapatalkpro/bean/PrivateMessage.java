/*
 * A plain holder of a message's id, subject, sender and flags, each with a getter and a setter
 * that store values unchecked.
 */
package com.syledor.tapatalkpro.bean;

import java.io.Serializable;

/**
 * A forum private message as the message screen opens it. Serializable: it travels in Bundles
 * ("pm").
 */
public class PrivateMessage implements Serializable {

    /**
     * A fixed id keeps a serialized message readable after compatible edits to the class.
     */
    private static final long serialVersionUID = 1L;

    private String msgid;
    private String msgSubject;
    private String msgFrom;
    private String msgFromId;
    /**
     * An int that is 0 until set; nothing here checks its range.
     */
    private int msgState;
    /**
     * Defaults to false when the caller never sets it.
     */
    private boolean inbox;

    public String getMsgid() {
        return msgid;
    }

    public void setMsgid(String msgid) {
        this.msgid = msgid;
    }

    public String getMsgSubject() {
        return msgSubject;
    }

    public void setMsgSubject(String msgSubject) {
        this.msgSubject = msgSubject;
    }

    public String getMsgFrom() {
        return msgFrom;
    }

    public void setMsgFrom(String msgFrom) {
        this.msgFrom = msgFrom;
    }

    public String getMsgFromId() {
        return msgFromId;
    }

    public void setMsgFromId(String msgFromId) {
        this.msgFromId = msgFromId;
    }

    public int getMsgState() {
        return msgState;
    }

    public void setMsgState(int msgState) {
        this.msgState = msgState;
    }

    public boolean isInbox() {
        return inbox;
    }

    public void setInbox(boolean inbox) {
        this.inbox = inbox;
    }
}
