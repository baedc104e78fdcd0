/*
 * Extends org.json's JSONObject so that errors from parsing and puts are logged. parse rejects
 * null, logs most failed inputs and rethrows, while parseOrEmpty turns any failure into an empty
 * object. The put overrides drop the checked exception, log any JSONException and return this
 * object unchanged.
 */
package net.melmeza.melmeza.system;

import app.ui.util.AppUtils;

import android.os.Build;

import org.json.JSONException;
import org.json.JSONObject;

public final class SafeJsonObject extends JSONObject {
	/**
	 * Null or malformed input yields a new empty object instead of an exception.
	 */
	public static SafeJsonObject parseOrEmpty(String jsonString) {
		try {
			return parse(jsonString);
		} catch (JSONException ignored) {
			return new SafeJsonObject();
		}
	}

	public static SafeJsonObject parse(String jsonString) throws JSONException {
		if (jsonString == null) {
			throw new JSONException("input string is null");
		}

		try {
			return new SafeJsonObject(jsonString);
		} catch (JSONException e) {
			// Empty input and strings containing "<html>" fail without being logged; other
			// failures are logged with the full input text.
			if (!jsonString.isEmpty() && !jsonString.contains("<html>")) {
				AppUtils.logException(new Throwable(e + ", for string = \"" + jsonString + "\""));
			}

			// The message-and-cause constructor is used on API level 27 and above; earlier levels
			// get one string from toString().
			if (Build.VERSION.SDK_INT >= 27) {
				throw new JSONException(e.getMessage(), e.getCause());
			} else {
				throw new JSONException(e.toString());
			}
		}
	}

	public SafeJsonObject() {
	}

	public SafeJsonObject(String jsonString) throws JSONException {
		super(jsonString);
	}

	public final SafeJsonObject putIntSafe(int i, String str) {
		try {
			// Calling super directly avoids going back through the overrides below, which delegate
			// here; the cast works because JSONObject.put returns the object itself.
			return (SafeJsonObject) super.put(str, i);
		} catch (JSONException e) {
			AppUtils.logException(new Throwable(e));
			return this;
		}
	}

	public final SafeJsonObject putLongSafe(long j, String str) {
		try {
			return (SafeJsonObject) super.put(str, j);
		} catch (JSONException e) {
			AppUtils.logException(new Throwable(e));
			return this;
		}
	}

	public final SafeJsonObject putSafe(Object obj, String str) {
		try {
			return (SafeJsonObject) super.put(str, obj);
		} catch (JSONException e) {
			AppUtils.logException(new Throwable(e));
			return this;
		}
	}

	@Override // org.json.JSONObject
	public final SafeJsonObject put(String str, boolean z) {
		try {
			return (SafeJsonObject) super.put(str, z);
		} catch (JSONException e) {
			AppUtils.logException(new Throwable(e));
			return this;
		}
	}

	@Override // org.json.JSONObject
	public final JSONObject put(String str, int i) {
		// The helper methods take the value first and the key second.
		return putIntSafe(i, str);
	}

	@Override // org.json.JSONObject
	public final JSONObject put(String str, long j) {
		return putLongSafe(j, str);
	}

	@Override // org.json.JSONObject
	public final JSONObject put(String str, Object obj) {
		return putSafe(obj, str);
	}
}
