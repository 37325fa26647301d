package com.syledor.tapatalkpro.action.directory;

/**
 * Told whether a DirectoryAction request succeeded.
 */
public interface ForumActionResultListener {

    void actionFinish(boolean success);
}
