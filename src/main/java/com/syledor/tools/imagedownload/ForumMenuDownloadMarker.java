package com.syledor.tools.imagedownload;

/**
 * Handed with the forum menu's image requests to the image loader's downloader
 * (DisplayImageOptions.extraForDownloader): it marks them as the forum menu's own. It carries
 * nothing else, since the loader reaches the forum's pictures with its ordinary connection.
 */
public class ForumMenuDownloadMarker {
}
