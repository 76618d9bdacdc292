// Stand-in for the Rhythm SDK's video ad listener.
package com.qualara.sdk.video;

import com.qualara.sdk.NoAdReason;

public interface VideoAdEventListener {

	void onWillRequestAd(RhythmVideoView video, int streamId, int channelId);

	void onAdReceived(RhythmVideoView video, int streamId, int channelId);

	void onNoAdReceived(RhythmVideoView video, NoAdReason reason, int streamId, int channelId);
}
