package com.tencent.stat;

import android.content.Context;
import android.util.Log;

import java.util.Arrays;
import java.util.Properties;
import java.util.TreeMap;

/**
 * Stand-in for Tencent MTA's statistics service: each event is written to the Android log under
 * TAG as "event {properties}", in place of being sent.
 */
public class StatService {
	public static final String TAG = "MTA";
	
	public static void trackCustomEvent(Context context, String event, String... args) {
		Log.i(TAG, event + " " + Arrays.toString(args));
	}
	
	public static void trackCustomKVEvent(Context context, String event, Properties properties) {
		Log.i(TAG, event + " " + new TreeMap<Object, Object>(properties));
	}
}
