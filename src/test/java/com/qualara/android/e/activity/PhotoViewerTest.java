/*
 * Reaches the photo viewer as a user does and checks what it shows. Each test first calls one of
 * the openers, which set mViewer and mPager. openGallery walks home, the photos tab, a category
 * tab and a grid tap, and builds the viewer from the intent home started. openPassedPhotos builds
 * the viewer from an intent carrying three photos. openGalleryWithAds points the ad settings at
 * another sample feed first. tap and text read and press the overlay; share drives the share
 * dialog and unwraps the chooser intent it fires.
 */
package com.qualara.android.e.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.androidquery.util.Constants;
import com.eonline.mx.E.R;
import com.qualara.android.e.AppTestCase;
import com.qualara.android.e.EOnlineConfig;
import com.qualara.android.e.api.EOnlineApi;
import com.qualara.android.e.api.model.MediaItem;
import com.qualara.android.e.constants.Build;
import com.qualara.android.e.fragment.PhotoViewerFragment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The photo viewer as a user reaches it: a tap on a gallery of the photos tab, then its photo
 * pages, buttons, ad pages, more-galleries page, share dialog and error view.
 */
public class PhotoViewerTest extends AppTestCase {

	/**
	 * Set by openGallery or openPassedPhotos; the test helpers below read them and assume one of
	 * the openers has run.
	 */
	private PhotoViewerActivity mViewer;
	private ViewPager mPager;

	/** Opens the photos tab, picks the category tab and taps the gallery at position in its grid. */
	private void openGallery(int tab, int position, Build build) throws Exception {
		startContent();
		final HomeActivity home = openHome();
		// Tab index 1 is the Photos tab, as the home tab order in the launch test shows.
		home.getSupportActionBar().selectTab(home.getSupportActionBar().getTabAt(1));
		final ViewPager[] pager = new ViewPager[1];
		// Waits until the category pager has an adapter and the swipey tab strip has a child for
		// the requested tab; clicking sooner would miss it.
		waitFor(() -> (pager[0] = (ViewPager) home.findViewById(R.id.pager)) != null && pager[0].getAdapter() != null
				&& ((ViewGroup) home.findViewById(R.id.swipeytabs)).getChildCount() > tab);
		((ViewGroup) home.findViewById(R.id.swipeytabs)).getChildAt(tab).performClick();
		// instantiateItem returns the fragment the pager already holds for that position, which
		// gives access to its grid.
		final Fragment page = (Fragment) pager[0].getAdapter().instantiateItem(pager[0], tab);
		final GridView grid = (GridView) page.getView().findViewById(R.id.grid);
		waitFor(() -> grid.getChildCount() > position);
		// The build the app runs as; it decides whether the viewer gets the category's galleries.
		EOnlineConfig.BUILD = build;
		grid.performItemClick(grid.getChildAt(position), position, position);
		// The viewer is built from the intent the grid tap made home start, as the system would.
		mViewer = Robolectric.buildActivity(PhotoViewerActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
		mPager = (ViewPager) mViewer.findViewById(R.id.view_pager);
	}

	/**
	 * Opens the viewer on a list of three photos passed in, as its "mi" extra allows, of the
	 * sample's 27-photo gallery, with the given image count.
	 */
	private ActivityController<PhotoViewerActivity> openPassedPhotos(int imageCount) throws Exception {
		startContent();
		final ArrayList<MediaItem> photos = new ArrayList<MediaItem>();
		for (int i = 1; i <= 3; i++) {
			// Only the titles are set, so the titles "Foto 1" to "Foto 3" show which photos are
			// the passed ones.
			final MediaItem photo = new MediaItem(2);
			photo.setTitle("Foto " + i);
			photos.add(photo);
		}
		// "mi" carries the photos, "ic" the gallery's full photo count and "lu" the gallery feed
		// to continue from.
		final Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotoViewerActivity.class)
				.putParcelableArrayListExtra("mi", photos).putExtra("ic", imageCount)
				.putExtra("lu", "http://syndication.publisher.example/syndication/feeds/mobile/latino/gallery.xml?id=205");
		final ActivityController<PhotoViewerActivity> viewer = Robolectric.buildActivity(PhotoViewerActivity.class, intent).setup();
		mViewer = viewer.get();
		mPager = (ViewPager) mViewer.findViewById(R.id.view_pager);
		return viewer;
	}

