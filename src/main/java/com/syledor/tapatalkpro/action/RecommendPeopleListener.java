package com.syledor.tapatalkpro.action;

import com.syledor.tapatalkpro.bean.UserBean;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Gets the people recommended for a set of forums, grouped by forum name (null when the request
 * failed).
 */
public interface RecommendPeopleListener {
    void onRecommendPeopleLoaded(LinkedHashMap<String, ArrayList<UserBean>> people);
}
