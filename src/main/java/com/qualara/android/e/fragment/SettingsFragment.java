package com.qualara.android.e.fragment;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.eonline.mx.E.R;
import com.qualara.android.e.EOnlineApp;
import com.qualara.android.e.EOnlineConfig;
import com.qualara.android.e.activity.NotificationsActivity;
import com.qualara.android.e.activity.SettingsDetailActivity;
import com.qualara.android.e.adapter.SettingsAdapter;
import com.qualara.android.e.api.EOnlineApi;
import com.qualara.android.e.api.model.Config;
import com.qualara.android.e.constants.Build;
import com.qualara.android.e.constants.Extra;
import com.qualara.android.e.loader.LoaderResult;
import com.qualara.android.e.loader.SettingsLoader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SettingsFragment extends EOnlineBaseFragment implements LoaderManager.LoaderCallbacks<LoaderResult<Config>> {

    public static final String TAG = "SettingsFragment";

    private ListView mList;
    /**
     * Set in onLoadFinished; the detail rows take their feed URLs from it.
     */
    private Config mConfig;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setRefreshActionItemState(true);
        getLoaderManager().restartLoader(0, null, this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_settings, null, false);

        mList = (ListView)view.findViewById(R.id.settings_list);
        mList.setOnItemClickListener(mOnItemClickListener);
        // The header is added with no data and as not selectable, so it holds position 0 and the
        // row cases start at 1.
        mList.addHeaderView(getHeaderView(getResources().getString(R.string.version) + " " + ((EOnlineApp)getActivity().getApplication()).getVersion(), inflater), null, false);

        return view;
    }

    @Override
    public void refreshData() {
        setRefreshActionItemState(true);
        getLoaderManager().restartLoader(0, null, this);
    }

    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
            // Without the notifications row, shift positions so the cases below still match
            if(!EOnlineApi.getInstance().supportsPushNotfication()) {
                // Example: without notifications the first row, the about row, is at position 1;
                // after the shift it becomes 2 and opens the about page.
                position++;
            }

            // Position 0 is the header, so no case handles it.
            switch(position) {
                //Push Notifications
                case 1:
                    Intent intent = new Intent(v.getContext(), NotificationsActivity.class);
                    v.getContext().startActivity(intent);
                    break;
                case 2:
                    intent = new Intent(v.getContext(), SettingsDetailActivity.class);
                    intent.putExtra(Extra.TITLE, getString(R.string.about));
                    // mConfig is set whenever rows exist, because the adapter is only attached
                    // after a successful load.
                    intent.putExtra(Extra.FEED_URL, mConfig.getFeed(Config.ABOUT_E));
                    v.getContext().startActivity(intent);
                    break;
                case 3:
                    intent = new Intent(v.getContext(), SettingsDetailActivity.class);
                    intent.putExtra(Extra.TITLE, getString(R.string.privacy));
                    intent.putExtra(Extra.FEED_URL, mConfig.getFeed(Config.PRIVACY));
                    v.getContext().startActivity(intent);
                    break;
                case 4:
                    intent = new Intent(v.getContext(), SettingsDetailActivity.class);
                    intent.putExtra(Extra.TITLE, getString(R.string.copyright));
                    intent.putExtra(Extra.FEED_URL, mConfig.getFeed(Config.COPYRIGHT));
                    v.getContext().startActivity(intent);
                    break;
                case 5:
                    intent = new Intent(v.getContext(), SettingsDetailActivity.class);
                    intent.putExtra(Extra.TITLE, getString(R.string.tos));
                    intent.putExtra(Extra.FEED_URL, mConfig.getFeed(Config.TERMS));
                    v.getContext().startActivity(intent);
                    break;
                case 6:
                    intent = new Intent(v.getContext(), SettingsDetailActivity.class);
                    intent.putExtra(Extra.TITLE, getString(R.string.eula));
                    intent.putExtra(Extra.FEED_URL, mConfig.getFeed(Config.EULA));
                    v.getContext().startActivity(intent);
                    break;
                case 7:
                    // Builds a feedback email sent through an app chosen by the user.
                    intent = new Intent(android.content.Intent.ACTION_SEND);
                    // Keeps the chosen mail app out of the back stack and clears it when the task
                    // is reset.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
                    intent.setType("message/rfc822");
                    intent.putExtra(Intent.EXTRA_EMAIL, new String[] {
                            getResources().getString(
                                    EOnlineConfig.BUILD.equals(Build.ROW) ? R.string.feedback_email_intl
                                            : R.string.feedback_email) });
                    intent.putExtra(Intent.EXTRA_SUBJECT,
                            getString(R.string.feedback_share));
                    // The feedback_version format receives the app version, the device name and
                    // the OS release, in that order.
                    intent.putExtra(Intent.EXTRA_TEXT, String.format(
                            getString(R.string.feedback_version),
                                    ((EOnlineApp) getActivity().getApplication()).getVersion(), android.os.Build.DEVICE, android.os.Build.VERSION.RELEASE));
                    try {
                        v.getContext().startActivity(
                                Intent.createChooser(intent,
                                        getString(R.string.send_via)));
                    } catch (ActivityNotFoundException e) {// Exception usually
                        // isn't thrown unless
                        // no activity can
                        // resolve intent
                        Toast.makeText(getActivity(), "This is currently not supported for this device.", Toast.LENGTH_LONG).show();
                    }
                    break;
            }

        }
    };

    private View getHeaderView(final String string, final LayoutInflater inflater) {
        View v = inflater.inflate(R.layout.settings_header, null, false);
        final TextView textView = (TextView) v.findViewById(R.id.settings_label);
        textView.setText(string);
        // Stops the header's label from taking focus.
        textView.setFocusable(false);
        return v;
    }

    @Override
    public Loader<LoaderResult<Config>> onCreateLoader(int i, Bundle bundle) {
        SettingsLoader loader = new SettingsLoader(getActivity());
        loader.forceLoad();
        return loader;
    }

    @Override
    public void onLoadFinished(Loader<LoaderResult<Config>> configLoader, LoaderResult<Config> result) {
        setRefreshActionItemState(false);
        Exception e = result.getException();
        if(e == null) {
            mConfig = result.getData();
            // Copied into an ArrayList because the list returned by Arrays.asList has a fixed size
            // and add would throw.
            final List<String> items = new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.settings_list)));
            if(EOnlineApi.getInstance().supportsPushNotfication()) {
                // Inserted at index 0 so it appears at list position 1, right under the header,
                // matching case 1.
                items.add(0, getResources().getString(R.string.notifications));
            }
            final SettingsAdapter settingsAdapter = new SettingsAdapter(items);
            // Each successful load or refresh replaces the adapter with the rebuilt list.
            mList.setAdapter(settingsAdapter);
        } else {

            // On failure the adapter and mConfig keep their previous values.
            showErrorMessage(e);
        }

    }

    @Override
    public void onLoaderReset(Loader<LoaderResult<Config>> configLoader) {
    }

}
