/*
 * Reads values out of org.json objects and arrays without throwing. Each getter wraps one
 * JSONObject or JSONArray call, catches any exception and returns a sentinel instead:
 * Integer.MIN_VALUE for ints, null otherwise. Most getters also log the failure at error level
 * through TLogUtils. The recursive helpers walk a chain of keys by calling getJson for each
 * intermediate object, so a missing or wrongly typed key anywhere in the chain ends in null rather
 * than an exception.
 */
package com.main.ptz.base.util;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

public final class TJsonUtils {

	private TJsonUtils() {
	}

	/**
	 * A missing key, a value that cannot be read as an int, or a null json all return
	 * Integer.MIN_VALUE, so a stored Integer.MIN_VALUE looks the same as a failure.
	 */
	public static int getInt(final JSONObject json, final String name) {
		int ret = Integer.MIN_VALUE;
		try {
			ret = json.getInt(name);
		} catch (Exception e) {
			TLogUtils.outputLog(Log.ERROR, "JsonUtils : getInt : Exception", e);
			ret = Integer.MIN_VALUE;
		}
		return ret;
	}

	public static int getInt(final JSONArray json, final int position) {
		int ret = Integer.MIN_VALUE;
		try {
			ret = json.getInt(position);
		} catch (Exception e) {
			TLogUtils.outputLog(Log.ERROR, "JsonUtils : getInt : Exception", e);
			ret = Integer.MIN_VALUE;
		}
		return ret;
	}

	public static String getString(final JSONObject json, final String name) {
		String ret = null;
		try {
			ret = json.getString(name);
		} catch (Exception e) {
			TLogUtils.outputLog(Log.ERROR, "JsonUtils : getString : Exception", e);
			ret = null;
		}
		return ret;
	}

	public static String getString(final JSONArray json, final int position) {
		String ret = null;
		try {
			ret = json.getString(position);
		} catch (Exception e) {
			TLogUtils.outputLog(Log.ERROR, "JsonUtils : getString : Exception", e);
			ret = null;
		}
		return ret;
	}

	public static JSONObject getJson(final JSONObject json, final String name) {
		JSONObject ret = null;
		try {
			TLogUtils.outputLog("getJson : name = " + name);
			ret = json.getJSONObject(name);
		} catch (Exception e) {
			TLogUtils.outputLog(Log.ERROR, "JsonUtils : getJson : Exception", e);
			ret = null;
		}
		return ret;
	}

	public static JSONObject getJson(final JSONArray json, final int position) {
		JSONObject ret = null;
		try {
			ret = json.getJSONObject(position);
		} catch (Exception e) {
			TLogUtils.outputLog(Log.ERROR, "JsonUtils : getJson : Exception", e);
			ret = null;
		}
		return ret;
	}

	public static JSONArray getJsonArray(final JSONObject json, final String name) {
		JSONArray ret = null;
		try {
			ret = json.getJSONArray(name);
		} catch (Exception e) {
			TLogUtils.outputLog(Log.ERROR, "JsonUtils : getJsonArray : Exception", e);
			ret = null;
		}
		return ret;
	}

	/**
	 * Unlike the other getters, this one returns null on failure without writing a log.
	 */
	public static JSONArray getJsonArray(final JSONArray json, final int position) {
		JSONArray ret = null;
		try {
			ret = json.getJSONArray(position);
		} catch (Exception e) {
		}
		return ret;
	}

	/**
	 * All keys but the last name nested objects, and the last key is read as a string. For
	 * {"a":{"b":"x"}} with keys "a", "b" the result is "x"; a missing "a", a null json, or null or
	 * empty args give null.
	 */
	public static String getStringRecursive(final JSONObject json, final String... args) {
		JSONObject jsonWrk = json;
		String ret = null;
		if (args == null) {
			ret = null;
		} else {
			for (int i = 0, len = args.length; i < len; i++) {
				if (i < (len - 1)) {
					jsonWrk = TJsonUtils.getJson(jsonWrk, args[i]);
					if (jsonWrk == null) {
						ret = null;
						break;
					}
				} else {
					ret = TJsonUtils.getString(jsonWrk, args[i]);
				}
			}
		}
		return ret;
	}

	/**
	 * Unlike the string and array variants, an empty key list returns json itself, because ret
	 * starts as json and the loop never runs; null args still give null.
	 */
	public static JSONObject getJsonRecursive(final JSONObject json, final String... args) {
		JSONObject wrk = json;
		JSONObject ret = json;
		if (args == null) {
			ret = null;
		} else {
			for (final String name : args) {
				wrk = TJsonUtils.getJson(wrk, name);
				if (wrk == null) {
					ret = null;
					break;
				} else {
					ret = wrk;
				}
			}
		}
		return ret;
	}

	public static JSONArray getJsonArrayRecursive(final JSONObject json, final String... args) {
		JSONObject jsonWrk = json;
		JSONArray ret = null;
		if (args == null) {
			ret = null;
		} else {
			for (int i = 0, len = args.length; i < len; i++) {
				if (i < (len - 1)) {
					jsonWrk = TJsonUtils.getJson(jsonWrk, args[i]);
					if (jsonWrk == null) {
						ret = null;
						break;
					}
				} else {
					ret = TJsonUtils.getJsonArray(jsonWrk, args[i]);
				}
			}
		}
		return ret;
	}

}
