// Stand-in for the EasyNDK bridge: the native side is the log, where each message is written.
package com.easyndk.classes;

import android.util.Log;

import org.json.JSONObject;

public class AndroidNDKHelper {

	public static final String TAG = "AndroidNDKHelper";

	private static Object s_receiver = null;

	public static void SetNDKReciever(Object receiver) {
		s_receiver = receiver;
	}

	public static void SendMessageWithParameters(String name, JSONObject params) {
		// Only logs, unlike EasyNDK, which calls native code.
		Log.d(TAG, name + " " + params);
	}
}
