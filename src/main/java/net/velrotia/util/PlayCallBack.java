/*
 * Callbacks reporting playback start, preparation by id, errors, pausing and completion.
 */
package net.velrotia.util;

public interface PlayCallBack {
    void onPlay();

    void onPrepared(String uniqueId);

    void onError(boolean bFail, String error);

    void onPauseSound();

    void onPlayComplete();
}
