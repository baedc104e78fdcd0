/*
 * Preference screen for one gauge's list of conditions, where each stored value is a JSON object
 * with pars, lop, cmp and val. getValues turns those objects into display lines by reusing
 * ParamLoader.buildSummary. Every add, removal or rename pushes the gauge's current threshold
 * states to a background service through refreshSchedule, which reads them from the PrefSyncer
 * held by the gauge profile in AppState.
 */
package app.fuel;

import android.content.Context;
import android.content.res.Resources;

import java.lang.reflect.Array;
import java.util.Objects;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

import app.prefs.CarPreferenceBase;
import app.binding.ServiceBinding;
import app.service.ServiceCallback;
import app.state.AppState;
import app.listeners.DispatchingCallback;
import app.listeners.UnitFormatter;
import flags.ArrayAppender;
import math.curve.ConstantRange;
import math.curve.Expression;
import math.curve.BooleanOperatorParser;
import net.melmeza.melmeza.parameters.Parameter;
import net.melmeza.melmeza.parameters.ParameterRegistry;
import net.melmeza.melmeza.system.SafeJsonObject;

public final class ParamPreference extends CarPreferenceBase {
    public ParamPreference(Context context, String str) {
        super(context, str, 2131952450, 2131952449, -1);
    }

    /**
     * Returns one line per key, in the order given, built from the parent's stored JSON for that
     * key; a null value is treated as an empty object.
     */
    @Override // prefs.BaseParamPreference
    public final String[] getValues(String[] strArr) {
        SafeJsonObject safeJsonObject;
        Resources resources = this.context.getResources();
        String[] describeAll = super.getValues(strArr);
        String[] strArr2 = new String[strArr.length];
        for (int i6 = 0; i6 < strArr.length; i6++) {
            String str = describeAll[i6];
            if (str != null) {
                safeJsonObject = SafeJsonObject.parseOrEmpty(str);
            } else {
                safeJsonObject = new SafeJsonObject();
            }
            ParamEntry[] paramEntryArr = null;
            // Same parsing as ParamLoader.readEntries, applied to this condition's own JSON.
            JSONArray optJSONArray = safeJsonObject.optJSONArray("pars");
            if (optJSONArray != null) {
                for (int i7 = 0; i7 < optJSONArray.length(); i7++) {
                    Object opt = optJSONArray.opt(i7);
                    if (opt instanceof JSONObject) {
                        JSONObject jSONObject = (JSONObject) opt;
                        paramEntryArr = (ParamEntry[]) ArrayAppender.append(paramEntryArr, new ParamEntry(jSONObject.optString("par"), jSONObject.optString("aop")), ParamEntry.class);
                    }
                }
            }
            ParamSummary buildSummary = ParamLoader.buildSummary(paramEntryArr, resources);
            String str2 = null;
            String str3 = null;
            if (buildSummary != null) {
                str2 = buildSummary.summary;
                str3 = buildSummary.text;
            }
            StringBuilder sb = new StringBuilder();
            // From the second condition on, the line starts with the lop operator that links it to
            // the previous condition.
            if (i6 > 0) {
                sb.append(safeJsonObject.optString("lop"));
                sb.append("\n\n");
            }
            sb.append(str3);
            sb.append("\n\n");
            sb.append(safeJsonObject.optString("cmp"));
            sb.append(" ");
            // The line has the form labels, blank line, cmp, value, unit. For example, cmp > and
            // val 90 on a parameter with unit km/h gives the labels, then > followed by the
            // formatted 90 and km/h.
            String optString = safeJsonObject.optString("val", "0");
            String[] strArr3 = null;
            if (paramEntryArr != null) {
                String[] strArr4 = new String[paramEntryArr.length];
                for (int i8 = 0; i8 < paramEntryArr.length; i8++) {
                    strArr4[i8] = paramEntryArr[i8].parameterName;
                }
                strArr3 = strArr4;
            }
            // The threshold value is formatted with the first parameter's formatter.
            UnitFormatter unitFormatter = null;
            if (strArr3 != null) {
                Parameter parameter = ParameterRegistry.instance.get(strArr3[0], false);
                if (parameter != null) {
                    unitFormatter = (UnitFormatter) parameter.secondary;
                }
            }
            // When a formatter is found, val must parse as a float, because Float.parseFloat
            // throws NumberFormatException otherwise and the whole method fails.
            if (unitFormatter != null) {
                optString = unitFormatter.format(Float.parseFloat(optString));
            }
            sb.append(optString);
            sb.append(" ");
            sb.append(str2);
            strArr2[i6] = sb.toString();
        }
        return strArr2;
    }

    @Override // prefs.BaseParamPreference
    public final void onItemsRemoved(Set set) {
        refreshSchedule();
    }

    @Override // prefs.BaseParamPreference
    public final void onItemAdded(String str) {
        refreshSchedule();
    }

    @Override // prefs.BaseParamPreference
    public final void onItemRenamed(String str, String str2) {
        refreshSchedule();
    }

    /**
     * Reads the stored value of the child preference with this key. The cast expects a String,
     * which PrefSyncer later parses as JSON.
     */
    public final String summaryFor(String str) {
        return (String) this.findPreference(str).getValue();
    }

    /**
     * Does nothing unless AppState, the gauge for this prefix and its PrefSyncer all exist. A
     * ConstantRange state yields one ThresholdState per node, and a lone ThresholdState is wrapped
     * in a one-element array. Any other expression sends nothing. A fresh PrefSyncer state is an
     * empty ConstantRange, so it still sends an empty array.
     */
    public final void refreshSchedule() {
        AppState appState = AppState.instance;
        if (appState != null) {
            String str = this.prefix;
            Objects.requireNonNull(str);
            FuelGaugeProfile profile = appState.getGauge(str);
            if (profile != null) {
                PrefSyncer prefSyncer = profile.stateHolder;
                if (prefSyncer != null) {
                    Expression expression = prefSyncer.state;
                    ThresholdState[] thresholdStateArr = null;
                    if (expression instanceof ConstantRange) {
                        BooleanOperatorParser[] expressionNodeArr = (BooleanOperatorParser[]) ((ConstantRange) expression).builder;
                        Class<ThresholdState> cls = ThresholdState.class;
                        int i6 = 0;
                        ThresholdState[] thresholdStateArr2 = (ThresholdState[]) Array.newInstance((Class<?>) cls, expressionNodeArr.length);
                        while (i6 < expressionNodeArr.length) {
                            // Each node's expression must be a ThresholdState, or this cast throws
                            // ClassCastException.
                            thresholdStateArr2[i6] = (ThresholdState) ((Expression) expressionNodeArr[i6].expression);
                            i6++;
                        }
                        thresholdStateArr = thresholdStateArr2;
                    } else {
                        if (expression instanceof ThresholdState) {
                            thresholdStateArr = new ThresholdState[]{(ThresholdState) expression};
                        }
                    }
                    if (thresholdStateArr != null) {
                        new ServiceBinding(this.context, 3).send(new ServiceCallback(new DispatchingCallback(15, thresholdStateArr, profile), 1));
                    }
                }
            }
        }
    }
}
