/*
 * Runs a trending search over HTTP and turns the JSON response into listener callbacks. Each
 * search builds the URL with ForumUrls, parses the response in the task's background step with the
 * static helpers, then hands the parsed data to the caller's listener in the result step. The two
 * search overloads differ in listener type and in what they parse: a forum map and topics, or a
 * forum list, recommended forums, topics and tag room. topicCount is reset at the start of each
 * search and rewritten during parsing; the parse helpers return null when their key is missing or
 * the JSON is malformed.
 */
package com.syledor.tapatalkpro.ics.search;

import android.app.Activity;

import com.syledor.tapatalkpro.bean.BlogListItem;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.bean.Topic;
import com.syledor.tapatalkpro.bean.parser.BlogParser;
import com.syledor.tapatalkpro.bean.parser.TopicParser;
import com.syledor.tapatalkpro.directory.search.ForumSearchResult;
import com.syledor.tools.net.BackgroundTask;
import com.syledor.tools.net.HttpTask;
import com.syledor.tools.net.JsonHelper;
import com.syledor.tools.net.MapReader;
import com.syledor.tools.url.ForumUrls;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class TopicSearchLoader
{
   public static int       TYPE_TOPIC                   = 0;

  
   public static int       TYPE_BLOG                    = 1;

  
   public static int       TYPE_FORUM                   = 2;

  
    SearchResultListener     listener;
    /**
     * Size of the last parsed topics array, counting entries that were skipped; reset to 0 by each
     * search and written from the background step.
     */
    Integer                  topicCount                   = 0;
    Activity          activity;
  
   public TopicSearchLoader(Activity activity) {
      this.activity = activity;
   }

   /**
    * Returns null for a null or empty response and whenever the tag object or either of its two
    * strings is absent, since getJSONObject and getString throw JSONException.
    */
   final TagRoomInfo parseTagRoom(JSONObject returnObject) {
      if (null == returnObject || returnObject.length() == 0)
         return null;
      try {
         JSONObject obj = returnObject.getJSONObject("tag");
         if (null != obj) {
            String room_id = obj.getString("room_id");
            String userStatus = obj.getString("user_status");
            return new TagRoomInfo(TopicSearchLoader.this, room_id, userStatus);
         }
      }
      catch (JSONException e) {
         return null;
      }
      return null;

   }

   /**
    * Returns null when there is no topics key, otherwise a list mixing BlogListItem and Topic in
    * response order, dropping entries the parsers return as null. Takes the loader to record
    * topicCount and to give TopicParser its activity.
    */
   static ArrayList parseTopics(TopicSearchLoader loader, JSONObject json) {
      ArrayList topics = null;
      if (json != null && json.has("topics")) {
         topics = new ArrayList();
         JSONArray arrays = json.optJSONArray("topics");
         loader.topicCount = arrays.length();
         for (int i = 0; i < arrays.length(); i++) {
            JSONObject topic = arrays.optJSONObject(i);
            JsonHelper helper = new JsonHelper(topic);
            String feed_type = helper.optString("feed_type", "");
            // Blog entries go to BlogParser; all other entries go to TopicParser, subject to the
            // recommend_forums rule below.
            if ("blog".equals(feed_type)) {
               BlogListItem item = BlogParser.parse(topic);
               if (item != null)
                  topics.add(item);
            }
            // recommend_forums entries are only parsed when the response carries recommended forums
            else if (!"recommend_forums".equals(feed_type) || parseRecommendForums(json) != null) {
               Topic item = TopicParser.parse(loader.activity,topic);
               if (item != null)
                  topics.add(item);
            }

         }
      }
      return topics;
   }

   /**
    * Returns null for a null or empty response, a missing recommend_forums key, an empty array or
    * any non-object element, because the throwing getters raise JSONException; otherwise the
    * forums in array order, with getForum results added unfiltered.
    */
   static ArrayList<TapatalkForum> parseRecommendForums(JSONObject returnObj) {

      if (null == returnObj || returnObj.length() == 0)
         return null;

      ArrayList<TapatalkForum> forums = new ArrayList<TapatalkForum>();
      try {
         JSONArray forumObjs = returnObj.getJSONArray("recommend_forums");
         if (null == forumObjs || forumObjs.length() == 0)
            return null;
         for (int i = 0; i < forumObjs.length(); i++) {
            forums.add(TapatalkForum.getForum(forumObjs.getJSONObject(i)));
         }
      }
      catch (JSONException e) {
         return null;
      }

      return forums;

   }

   /**
    * Returns the forums in array order without dropping null results; null when the key is
    * missing, its value is not an array, or parsing throws.
    */
   static ArrayList<TapatalkForum> parseTapatalkForums(JSONObject json) {
      if (json != null && json.has("tapatalk_forums")) {
         ArrayList<TapatalkForum> forums = new ArrayList<TapatalkForum>();
         try {
            JSONArray arrays = json.optJSONArray("tapatalk_forums");
            if (arrays != null) {
               for (int i = 0; i < arrays.length(); i++) {
                  forums.add(TapatalkForum.getForum(arrays.optJSONObject(i)));
               }
               return forums;
            }
         }
         catch (Exception e) {
            return null;
         }
      }
      return null;
   }

   /**
    * Like parseTapatalkForums but keyed by the forum id as a string and skipping null forums; with
    * duplicate ids the later entry replaces the earlier one.
    */
   static HashMap<String, TapatalkForum> parseTapatalkForumMap(JSONObject json) {
      if (json != null && json.has("tapatalk_forums")) {
         HashMap<String, TapatalkForum> forums = new HashMap<String, TapatalkForum>();
         try {
            JSONArray arrays = json.optJSONArray("tapatalk_forums");
            if (arrays != null) {
               for (int i = 0; i < arrays.length(); i++) {
                  TapatalkForum forum = TapatalkForum.getForum(arrays.optJSONObject(i));
                  if (null != forum) {
                     forums.put(String.valueOf(forum.getId()), forum);
                  }
               }
               return forums;
            }
         }
         catch (Exception e) {
            return null;
         }
      }
      return null;
   }

   /**
    * Null or empty queries return without any callback. The URL is built with both boolean flags
    * false, whatever the arguments.
    */
   public final void search(final String query, int searchID, boolean isLongitude, boolean isLatitude,
           int page, final ForumSearchListener listener) {
      if (query == null || query.length() == 0)
         return;
      topicCount = 0;
      String searchUrl = ForumUrls.getSearchTrendingUrl(activity, query, page, false, false,
              searchID);
      HttpTask task = new HttpTask(activity);
      task.request(searchUrl, new BackgroundTask() {
         @Override
         public Object doInBackground(Object input) {
            ForumSearchResult result = null;

            // A non-JSON response leaves result null, and the listener then receives null together
            // with the query.
            if (input != null && input instanceof JSONObject) {
               result = new ForumSearchResult();
               ArrayList<?> topicList = parseTopics(TopicSearchLoader.this, (JSONObject) input);
               result.setTopics(topicList);
               HashMap<String, TapatalkForum> forumMap = parseTapatalkForumMap((JSONObject) input);
               result.setForumMap(forumMap);
            }
            return result;
         }

         @Override
         public void onResult(Object result) {
            ForumSearchResult searchResult = (ForumSearchResult) result;
            listener.onResult(searchResult, query);
          
         }

      });

   }

   /**
    * Search variant that reports through SearchResultListener. Of the two flags, only isLatitude
    * reaches the URL builder. The listener is stored on the loader, but each search reports to the
    * listener passed to its own call.
    */
   public final void search(final String query, int searchID, boolean isLongitude, boolean isLatitude,
           int page, final SearchResultListener listener) {
      if (query == null || query.length() == 0)
         return;
      // The field is overwritten by each call.
      this.listener = listener;
      topicCount = 0;
      String searchUrl = ForumUrls.getSearchTrendingUrl(activity, query, page, false, isLatitude,
              searchID);
      HttpTask task = new HttpTask(activity);
      task.request(searchUrl, new BackgroundTask() {
         @Override
         public Object doInBackground(Object input) {
            HashMap<String, Object> result = null;

            // The map keys written here must match the keys read back in onResult exactly,
            // including isSucbsribe.
            if (input != null && input instanceof JSONObject) {
               result = new HashMap();
               ArrayList<TapatalkForum> recommendForums = parseRecommendForums((JSONObject) input);
               result.put("recommendForums", recommendForums);
               ArrayList<?> topicList = parseTopics(TopicSearchLoader.this, (JSONObject) input);
               result.put("topicList", topicList);
               ArrayList<TapatalkForum> forumList = parseTapatalkForums((JSONObject) input);
               result.put("tapatalkForums", forumList);
               TagRoomInfo tagRoomInfo = parseTagRoom((JSONObject) input);
               result.put("tagRoomInfo", tagRoomInfo);
               JsonHelper helper = new JsonHelper((JSONObject) input);
               Boolean isSubscribe = helper.getBoolean("isSubscribed");
               result.put("isSucbsribe", isSubscribe);
            }
            return result;
         }

         @SuppressWarnings("unchecked")
         @Override
         public void onResult(Object result) {
            // A map arrives only for a JSON response; otherwise every callback argument except the
            // query is null.
            if (result instanceof HashMap) {
               SearchResultListener index = listener;

               // Each value is read with a default: an empty list, or a TagRoomInfo holding this
               // loader with null room id and status.
               ArrayList<TapatalkForum> tapatalkForum = (ArrayList<TapatalkForum>) MapReader.get(
                       (HashMap<?, ?>) result, "tapatalkForums", new ArrayList<TapatalkForum>(), true);
               ArrayList<TapatalkForum> recommendForums = (ArrayList<TapatalkForum>) MapReader.get(
                       (HashMap<?, ?>) result, "recommendForums", new ArrayList<TapatalkForum>(), true);
               ArrayList<Object> topicList = (ArrayList<Object>) MapReader.get((HashMap<?, ?>) result,
                       "topicList", new ArrayList<Object>(), true);
               TagRoomInfo mData = (TagRoomInfo) MapReader.get((HashMap<?, ?>) result, "tagRoomInfo",
                       new TagRoomInfo(TopicSearchLoader.this), true);
               ((Boolean) MapReader.get((HashMap<?, ?>) result, "isSucbsribe",
                       Boolean.FALSE, true)).booleanValue();
               index.onResult(tapatalkForum, recommendForums, topicList, mData, query);
            } else {
               listener.onResult(null, null, null, null, query);
            }
         }

      });

   }
}