	/** Opens the first gallery of the photos tab with the ad settings of the given sample feed. */
	private void openGalleryWithAds(String ads) throws Exception {
		startContent();
		// The ad settings URL is changed on the config before openGallery opens the gallery, so
		// the viewer loads these ad settings.
		EOnlineApi.getInstance().getConfig().setAdConfigUrl(
				"http://syndication.publisher.example/syndication/feeds/mobile/latino/" + ads);
		openGallery(0, 0, Build.LATINO);
		waitForPhotos();
	}

	private void waitForPhotos() throws Exception {
		waitFor(() -> mPager.getAdapter() != null);
	}

	private String text(int id) {
		return ((TextView) mViewer.findViewById(id)).getText().toString();
	}

	/** Taps an overlay button, which only a user can do while it is enabled. */
	private void tap(int id) {
		final View button = mViewer.findViewById(id);
		// A disabled button ignores a real tap, so tapping it through performClick would test a
		// path no user can reach.
		assertTrue(button.isEnabled());
		button.performClick();
	}

	@Test
	public void tappedGalleryShowsItsPhotosWithCountButtonsAndOverlay() throws Exception {
		openGallery(0, 0, Build.LATINO);
		waitForPhotos();
		assertEquals("La alfombra roja", mViewer.getTitle());
		final View overlay = mViewer.findViewById(R.id.bottom_overlay);
		final View photo = mPager.getChildAt(0).findViewById(R.id.img_photo);
		assertEquals("http://127.0.0.1:8089/images/photo.jpg", photo.getTag(Constants.TAG_URL));
		// The overlay and action bar start hidden; a tap on the photo shows both and a second tap
		// hides them again.
		assertEquals(View.GONE, overlay.getVisibility());
		assertFalse(mViewer.getSupportActionBar().isShowing());

		photo.performClick();
		assertEquals(View.VISIBLE, overlay.getVisibility());
		assertTrue(mViewer.getSupportActionBar().isShowing());
		assertEquals("1 of 3", text(R.id.count));
		assertEquals("La alfombra roja 1", text(R.id.txt_photo_title));
		assertEquals("Foto 1 de la galería.", text(R.id.txt_photo_description));
		// On the first photo, Previous is disabled.
		assertFalse(mViewer.findViewById(R.id.buttonPrevious).isEnabled());

		tap(R.id.buttonNext);
		assertEquals(1, mPager.getCurrentItem());
		assertEquals("2 of 3", text(R.id.count));
		assertEquals("La alfombra roja 2", text(R.id.txt_photo_title));
		tap(R.id.buttonPrevious);
		assertEquals(0, mPager.getCurrentItem());
		assertEquals("1 of 3", text(R.id.count));

		photo.performClick();
		assertEquals(View.GONE, overlay.getVisibility());
		assertFalse(mViewer.getSupportActionBar().isShowing());
	}

	@Test
	public void adPageFollowsEveryFrequencyPhotosAndLeavesWhenNoAdComes() throws Exception {
		openGallery(1, 2, Build.LATINO);
		waitForPhotos();
		// 25 photos of the first feed page with an ad page after every 2nd (frequency 2 in ads.xml)
		assertEquals(25 + 12, mPager.getAdapter().getCount());
		tap(R.id.buttonNext);
		// Two taps move from photo 1 past photo 2 onto the first ad page.
		tap(R.id.buttonNext);
		assertEquals("Advertisement", text(R.id.count));
		// the ad SDK answers no ad: the page leaves and the next photo takes its place and number
		waitFor(() -> mPager.getAdapter().getCount() == 25 + 11);
		// Numbering counts the gallery's 27 photos, not the 25 loaded, and skips the ad pages.
		assertEquals("3 of 27", text(R.id.count));
		assertEquals("Detrás de cámaras 3", text(R.id.txt_photo_title));
		tap(R.id.buttonNext);
		assertEquals("4 of 27", text(R.id.count));
	}

