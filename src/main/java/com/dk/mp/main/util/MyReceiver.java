/*
 * An Android broadcast receiver whose onReceive does nothing with any intent it gets, and whose
 * printBundle always returns an empty string.
 */
package com.dk.mp.main.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class MyReceiver extends BroadcastReceiver {
	private static final String TAG = "JPush";

	private static String printBundle(Bundle bundle) {
		StringBuilder sb = new StringBuilder();
		return sb.toString();
	}

	@Override
	public void onReceive(Context context, Intent intent) {
	}


}
