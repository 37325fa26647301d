package com.syledor.tapatalkpro.action;

import android.util.SparseArray;

import com.syledor.tapatalkpro.bean.UserBean;

import java.util.ArrayList;

/**
 * Gets a UserListLoader's sections: titles and users by section, and each section's forum id.
 */
public interface UserListCallback {

    void onUserListLoaded(SparseArray<String> titles, SparseArray<ArrayList<UserBean>> userLists, ArrayList<Integer> ids);
}
