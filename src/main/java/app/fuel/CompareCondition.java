/*
 * Builds one threshold condition for a fuel gauge profile from a loader's entries and JSON
 * settings, then joins it to the profile's combined condition. The constructor passes the entries'
 * parameter names to the base class. create resolves each name in a ParameterMap, wraps one
 * parameter directly or combines several with their operations, and compares the result with the
 * stored limit. The new ThresholdState joins the profile's PrefSyncer, which is created on first
 * use and shared by every condition of that profile. matches finds the state with the same key.
 */
package app.fuel;

import flags.ArrayAppender;

import timing.Timestamp;

import math.curve.ArithmeticParser;
import math.curve.BooleanOperatorParser;
import math.curve.ComparisonNode;
import math.curve.ConstantRange;
import math.curve.Expression;
import math.curve.FlaggedRange;

import java.util.Objects;

import net.melmeza.melmeza.parameters.Parameter;

import org.json.JSONObject;

import app.vehicle.sensor.ParameterMap;
import app.vehicle.sensor.ParamValueGetter;
import app.vehicle.sensor.ReflectiveParam;

import signal.SignalLevel;

public final class CompareCondition extends ReflectiveParam {
    public final String key;

    public final ParamLoader operator;

    public final FuelGaugeProfile owner;
    public final boolean inverted;

    @Override
    public final boolean matches(final Object obj) {
        return obj instanceof ThresholdState &&
                ((ThresholdState) obj).key.equals(key);
    }

    // Parameter names of the entries, or an empty array when there are none.
    private static String[] namesOf(final ParamEntry[] entries) {
        if (entries == null) {
            return new String[0];
        }
        String[] names = new String[entries.length];
        for (int index = 0; index < entries.length; index++) {
            names[index] = entries[index].parameterName;
        }
        return names;
    }

    @Override
    public final Object create(final ParameterMap params) {
        final FuelGaugeProfile profile = this.owner;
        PrefSyncer result = profile.stateHolder;
        // The PrefSyncer is created lazily and kept on the profile, so later conditions of the
        // same profile join the same one.
        if (result == null) {
            result = new PrefSyncer(profile);
            profile.stateHolder = result;
        }
        final ParamLoader loader = this.operator;
        final ParamEntry[] entries = loader.readEntries();
        // Unlike namesOf, create needs entries: a null array throws NullPointerException.
        Objects.requireNonNull(entries);
        Expression operand;
        // A single entry is used as is, and its operation is ignored. With zero or several
        // entries, each term applies its operation and FlaggedRange joins the terms.
        if (entries.length == 1) {
            Parameter parameter = ((ParamValueGetter) params.getParam(entries[0].parameterName)).value;
            operand = new ParameterValueHolder(parameter);
        } else {
            ArithmeticParser[] terms = new ArithmeticParser[entries.length];
            for (int index = 0; index < entries.length; index++) {
                ParamEntry entry = entries[index];
                String operation = entry.operation;
                Parameter parameter = ((ParamValueGetter) params.getParam(entry.parameterName)).value;
                ParameterValueHolder holder = new ParameterValueHolder(parameter);
                terms[index] = new ArithmeticParser(operation, holder);
            }
            operand = new FlaggedRange(terms, false);
        }

        JSONObject json = loader.store;
        // A missing "val" gives a limit of 0, and a non-numeric one throws NumberFormatException;
        // missing "cmp" or "lop" become empty strings.
        float limit = Float.parseFloat(json.optString("val", "0"));
        String comparison = json.optString("cmp");
        ComparisonNode node = new ComparisonNode(limit, comparison, operand);
        String logicOperator = json.optString("lop");
        String key = this.key;
        // The logic operator is passed as the state's name, and that name is the label used when
        // the state is joined below.
        ThresholdState state = new ThresholdState(result, key, logicOperator, node);
        Expression condition = result.state;
        String label = state.name;
        // The combined condition grows in steps: the first state stands alone, the second makes a
        // two-element ConstantRange, and each later one is appended to that range's builder array.
        if (condition instanceof ConstantRange) {
            BooleanOperatorParser[] combined = (BooleanOperatorParser[]) ArrayAppender.append(
                    (BooleanOperatorParser[]) ((ConstantRange) condition).builder,
                    new BooleanOperatorParser(label, state));
            result.state = new ConstantRange(combined, false);
        } else if (condition instanceof ThresholdState) {
            ThresholdState previous = (ThresholdState) condition;
            String previousLabel = previous.name;
            BooleanOperatorParser[] combined = {new BooleanOperatorParser(previousLabel, previous), new BooleanOperatorParser(label, state)};
            result.state = new ConstantRange(combined, false);
        } else {
            result.state = state;
        }

        // An inverted condition is evaluated once now and then forced LOW, so it starts LOW
        // whatever the comparison gives.
        if (this.inverted) {
            state.onResult(new byte[0], Timestamp.now());
            state.setLevel(SignalLevel.LOW);
        }

        return state;
    }

    public CompareCondition(final FuelGaugeProfile fuelGaugeProfile, final String key, final ParamLoader paramLoader, final boolean inverted) {
        // The loader is read before create runs, so the base class has the parameter names from
        // construction.
        super(ThresholdState.class, namesOf(paramLoader.readEntries()));
        this.owner = fuelGaugeProfile;
        this.key = key;
        this.operator = paramLoader;
        this.inverted = inverted;
    }
}
