/*
 * A preference holding the set of pair names, which loadPairs turns into SensorHub.pairs. For each
 * name, loadPairs reads the stored secondary and primary threshold labels, finds matching entries
 * in SensorHub.thresholds and builds a ValuePair from them, so thresholds must be loaded first.
 * Building a pair also adds it to its end threshold's list.
 */
package app.sensors;

import android.content.Context;

import java.util.Arrays;
import java.util.Set;

import net.melmeza.melmeza.system.app.MelmezaApp;
import app.prefs.PreferenceBase;
import app.profile.SortComparator;
import app.listeners.Units;

public final class PairListSetting extends PreferenceBase {

    public PairListSetting(Context context) {
        super(context, null, 2131952420, 0);
    }

    @Override
    public final int[] getTitleIds() {
        // These ids are the ones used by SecondaryValuePreference, PrimaryValuePreference,
        // ValuePair's parameter and IntegerPreference.
        return new int[] {2131952419, 2131952417, 2131952421, 2131952418};
    }

    public static void loadPairs(PairListSetting pairSetting, final MelmezaApp app) {
        final SensorHub sensorHub = SensorHub.INSTANCE;

        final Set<String> list = pairSetting.keys;
        // With no key set, SensorHub.pairs is left as it was.
        if (list != null) {
            final String[] names = list.toArray(new String[0]);
            // The sorted names fix the order of SensorHub.pairs, and with it the row order and the
            // first-pair fallback of findBestPair.
            Arrays.sort(names, new SortComparator(app, 3));

            final ValuePair[] pairs = new ValuePair[names.length];

            int pos = 0;
            for (final String name : names) {
                SecondaryValuePreference secondaryPref = new SecondaryValuePreference(app, name);
                final String s2 = (String) secondaryPref.getValue();

                Threshold k2 = null;
                // The first threshold with an equal label wins; a stored label with no match
                // leaves k2 null.
                for (final Threshold elm : sensorHub.thresholds) {
                    if (elm.label.equals(s2)) {
                        k2 = elm;
                        break;
                    }
                }

                PrimaryValuePreference primaryPref = new PrimaryValuePreference(app, name);
                final String s1 = (String) primaryPref.getValue();

                Threshold k1 = null;
                for (final Threshold elm : sensorHub.thresholds) {
                    if (elm.label.equals(s1)) {
                        k1 = elm;
                        break;
                    }
                }

                // The secondary threshold starts the pair, the primary one ends it
                final ValuePair pair;
                // A name is dropped unless both of its labels match thresholds.
                if (k1 != null && k2 != null) {
                    pair = new ValuePair(app, name, Units.secondsUnit, k2, k1);
                } else {
                    pair = null;
                }

                if (pair != null) {
                    pairs[pos++] = pair;
                }
            }
            // Trims unused slots: 5 names with 3 matches copy 3 pairs, all matched keeps the same
            // array, and none matched ends as an empty array.
            ValuePair[] pairs1 = (pos == 0) ? null : (names.length != pos) ?
                    Arrays.copyOf(pairs, pos) : pairs;
            if (pairs1 == null) {
                pairs1 = new ValuePair[0];
            }

            sensorHub.pairs = pairs1;
        }
    }
}
