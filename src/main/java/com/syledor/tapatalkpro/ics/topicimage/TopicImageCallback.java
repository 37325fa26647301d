package com.syledor.tapatalkpro.ics.topicimage;

import com.syledor.tapatalkpro.bean.Topic;

import java.util.List;

/**
 * Receives the topic list once image and thumb data have been applied.
 */
public interface TopicImageCallback {
	/**
	 * @param topics
	 *            Topics with retrieved image info if they have ones
	 */
	void onTopicsLoaded(List<Topic> topics);
}
