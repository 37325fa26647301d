package com.syledor.tapatalkpro.action;

import com.syledor.tapatalkpro.bean.TapatalkForum;

import java.util.ArrayList;

/**
 * Gets a page of forums recommended beside the ones given, or hears that the request failed.
 */
public interface RecommendForumListener {
    void getForumsSucceed(ArrayList<TapatalkForum> forums, String forumIds);

    void networkFailed();
}
