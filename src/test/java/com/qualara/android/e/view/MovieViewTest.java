/*
 * Opens MovieView with intents the app builds itself, taken from a show's video list, the featured
 * stack or the live stream dialog. The shadow VideoView then shows which URI was set and its
 * state. network sets the active connection before playing, and the connection picks the quality
 * file in the URI. complete stands in for the end of playback by calling the video's completion
 * listener directly. Tests that read the log clear ShadowLog first, then search the messages under
 * one tag.
 */
package com.qualara.android.e.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.eonline.mx.E.R;
import com.qualara.android.e.AppTestCase;
import com.qualara.android.e.activity.HomeActivity;
import com.qualara.android.e.fragment.ShowsTabTest;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowVideoView;

/**
 * The video player as the app opens it: from a show's video list, from the featured stack (a video
 * given only by its link) and from the live stream dialog.
 */
public class MovieViewTest extends AppTestCase {

	/**
	 * Sets a connected active network with the given type and subtype; WiFi is the fast case and
	 * mobile EDGE the slow one.
	 */
	private static void network(int type, int subtype) {
		final ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type,
				subtype, true, NetworkInfo.State.CONNECTED));
	}

	/** The intent the app fires when the video at index is tapped in the first show's list. */
	private static Intent fromShow(int index) throws Exception {
		startContent();
		final HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		final ListView videos = ShowsTabTest.openFirstShow(home);
		videos.performItemClick(videos.getChildAt(index), index, index);
		return shadowOf(home).getNextStartedActivity();
	}

	/** Opens the player on the intent and waits until it plays. */
	private static MovieView play(Intent intent) throws Exception {
		final MovieView movie = Robolectric.buildActivity(MovieView.class, intent).setup().get();
		// The URI is set asynchronously, so play returns only once the VideoView has one.
		waitFor(() -> video(movie).getVideoURIString() != null);
		return movie;
	}

	private static ShadowVideoView video(MovieView movie) {
		return shadowOf((VideoView) movie.findViewById(R.id.surface_view));
	}

	private static void complete(MovieView movie) {
		// The listener gets a null player, so only the player activity's own completion handling
		// runs.
		video(movie).getOnCompletionListener().onCompletion(null);
	}

	/**
	 * Collects the messages of one tag in log order.
	 */
	private static List<String> log(String tag) {
		final List<String> lines = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			lines.add(item.msg);
		}
		return lines;
	}

	@Test
	public void playsTheChosenVideoInHighQualityOnAFastNetwork() throws Exception {
		network(ConnectivityManager.TYPE_WIFI, 0);
		final MovieView movie = play(fromShow(1));
		// On WiFi the video at index 1 (guid 302) plays its _hq file.
		assertEquals("http://video.publisher.example/v/302_hq.mp4", video(movie).getVideoURIString());
		assertEquals(ShadowVideoView.START, video(movie).getCurrentVideoState());
	}

	@Test
	public void slowNetworkLinkOnlyVideoAndLiveStreamPlayThenFinish() throws Exception {
		network(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_EDGE);
		startContent();
		final HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		// the featured stack's video gives only its link; the player loads its detail first
		final CustomStackView[] stack = new CustomStackView[1];
		waitFor(() -> (stack[0] = find(home.findViewById(R.id.fragment_container), CustomStackView.class)) != null
				&& stack[0].getAdapter() != null && stack[0].getAdapter().getCount() == 3);
		// Position 2 in the stack is the video given only by its link.
		stack[0].performItemClick(stack[0], 2, 2);
		final Intent byLink = shadowOf(home).getNextStartedActivity();
		// There is no "smi" extra, so the player must fetch the video's detail itself.
		assertEquals(null, byLink.getParcelableExtra("smi"));
		final MovieView movie = play(byLink);
		// On EDGE the _mq file is chosen.
		assertEquals("http://video.publisher.example/v/301_mq.mp4", video(movie).getVideoURIString());
		complete(movie);
		// A single video with nothing after it finishes the player on completion.
		assertTrue(movie.isFinishing());

		// the live stream plays the URL it was given
		waitFor(() -> home.getSupportFragmentManager().findFragmentByTag("liveStreamDialog") != null);
		home.getSupportFragmentManager().findFragmentByTag("liveStreamDialog").getView()
				.findViewById(R.id.liveStreamLayout).performClick();
		final MovieView live = play(shadowOf(home).getNextStartedActivity());
		assertEquals("http://video.publisher.example/live/redcarpet.m3u8", video(live).getVideoURIString());
		complete(live);
		assertTrue(live.isFinishing());
	}

	@Test
	public void relatedGalleryPlaysATappedVideoThenAutoPlaysTheNextAndFinishesAfterTheLast() throws Exception {
		final MovieView movie = play(fromShow(1));
		final Gallery gallery = (Gallery) movie.findViewById(R.id.article_related_gallery);
		assertEquals(View.VISIBLE, gallery.getVisibility());
		assertEquals(2, gallery.getCount());
		// The gallery holds the show's two videos, and its first entry is 301.
		assertEquals("La entrevista", ((TextView) gallery.getChildAt(0).findViewById(R.id.related_description)).getText());

		gallery.performItemClick(gallery.getChildAt(0), 0, 0);
		assertTrue(video(movie).getVideoURIString().contains("/301_"));

		complete(movie);
		final View next = movie.findViewById(R.id.on_next_section);
		assertEquals(View.VISIBLE, next.getVisibility());
		assertEquals("Detrás de cámaras", ((TextView) next.findViewById(R.id.on_next_title)).getText());
		// After 5 idle seconds the countdown still reads 5 seconds; 6 more seconds let it run out
		// and start 302.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertEquals("Next video in 5 seconds", ((TextView) next.findViewById(R.id.on_next_countdown)).getText().toString());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
		assertTrue(video(movie).getVideoURIString().contains("/302_"));
		// The player stays open because another video has started.
		assertFalse(movie.isFinishing());

		complete(movie);
		// 302 is the last video, so its completion finishes the player.
		assertTrue(movie.isFinishing());
	}

	@Test
	public void directUrlWithRelatedVideosPlaysThatUrl() throws Exception {
		final Intent intent = fromShow(1);
		// Replacing "smi" with "vu" takes the direct URL path while "mi" still supplies related
		// videos.
		intent.removeExtra("smi");
		intent.putExtra("vu", "http://video.publisher.example/live/redcarpet.m3u8");
		assertEquals("http://video.publisher.example/live/redcarpet.m3u8", video(play(intent)).getVideoURIString());
	}

	@Test
	public void onNextImageWiderThanItsLandscapeViewFillsItsHeight() throws Exception {
		startContent();
		// The intent has only "vu" and no component; buildActivity supplies the component.
		final MovieView movie = play(new Intent().putExtra("vu", "http://video.publisher.example/live/redcarpet.m3u8"));
		final ImageView image = (ImageView) movie.findViewById(R.id.on_next_image);
		// a 4:1 picture in the 16:9 view is cropped at the sides, not shown above an empty band
		image.setImageBitmap(Bitmap.createBitmap(64, 16, Bitmap.Config.ARGB_8888));
		image.layout(0, 0, 160, 90);
		// Drawing makes the ImageView compute its image matrix for the laid-out size.
		image.draw(new Canvas(Bitmap.createBitmap(160, 90, Bitmap.Config.ARGB_8888)));
		final RectF shown = new RectF(image.getDrawable().getBounds());
		image.getImageMatrix().mapRect(shown);
		// Scaling by 90 / 16 = 5.625 gives a height of 90 and a width of 360, so 200 pixels are
		// cropped across the two sides.
		assertEquals(90f, shown.height(), 0.5f);
	}

	@Test
	public void prerollAdIsAskedForOnEveryFrequencyThVideoThenTheVideoPlays() throws Exception {
		// the sample ads ask for a rhythm pre-roll on every second video
		final Intent intent = fromShow(0);
		ShadowLog.clear();
		play(intent);
		assertFalse(log("MovieView").contains("requestVideoAd: rhythm: will request video ad"));

		final MovieView second = play(intent);
		// The second play asks for an ad, gets noAdAvailable, and still plays video 301.
		assertTrue(log("MovieView").contains("requestVideoAd: rhythm: no video ad: noAdAvailable"));
		assertTrue(video(second).getVideoURIString().contains("/301_"));
	}

	@Test
	public void videoPlayStartAndEndAreTrackedWithTheVideosNameAndId() throws Exception {
		ShadowLog.clear();
		final MovieView movie = play(fromShow(0));
		complete(movie);
		final List<String> tracks = log("AppMeasurement");
		// Each event must appear in some line together with the video's name and id; the trailing
		// spaces stop a value from matching a longer one, such as 301 inside 3010.
		for (String event : new String[] {"event6", "event12", "event13,event11"}) {
			boolean found = false;
			for (String line : tracks) {
				// |= keeps found true once any line has matched.
				found |= line.contains("events=" + event + " ") && line.contains("prop21=La entrevista ")
						&& line.contains("eVar14=301 ");
			}
			assertTrue(event + " in " + tracks, found);
		}
	}
}
