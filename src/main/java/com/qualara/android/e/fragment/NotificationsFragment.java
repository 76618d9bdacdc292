/*
 * Shows the user's alert categories in a list, with a push-notification toggle, a clear-all button
 * and links to the full alert list. onCreateView builds the views and the adapter from locally
 * stored categories. onStart reloads those categories and picks which links to show. onStop writes
 * the toggle to the push service and commits the adapter's changes, so changes made on screen take
 * effect only when the fragment stops.
 */
package com.qualara.android.e.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ToggleButton;

import com.eonline.mx.E.R;
import com.qualara.android.e.activity.NotificationsAllActivity;
import com.qualara.android.e.adapter.NotificationsAdapter;
import com.qualara.android.e.api.EOnlineApi;
import com.urbanairship.push.PushManager;

/**
 * Notification listing and adjustments
 *
 */
public class NotificationsFragment extends EOnlineBaseFragment implements NotificationsAdapter.NotificationsListener {
	// Logger
	private static final String TAG = "NotificationsFragment";

	/**
	 * Starts from the push service's current setting and is read back only in onStop.
	 */
	private ToggleButton mToggleButton;
	private LinearLayout mAddMoreAlertsLink, mMyAlerts, mCustomizeAlertsLink;
	private Button mClearAllButton;

	/**
	 * Created in onCreateView and used again by onStart and onStop, so those must run after the
	 * view has been built.
	 */
	private NotificationsAdapter mNotificationsAdapter;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// The categories are read at once from local storage, so nothing is left loading.
		setRefreshActionItemState(false);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Parent view
		View view = inflater.inflate(R.layout.frag_notifications, null);

		// Toggle the notifications at the top
		mToggleButton = (ToggleButton) view.findViewById(R.id.btnNotifToggle);
		mToggleButton.setChecked(PushManager.shared().getPreferences().isPushEnabled());

		ListView list = (ListView) view.findViewById(R.id.notifList);

		mNotificationsAdapter = new NotificationsAdapter(true);
		// Registering this fragment lets the adapter call onNotificationsChange, which drives the
		// clear-all button's enabled state.
		mNotificationsAdapter.setNotificationsListener(this);
        mNotificationsAdapter.setCategories(EOnlineApi.getInstance().getLocalCategories());
		
		list.setAdapter(mNotificationsAdapter);
		
		mClearAllButton = (Button) view.findViewById(R.id.btnNotifClearAll);
		// Sets the starting enabled state before the adapter reports any change.
		mClearAllButton.setEnabled(mNotificationsAdapter.containsChecked());
		mClearAllButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
				// The dialog cannot be dismissed by back or an outside tap, so the user must press
				// yes or no, and only yes clears the adapter.
				builder.setMessage(getString(R.string.clear_all_confirmation))
                		.setCancelable(false)
                		.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                			public void onClick(DialogInterface dialog, int id) {
								mNotificationsAdapter.clearAll();
                			}
                		}).setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                			public void onClick(DialogInterface dialog, int id) {
                				dialog.cancel();
                			}
                		});
				AlertDialog alert = builder.create();
                // Display Dialog
                alert.show();
			}
		});
		
		mAddMoreAlertsLink = (LinearLayout) view.findViewById(R.id.notifAddMoreAlertsLink);
		mAddMoreAlertsLink.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), NotificationsAllActivity.class);
				getActivity().startActivity(intent);
			}
		});
		
		// Opens the same activity as the add-more link, and onStart shows one link or the other
		// depending on stored categories.
		mCustomizeAlertsLink = (LinearLayout) view.findViewById(R.id.notifCustomizeAlertsLink);
		mCustomizeAlertsLink.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), NotificationsAllActivity.class);
				getActivity().startActivity(intent);
			}
		});
		
		mMyAlerts = (LinearLayout) view.findViewById(R.id.notifMyAlerts);
		
		return view;
	}

	/**
	 * Factory that attaches the given bundle as this new fragment's arguments.
	 */
	public static NotificationsFragment newInstance(Bundle args) {
		NotificationsFragment frag = new NotificationsFragment();
		frag.setArguments(args);
		return frag;
	}

	@Override
	public void refreshData() {
		// Categories come from local storage, so a refresh only turns off the loading indicator.
		setRefreshActionItemState(false);
	}

	@Override
	public void onNotificationsChange(boolean isActive) {
		mClearAllButton.setEnabled(isActive);
	}
	
	@Override
	public void onStart() {
        // Reloaded on every start, so any change to the stored categories since the view was built
        // is shown.
        mNotificationsAdapter.setCategories(EOnlineApi.getInstance().getLocalCategories());
		
		// With stored categories, the customize link hides and both my-alerts and add-more show;
		// with none, only the customize link shows. For example, hasLocalCategories true gives
		// customize GONE, my-alerts VISIBLE and add-more VISIBLE.
		mCustomizeAlertsLink.setVisibility(EOnlineApi.getInstance().hasLocalCategories() ? View.GONE : View.VISIBLE);
		mMyAlerts.setVisibility(mCustomizeAlertsLink.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
		mAddMoreAlertsLink.setVisibility(mMyAlerts.getVisibility());
		
		super.onStart();
	}

	@Override
	public void onStop() {
        // The toggle is applied here rather than on each tap, so flipping it several times results
        // in one enable or disable call.
        if (mToggleButton.isChecked()) {
            PushManager.enablePush();
        } else {
            PushManager.disablePush();
        }
        // Saves the adapter's pending category changes when the screen stops.
        mNotificationsAdapter.commitUpdate();
		super.onStop();
	}
}
