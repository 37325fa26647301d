package com.syledor.tapatalkpro.action;

import com.syledor.tapatalkpro.bean.TapatalkForum;

import java.util.ArrayList;

/**
 * Receives the forums fetched by id; the list is empty when none was found or the request failed.
 */
public interface ForumListCallback {
    void onResult(ArrayList<TapatalkForum> forums);
}
