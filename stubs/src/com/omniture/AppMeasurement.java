// Stand-in for the Omniture SDK's AppMeasurement: sends nothing; track() logs every variable set.
package com.omniture;

import android.app.Application;
import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

public class AppMeasurement {

	private static final String TAG = "AppMeasurement";

	public String account, visitorID, server, currencyCode, dc, trackingServer, linkTrackVars,
			linkTrackEvents, events, pageName, products;
	public String prop1, prop2, prop3, prop21, prop38, prop52, prop53, prop54, prop58;
	public String eVar1, eVar2, eVar3, eVar4, eVar14, eVar15, eVar38, eVar39, eVar40, eVar46,
			eVar51, eVar52, eVar53, eVar54, eVar58;
	public boolean debugTracking;

	public AppMeasurement(Application application) {
	}

	/** Clears every String variable. */
	public void clearVars() {
		// This also nulls account, trackingServer and the other setting strings, so they must be
		// set again before the next track(). The Omniture library's clearVars leaves the account
		// and server settings in place.
		try {
			for (Field field : stringVars()) {
				field.set(this, null);
			}
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Logs one line, "track:" followed by " name=value" for each variable that is not null. */
	public void track() {
		StringBuilder line = new StringBuilder("track:");
		try {
			for (Field field : stringVars()) {
				Object value = field.get(this);
				if (value != null) {
					line.append(' ').append(field.getName()).append('=').append(value);
				}
			}
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
		Log.d(TAG, line.toString());
	}

	private static Field[] stringVars() {
		List<Field> vars = new ArrayList<Field>();
		for (Field field : AppMeasurement.class.getDeclaredFields()) {
			if (field.getType() == String.class && Modifier.isPublic(field.getModifiers())) {
				vars.add(field);
			}
		}
		return vars.toArray(new Field[vars.size()]);
	}
}