	@Test
	public void nearingTheEndLoadsTheGallerysNextPage() throws Exception {
		openGallery(1, 2, Build.LATINO);
		waitForPhotos();
		// 27 photos, 25 a feed page: past 80% of the first page the second one is fetched
		for (int i = 0; i < 21; i++) {
			tap(R.id.buttonNext);
			// An always-true condition gives pending work a turn after each tap.
			waitFor(() -> true);
		}
		// the second feed page has arrived: the viewer's list ends with the gallery's last photo
		final Field photos = PhotoViewerFragment.class.getDeclaredField("mPhotos");
		photos.setAccessible(true);
		final Fragment viewer = mViewer.getSupportFragmentManager().findFragmentByTag("PhotoViewerActivity");
		waitFor(() -> {
			final List<?> list = (List<?>) photos.get(viewer);
			return "Detrás de cámaras 27".equals(((MediaItem) list.get(list.size() - 1)).getTitle());
		});
		// and the ad settings asked for with it have come, so the pager is rebuilt
		waitFor(() -> !viewer.getLoaderManager().hasRunningLoaders());
		// the viewer stays on the photo, its number leaving out the ad pages that removed themselves
		assertEquals("Detrás de cámaras 22", text(R.id.txt_photo_title));
		// Twenty-one taps from photo 1 land on photo 22 only because each ad page that got no ad
		// has removed itself.
		assertEquals("22 of 27", text(R.id.count));
		// The last five taps reach photo 27, the last photo of the second feed page.
		for (int n = 23; n <= 27; n++) {
			tap(R.id.buttonNext);
			waitFor(() -> true);
			assertEquals(n + " of 27", text(R.id.count));
			assertEquals("Detrás de cámaras " + n, text(R.id.txt_photo_title));
		}
	}

	@Test
	public void lastPageOffersMoreGalleriesThatOpenInTheViewer() throws Exception {
		// The US build is used so the viewer gets the category's galleries for its more-galleries
		// page.
		openGallery(0, 0, Build.US);
		waitForPhotos();
		tap(R.id.buttonNext);
		tap(R.id.buttonNext);
		// Four pages: the three photos plus the more-galleries page appended at the end.
		waitFor(() -> mPager.getAdapter().getCount() == 4);
		tap(R.id.buttonNext);
		assertEquals("More Galleries", text(R.id.count));
		// Next is disabled on the last page, since nothing follows it.
		assertFalse(mViewer.findViewById(R.id.buttonNext).isEnabled());

		// The more-galleries page is taken as the pager's last child view.
		final View more = mPager.getChildAt(mPager.getChildCount() - 1);
		// the next gallery of the category is featured, the grid holds the rest (padded from the top)
		assertEquals("Looks de la semana", ((TextView) more.findViewById(R.id.description)).getText().toString());
		final GridView grid = (GridView) more.findViewById(R.id.gridMoreGalleries);
		assertEquals(2, grid.getAdapter().getCount());
		// The overlay opens the featured gallery, so the second viewer shows that gallery's title
		// and first photo.
		more.findViewById(R.id.clickableOverlay).performClick();

		final Intent next = shadowOf(mViewer).getNextStartedActivity();
		final PhotoViewerActivity second = Robolectric.buildActivity(PhotoViewerActivity.class, next).setup().get();
		assertEquals("Looks de la semana", second.getTitle());
		waitFor(() -> "Looks de la semana 1".equals(((TextView) second.findViewById(R.id.txt_photo_title)).getText().toString()));
		assertEquals("1 of 3", ((TextView) second.findViewById(R.id.count)).getText().toString());
	}

	@Test
	public void shareDialogSharesTheCurrentPhotoOrTheGallery() throws Exception {
		openGallery(0, 0, Build.LATINO);
		waitForPhotos();
		tap(R.id.buttonNext);
		// A dummy activity that accepts text/plain SEND is registered, so the share chooser has a
		// target to resolve.
		final ComponentName app = new ComponentName("com.example.share", "com.example.share.Send");
		shadowOf(mViewer.getPackageManager()).addActivityIfNotPresent(app);
		final IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
		filter.addDataType("text/plain");
		shadowOf(mViewer.getPackageManager()).addIntentFilterForActivity(app, filter);

		// Choice 0 shares the current photo (after one tap, photo 2); choice 1 shares the gallery.
		assertEquals("photo: La alfombra roja | http://www.publisher.example/photos/201/2", share(0));
		// the gallery is shared through its first photo's link
		assertEquals("gallery: La alfombra roja | http://www.publisher.example/photos/201/1", share(1));
	}

