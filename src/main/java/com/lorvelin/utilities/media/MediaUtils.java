package com.lorvelin.utilities.media;

import android.media.MediaMetadataRetriever;

import java.io.File;

public class MediaUtils {

    private MediaUtils() {

    }

    /**
     * Returns actual media(audio/video) duration in seconds, this method will return 0 on failure
     *
     * @param file video/audio media file
     * @return media duration in seconds
     */
    public static long getMediaDuration(File file) {
        try {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                retriever.setDataSource(file.getPath());
                // A missing duration makes parseLong throw, and a null file fails too; both end in
                // the 0 return below.
                long duration = Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
                // Milliseconds to whole seconds, truncated: 2500 ms gives 2.
                return duration / 1000;
            } finally {
                // Released on success and on failure alike.
                retriever.release();
            }
        } catch (Exception e) {
        }

        return 0;
    }
}
