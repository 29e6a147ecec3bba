/*
 * Frees each MediaPlayer as soon as its playback finishes.
 */
package com.vellavik.kzsecprotect.utils;

import android.media.MediaPlayer;

final class ReleasePlayerListener implements MediaPlayer.OnCompletionListener {
    @Override
    public final void onCompletion(MediaPlayer mp) {
        mp.release();
    }
}
