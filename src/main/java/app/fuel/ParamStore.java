/*
 * Keeps the conditions list as the pars JSON array of the inherited store and addresses entries by
 * their decimal index written as a string. add returns the new index, getIndices lists all current
 * ones, setAt and removeAt edit by index, and describeParams turns indices into display labels
 * through ParameterRegistry.
 */
package app.fuel;

import android.content.res.Resources;

import java.util.Collections;
import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.auth.TokenHolder;
import app.maps.loader.MapsHelper;
import prefs.ParamStoreApi;
import net.melmeza.melmeza.parameters.Parameter;
import net.melmeza.melmeza.parameters.ParameterRegistry;
import net.melmeza.melmeza.system.SafeJsonObject;

public final class ParamStore extends TokenHolder implements ParamStoreApi {
    public ParamStore(String str, int i6) {
        super(str, i6);
    }

    @Override // prefs.ParamStoreApi
    public final String[] describeParams(String[] strArr) {
        JSONArray optJSONArray = this.store.optJSONArray("pars");
        if (optJSONArray != null) {
            ParameterRegistry parameterRegistry = ParameterRegistry.instance;
            Resources resources = MapsHelper.app.getResources();
            String[] strArr2 = new String[strArr.length];
            for (int i6 = 0; i6 < strArr.length; i6++) {
                try {
                    JSONObject jSONObject = optJSONArray.getJSONObject(Integer.parseInt(strArr[i6]));
                    String optString = jSONObject.optString("par");
                    String optString2 = jSONObject.optString("aop");
                    Parameter parameter = parameterRegistry.get(optString, false);
                    StringBuilder sb = new StringBuilder();
                    sb.append(i6 > 0 ? optString2 + "\n\n" : "");
                    if (parameter != null) {
                        optString = parameter.formatLabel(resources, false, true, false);
                    }
                    sb.append(optString);
                    strArr2[i6] = sb.toString();
                } catch (JSONException e6) {
                    strArr2[i6] = "";
                    e6.toString();
                }
            }
            return strArr2;
        }
        return strArr;
    }

    @Override // prefs.ParamStoreApi
    public final String add(String str) {
        SafeJsonObject safeJsonObject = this.store;
        JSONArray optJSONArray = safeJsonObject.optJSONArray("pars");
        if (optJSONArray == null) {
            optJSONArray = new JSONArray();
        }
        try {
            optJSONArray.put(new JSONObject(str));
            safeJsonObject.putSafe(optJSONArray, "pars");
        } catch (JSONException e6) {
            e6.toString();
            return null;
        }
        return String.valueOf(optJSONArray.length() - 1);
    }

    // Returns the indices of the stored entries as strings.
    @Override // prefs.ParamStoreApi
    public final Set getIndices() {
        // Lists 0 to length minus one as strings. With no pars array the result is an immutable
        // empty set.
        JSONArray optJSONArray = this.store.optJSONArray("pars");
        if (optJSONArray != null) {
            int length = optJSONArray.length();
            String[] strArr = new String[length];
            for (int i6 = 0; i6 < length; i6++) {
                strArr[i6] = String.valueOf(i6);
            }
            HashSet hashSet = new HashSet(length);
            for (int i7 = 0; i7 < length; i7++) {
                String str = strArr[i7];
                Objects.requireNonNull(str);
                if (!hashSet.add(str)) {
                    StringBuilder sb = new StringBuilder("duplicate element: ");
                    sb.append(str);
                    throw new IllegalArgumentException(sb.toString());
                }
            }
            return Collections.unmodifiableSet(hashSet);
        }
        return Collections.emptySet();
    }

    @Override // prefs.ParamStoreApi
    public final void removeAt(String str) {
        SafeJsonObject safeJsonObject = this.store;
        JSONArray optJSONArray = safeJsonObject.optJSONArray("pars");
        // JSONArray.remove shifts later entries down, so after removing "1" the former "2" becomes
        // "1", and callers holding old keys must refresh them. An out-of-range index returns null
        // and changes nothing.
        if (optJSONArray != null && optJSONArray.remove(Integer.parseInt(str)) != null) {
            // The key is dropped once the list is empty, so readers see pars as absent rather than
            // as an empty array.
            if (optJSONArray.length() == 0) {
                safeJsonObject.remove("pars");
            } else {
                safeJsonObject.putSafe(optJSONArray, "pars");
            }
        }
    }

    @Override // prefs.ParamStoreApi
    public final void setAt(String str, String str2) {
        JSONArray optJSONArray = this.store.optJSONArray("pars");
        if (optJSONArray != null) {
            try {
                int parseInt = Integer.parseInt(str);
                // Only existing indices are replaced. An index past the end, or text that is not
                // valid JSON, leaves the list unchanged.
                if (optJSONArray.length() > parseInt) {
                    optJSONArray.put(parseInt, new JSONObject(str2));
                }
            } catch (JSONException e6) {
                e6.toString();
            }
        }
    }
}
