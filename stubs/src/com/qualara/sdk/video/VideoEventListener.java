// Stand-in for the Rhythm SDK's video playback listener: never called, since no video ad plays.
package com.qualara.sdk.video;

public interface VideoEventListener {

	void playbackStopped(RhythmVideoView video, boolean isAd, int streamId, int channelId);

	void playbackStarted(RhythmVideoView video, boolean isAd, int streamId, int channelId);

	void onPrepared(RhythmVideoView video, int streamId, int channelId);

	void onError(RhythmVideoView video, int what, int extra, int streamId, int channelId);

	void onCompletion(RhythmVideoView video, int percentComplete, int streamId, int channelId);
}
