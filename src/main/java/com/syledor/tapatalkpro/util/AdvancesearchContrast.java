package com.syledor.tapatalkpro.util;

import java.io.Serializable;

/**
 * The conditions of an advanced search, handed between the search screens.
 */
public class AdvancesearchContrast implements Serializable {
    private static final long serialVersionUID = 1L;

    public String KEYWORD = "";
    public String USERNAME = "";
    public String USERID = "";
    public String FORUMID = "";
    public String FORUMNAME = "";
    public String THREADID = "";
    public boolean TITLEONLY;
    public boolean SHOWPOSTS;
}
