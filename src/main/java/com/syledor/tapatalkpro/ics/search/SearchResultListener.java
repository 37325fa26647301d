/*
 * Callback for one search's results: forum lists, mixed topic items, tag room details and the
 * query that produced them.
 */
package com.syledor.tapatalkpro.ics.search;

import com.syledor.tapatalkpro.bean.TapatalkForum;

import java.util.ArrayList;

public  interface SearchResultListener {
   void onResult(ArrayList<TapatalkForum> tapatalkForum,ArrayList<TapatalkForum> recommendForums,ArrayList<Object> topicList,TagRoomInfo tagRoomInfo,
           String query);
}
