/*
 * Groups a profile user, a data list and a ProfileLoader into one Serializable holder that only
 * stores and returns these references.
 */
package com.syledor.tapatalkpro.bean;

import com.syledor.tapatalkpro.action.ProfileLoader;

import java.io.Serializable;
import java.util.ArrayList;

public class ProfileUserInfoBean implements Serializable{

	private static final long serialVersionUID = -6160289412666914860L;
	/**
	 * A raw ArrayList, so element types are not checked at compile time.
	 */
	private ArrayList mData;
	private ProfileLoader mUserInfoAction;
	private ProfileUser mUser;

	public ArrayList getData() {
		return this.mData;
	}

	public ProfileUser getUser() {
		return this.mUser;
	}

	public ProfileLoader getUserInfoAction() {
		return this.mUserInfoAction;
	}

	public void setData(ArrayList data) {
		this.mData = data;
	}

	public void setUser(ProfileUser user) {
		this.mUser = user;
	}

	public void setUserInfoAction(ProfileLoader userInfoAction) {
		this.mUserInfoAction = userInfoAction;
	}
}
