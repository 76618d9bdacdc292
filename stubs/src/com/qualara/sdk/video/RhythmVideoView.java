// Stand-in for the Rhythm SDK's video ad player: serves no ad. Each playVideoAd ends in
// onNoAdReceived, posted on the main thread.
package com.qualara.sdk.video;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.qualara.sdk.NoAdReason;

public class RhythmVideoView {

	private VideoAdEventListener adEventListener;

	public RhythmVideoView(Context context) {
	}

	public void setFullscreen(boolean fullscreen) {
		// no video to show
	}

	public void setVideoEventListener(VideoEventListener listener) {
		// never called back: no video ad plays
	}

	public void setAdEventListener(VideoAdEventListener listener) {
		this.adEventListener = listener;
	}

	public void playVideoAd() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				VideoAdEventListener l = adEventListener;
				if (l != null) {
					l.onWillRequestAd(RhythmVideoView.this, 0, 0);
					l.onNoAdReceived(RhythmVideoView.this, NoAdReason.noAdAvailable, 0, 0);
				}
			}
		});
	}
}
