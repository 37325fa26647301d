/*
 * Holds one row of the PM_BOX_ID table as PmBoxIdDao reads and writes it; every field, box type
 * included, is a String or Long that may be null, matching a NULL column.
 */
package com.syledor.tapatalkpro.cache;

/**
 * The id of a private-message box (inbox or sent) of a forum account.
 */
public class PmBoxId {
    /**
     * Null until the row is inserted; PmBoxIdDao then sets it to the assigned _id.
     */
    private Long id;
    private String forumId;
    private String boxId;
    private String boxType;
    private String username;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getForumId() {
        return forumId;
    }

    public void setForumId(String forumId) {
        this.forumId = forumId;
    }

    public String getBoxId() {
        return boxId;
    }

    public void setBoxId(String boxId) {
        this.boxId = boxId;
    }

    public String getBoxType() {
        return boxType;
    }

    public void setBoxType(String boxType) {
        this.boxType = boxType;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