	private String share(int choice) throws Exception {
		// The menu item must exist; clickMenuItem returns false if it does not.
		assertTrue(shadowOf(mViewer).clickMenuItem(R.id.menu_share));
		waitFor(() -> mViewer.getSupportFragmentManager().findFragmentByTag("dialog") != null);
		final AlertDialog dialog = (AlertDialog) ((DialogFragment) mViewer.getSupportFragmentManager()
				.findFragmentByTag("dialog")).getDialog();
		assertEquals(2, dialog.getListView().getCount());
		shadowOf(dialog.getListView()).performItemClick(choice);
		// Waiting for the dialog fragment to go makes sure the click has been handled before the
		// started intent is read.
		waitFor(() -> mViewer.getSupportFragmentManager().findFragmentByTag("dialog") == null);
		// The started intent is the chooser; the actual send intent rides inside it under
		// EXTRA_INTENT.
		final Intent send = shadowOf(mViewer).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		return send.getStringExtra(Intent.EXTRA_SUBJECT) + " | " + send.getStringExtra(Intent.EXTRA_TEXT);
	}

	@Test
	public void failingGalleryFeedShowsTheErrorView() throws Exception {
		// The fourth gallery of the second category tab has a feed that fails to load in the
		// sample content.
		openGallery(1, 3, Build.LATINO);
		// Child 1 of the switcher is the error view; the title still comes from the grid item.
		waitFor(() -> ((ViewSwitcher) mViewer.findViewById(R.id.switcher)).getDisplayedChild() == 1);
		assertEquals("Galería retirada", mViewer.getTitle());
		assertEquals(mViewer.getString(R.string.no_network), text(R.id.errorTitle));
	}

	@Test
	public void photosShowWithoutAdPagesWhenTheAdSettingsFail() throws Exception {
		openGalleryWithAds("ads-missing.xml");
		// Without ad settings, the viewer shows only the three photos and adds no ad pages.
		assertEquals(3, mPager.getAdapter().getCount());
	}

	@Test
	public void adPageAtTheEndThatGetsNoAdLeavesForThePhotoBeforeIt() throws Exception {
		// an ad page after every 3rd photo: the gallery's three photos end with one
		openGalleryWithAds("ads-other-frequencies.xml");
		// Three photos plus the ad page after the 3rd.
		assertEquals(4, mPager.getAdapter().getCount());
		tap(R.id.buttonNext);
		tap(R.id.buttonNext);
		tap(R.id.buttonNext);
		waitFor(() -> mPager.getAdapter().getCount() == 3);
		// With the trailing ad page gone, the pager moves back to the last photo at index 2.
		assertEquals(2, mPager.getCurrentItem());
		assertEquals("3 of 3", text(R.id.count));
	}

	@Test
	public void passedPhotosComeBackOnTheSamePhotoAfterRecreation() throws Exception {
		final ActivityController<PhotoViewerActivity> viewer = openPassedPhotos(0);
		tap(R.id.buttonNext);
		// recreate destroys and rebuilds the activity, so mViewer must be fetched again and the
		// current photo has to come back from the saved state.
		viewer.recreate();
		mViewer = viewer.get();
		assertEquals("Foto 2", text(R.id.txt_photo_title));
	}

	@Test
	public void passedPhotosOfALargerGalleryGoOnWithItsFeed() throws Exception {
		// An "ic" of 27 with only three photos passed makes the viewer carry on from the "lu"
		// feed, whose titles then replace the passed ones.
		openPassedPhotos(27);
		tap(R.id.buttonNext);
		waitFor(() -> "Detrás de cámaras 2".equals(text(R.id.txt_photo_title)));
		assertEquals("2 of 27", text(R.id.count));
	}
}
