/*
 * Fetches per-topic image and thumbnail data from a forum's topic-status URL and writes it onto
 * Topic objects. loadTopicImages parses the "image" and "thumb" objects in the background, keyed
 * by topic id, and then reports through a TopicImageCallback. requestImages instead hands the raw
 * JSON to the JsonResultCallback, and applyTopicData fills a single Topic from such a response.
 */
package com.syledor.tapatalkpro.ics.topicimage;

import android.app.Activity;

import com.syledor.tapatalkpro.bean.Topic;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tools.net.BackgroundTask;
import com.syledor.tools.net.HttpTask;
import com.syledor.tools.net.JsonHelper;
import com.syledor.tools.url.ForumUrls;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public final class TopicImageLoader {
	private Activity activity;
	JsonResultCallback listener;

	public TopicImageLoader(Activity activity, JsonResultCallback callback) {
		this.activity = activity;
		this.listener = callback;
	}

	/**
	 * Yields null if the key is missing or not an object; the exception is swallowed.
	 */
	private static JSONObject getImageJson(JSONObject json) {
		JSONObject imgJson = null;
		try {
			if (json.has("image"))
				imgJson = json.getJSONObject("image");
		} catch (Exception e) {
		}
		return imgJson;
	}

	private static JSONObject getThumbJson(JSONObject json) {
		JSONObject thumbJson = null;
		try {
			if (json.has("thumb"))
				thumbJson = json.getJSONObject("thumb");
		} catch (Exception e) {
		}
		return thumbJson;
	}

	/**
	 * Parses nothing; the joined ids go into the URL, and the response is cast to JSONObject for
	 * the listener.
	 */
	public final void requestImages(String forumId, ArrayList<String> topicIds) {
		String url = ForumUrls.getTopicStatusUrl(activity, forumId,
				StringUtil.join(topicIds));
		HttpTask helper = new HttpTask(activity);
		helper.request(url, new BackgroundTask() {

			@Override
			public void onResult(Object result) {
				listener.onResult((JSONObject) result);
			}
		});
	}

	TopicImageCallback callback;
	List<Topic> topics;

	public final void loadTopicImages(String forumId, List<Topic> topicList,
			TopicImageCallback callback) {
		// Empty lists are reported right away, and no request is sent.
		if (StringUtil.isEmpty(topicList)) {
			callback.onTopicsLoaded(topicList);
			return;
		}
		this.callback = callback;

		// The copy is shallow: the caller's Topic objects are the ones updated.
		this.topics = new ArrayList<Topic>(topicList);

		final String topicIdsStr = StringUtil.joinTopicIds(topics);

		String url = ForumUrls.getTopicStatusUrl(activity, forumId, topicIdsStr);

		HttpTask helper = new HttpTask(activity);

		helper.request(url, new BackgroundTask() {

			@Override
			public Object doInBackground(Object result) {
				return parseTopics(result);
			}

			@Override
			public void onResult(Object result) {
				// Reports the same list that parseTopics filled, even if the response was not a
				// JSONObject and nothing was set.
				if (TopicImageLoader.this.callback != null)
					TopicImageLoader.this.callback.onTopicsLoaded(topics);
			}

			private List<Topic> parseTopics(Object source) {
				if (source != null && source instanceof JSONObject) {

					try {
						JsonHelper statusImgHelper = new JsonHelper(
								((JSONObject) source).optJSONObject("image"));

						JsonHelper thumbHelper = new JsonHelper(
								((JSONObject) source).optJSONObject("thumb"));
						for (Topic t : topics) {
							// Each topic has its own try, so one bad entry does not stop the rest.
							try {
								// An empty or missing URL leaves the topic's existing image
								// untouched.
								String url = statusImgHelper.optString(t.getId(), "");
								if (!StringUtil.isEmpty(url))
									t.setTopicImgUrl(url);
								JSONObject jsonObject = thumbHelper.optJSONObject(t
										.getId());
								if (jsonObject != null) {
									// Missing count or type fields become 0.
									t.setThumbCount(jsonObject.optInt(
											"thumb_count", 0));
									t.setThumbType(jsonObject.optInt(
											"thumb_type", 0));
								}
							} catch (Exception e) {

							}
						}
					} catch (Exception e) {

					}

				}

				return topics;
			}
		});
	}

	/**
	 * Does nothing if either argument is null. Each field changes only when the topic's id is
	 * present as a key.
	 */
	public final void applyTopicData(JSONObject json, Topic mTopic) {
		if (mTopic == null || json == null)
			return;

		JSONObject imgJson = getImageJson(json);
		if (imgJson != null) {
			if (imgJson.has(mTopic.getId())) {
				try {
					mTopic.setTopicImgUrl(new JsonHelper(imgJson).optString(mTopic.getId(), ""));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		JSONObject thumbJson = getThumbJson(json);
		if (thumbJson != null) {
			try {
				if (thumbJson.has(mTopic.getId())) {
					JSONObject jsonObject = thumbJson.getJSONObject(mTopic
							.getId());
					JsonHelper thumbHelper = new JsonHelper(jsonObject);
					mTopic.setThumbCount(thumbHelper.optInt("thumb_count"));
					mTopic.setThumbType(thumbHelper.optInt("thumb_type"));
				}
			} catch (Exception e) {

			}
		}

	}
}
