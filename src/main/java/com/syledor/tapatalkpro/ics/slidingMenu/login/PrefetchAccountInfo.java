package com.syledor.tapatalkpro.ics.slidingMenu.login;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * What a forum's prefetch_account tells of the app user: whether the forum has an account for
 * them, its name, and the fields a registration must fill (null when none).
 */
public class PrefetchAccountInfo implements Serializable {
    public boolean hasUser;
    public String userName;
    public ArrayList<CustomRegisterField> customFields;
}
