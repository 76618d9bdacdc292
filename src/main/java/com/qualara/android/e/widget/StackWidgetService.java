/*
 * Gives the stack widget host a new StackRemoteViewsFactory for each adapter intent, built on the
 * application context.
 */
package com.qualara.android.e.widget;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.widget.RemoteViewsService;

/**
 * Service to provide view factories for Stack Widget
 *
 */
@SuppressLint("NewApi")
public class StackWidgetService extends RemoteViewsService {
    
    private static final String TAG = "StackWidgetService";

    @Override
    @SuppressLint("NewApi")
    public RemoteViewsService.RemoteViewsFactory onGetViewFactory(Intent intent) {
        return new StackRemoteViewsFactory(getApplicationContext(), intent);
    }
}
