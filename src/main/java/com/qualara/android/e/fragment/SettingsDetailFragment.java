/*
 * Fetches one settings detail item from the feed URL held in the fragment arguments, sets the
 * activity title to its title and shows its description as white HTML text in a black WebView. The
 * arguments bundle is handed to the loader on each start or refresh, and onCreateLoader reads
 * Extra.FEED_URL from it, so the fragment should be built with newInstance or otherwise given
 * those arguments.
 */
package com.qualara.android.e.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.eonline.mx.E.R;
import com.qualara.android.e.api.model.SettingsDetail;
import com.qualara.android.e.constants.Extra;
import com.qualara.android.e.loader.LoaderResult;
import com.qualara.android.e.loader.SettingsDetailLoader;

public class SettingsDetailFragment extends EOnlineBaseFragment implements LoaderManager.LoaderCallbacks<LoaderResult<SettingsDetail>> {

	private static final String TAG = "SettingsDetailFragment";
	private WebView mWebView;
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
        setRefreshActionItemState(true);
		// Passes the fragment arguments as the loader bundle so onCreateLoader can read the feed
		// URL.
		getLoaderManager().restartLoader(0, getArguments(), this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		final View view = inflater.inflate(R.layout.settings_detail, null);
		mWebView = (WebView) view.findViewById(R.id.settings_detail_webView);
		// Turns off the wide viewport and the horizontal scroll bar so the text is laid out to the
		// view's width.
		mWebView.getSettings().setUseWideViewPort(false);
		mWebView.setHorizontalScrollBarEnabled(false);
		mWebView.setBackgroundColor(Color.BLACK);
		return view;
	}

	public static SettingsDetailFragment newInstance(final Bundle args) {
		final SettingsDetailFragment frag = new SettingsDetailFragment();
		frag.setArguments(args);
		return frag;
	}

	@Override
	public void refreshData() {
        setRefreshActionItemState(true);
		getLoaderManager().restartLoader(0, getArguments(), this);
	}

    @Override
    public Loader<LoaderResult<SettingsDetail>> onCreateLoader(int i, Bundle args) {
        String feedUrl = null;
        if(args != null) {
            // Without arguments feedUrl stays null and is handed to the loader as is.
            feedUrl = args.getString(Extra.FEED_URL);
        }

        SettingsDetailLoader loader =new SettingsDetailLoader(getActivity(), feedUrl);
        loader.forceLoad();
        return loader;
    }

    @Override
    public void onLoadFinished(Loader<LoaderResult<SettingsDetail>> settingsDetailLoader, LoaderResult<SettingsDetail> result) {
        // Cleared on both the success and the error path.
        setRefreshActionItemState(false);
        Exception e = result.getException();
        if(e == null) {
            SettingsDetail detail = result.getData();
            getActivity().setTitle(detail.getTitle());
            // The FONT tag makes the text white to match the black background; the base URL is
            // null and the history URL is empty.
            mWebView.loadDataWithBaseURL(null, "<FONT COLOR=\"ffffff\">" + detail.getDescription() + "</FONT>", "text/html", "utf-8", "");
        } else {
            showErrorMessage(e);
        }
    }

    @Override
    public void onLoaderReset(Loader<LoaderResult<SettingsDetail>> settingsDetailLoader) {

    }

}
