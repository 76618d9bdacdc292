/*
 * Wires the VideoView found in rootView to a MediaController and the given Uri, and starts
 * playback in the constructor, so the player layout must already be inflated. Subclasses implement
 * onCompletion to learn how far playback got. onPause saves the position and pauses. onResume
 * seeks back to that position once and restarts, so the two calls work as a pair.
 */
package com.qualara.android.e.view;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.View;
import android.widget.MediaController;
import android.widget.VideoView;

import com.eonline.mx.E.R;

/**
 * Plays one video in the VideoView of the player layout, with a MediaController, starting at
 * construction. The owning activity forwards its onPause and onResume.
 */
public abstract class MovieViewControl {

	private final VideoView mVideoView;

	/** Position to resume from, or -1 while playing. */
	private int mPositionWhenPaused = -1;

	public MovieViewControl(View rootView, Context context, Uri videoUri) {
		mVideoView = (VideoView) rootView.findViewById(R.id.surface_view);
		mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				final int duration = mVideoView.getDuration();
				// Position over duration, multiplied in long arithmetic and capped at 100: 45000
				// ms of 60000 gives 75. A duration that is unknown or zero reports 0.
				MovieViewControl.this.onCompletion(duration > 0 ? (int) Math.min(100L, 100L * mVideoView.getCurrentPosition() / duration) : 0);
			}
		});
		mVideoView.setMediaController(new MediaController(context));
		mVideoView.setVideoURI(videoUri);
		mVideoView.requestFocus();
		mVideoView.start();
	}

	/**
	 * Called when playback ends.
	 *
	 * @param percentPlayed how much of the video was played, 0 to 100
	 */
	public abstract void onCompletion(int percentPlayed);

	public void onPause() {
		mPositionWhenPaused = mVideoView.getCurrentPosition();
		mVideoView.pause();
	}

	public void onResume() {
		if (mPositionWhenPaused >= 0) {
			mVideoView.seekTo(mPositionWhenPaused);
			// Cleared so that a later onResume without a pause does not seek back again.
			mPositionWhenPaused = -1;
		}
		mVideoView.start();
	}
}
