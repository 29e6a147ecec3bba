/*
 * Rewinds the capture screen's media player to its start whenever playback ends, so the next start
 * plays from the beginning.
 */
package com.vellavik.kzsecprotect.activity;

import android.media.MediaPlayer;

final class CaptureMediaCompletionListener implements
		MediaPlayer.OnCompletionListener {
	private final CaptureActivity activity;
	
	CaptureMediaCompletionListener(CaptureActivity captureActivity) {
		this.activity = captureActivity;
	}

	@Override
	public void onCompletion(MediaPlayer mediaPlayer) {
		mediaPlayer.seekTo(0);
	}
}
