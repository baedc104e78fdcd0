/*
 * Turns the stored list of parameter conditions into ParamEntry objects and renders an array of
 * entries as one readable label text plus a unit string. readEntries reads the pars array of the
 * inherited store, and buildSummary formats the result using the shared ParameterRegistry and the
 * given resources.
 */
package app.fuel;

import android.content.res.Resources;

import org.json.JSONArray;
import org.json.JSONObject;

import app.auth.TokenHolder;
import app.listeners.UnitFormatter;
import flags.ArrayAppender;
import net.melmeza.melmeza.parameters.Parameter;
import net.melmeza.melmeza.parameters.ParameterRegistry;

public final class ParamLoader extends TokenHolder {
    /**
     * Returns null for a null array and a ParamSummary with empty text and unit for an empty one.
     * Entries are joined with the later entry's operation between blank lines: for example, (rpm,
     * x) then (speed, AND) gives rpm's label, a blank line, AND, a blank line, then speed's label.
     * An unregistered name is shown as it is.
     */
    public static ParamSummary buildSummary(ParamEntry[] paramEntryArr, Resources resources) {
        String str;
        String formatLabel;
        String str2 = null;
        if (paramEntryArr == null) {
            return null;
        }
        ParameterRegistry parameterRegistry = ParameterRegistry.instance;
        StringBuilder sb = new StringBuilder();
        for (int i6 = 0; i6 < paramEntryArr.length; i6++) {
            ParamEntry paramEntry = paramEntryArr[i6];
            if (i6 > 0) {
                sb.append("\n\n");
                sb.append(paramEntry.operation);
                sb.append("\n\n");
            }
            Parameter parameter = parameterRegistry.get(paramEntry.parameterName, false);
            if (parameter != null) {
                // The unit is taken from the first known parameter.
                if (str2 == null) {
                    str2 = ((UnitFormatter) parameter.secondary).unit;
                }
                formatLabel = parameter.formatLabel(resources, false, true, false);
            } else {
                formatLabel = paramEntry.parameterName;
            }
            sb.append(formatLabel);
        }
        // When no parameter is registered, the unit is empty rather than null.
        if (str2 == null) {
            str = "";
        } else {
            str = str2;
        }
        return new ParamSummary(sb.toString(), str);
    }

    public ParamLoader(String str, int i6) {
        super(str, i6);
    }

    /**
     * Returns null both when pars is absent and when it holds no JSON objects. Non-object elements
     * are skipped, and missing par or aop keys read as empty strings.
     */
    public final ParamEntry[] readEntries() {
        JSONArray optJSONArray = this.store.optJSONArray("pars");
        if (optJSONArray == null) {
            return null;
        }
        ParamEntry[] paramEntryArr = null;
        for (int i6 = 0; i6 < optJSONArray.length(); i6++) {
            Object opt = optJSONArray.opt(i6);
            if (opt instanceof JSONObject) {
                JSONObject jSONObject = (JSONObject) opt;
                paramEntryArr = (ParamEntry[]) ArrayAppender.append(paramEntryArr, new ParamEntry(jSONObject.optString("par"), jSONObject.optString("aop")), ParamEntry.class);
            }
        }
        return paramEntryArr;
    }
}
