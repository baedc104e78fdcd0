/*
 * Builds a card's column view in one of three ways chosen by emptyItems. Value 0 fills an
 * ItemHolder with the selected monitor's TRIP items and lays them out in columns. Value 1 does the
 * same with CONSUM items, appends registry parameters as dashes of the first item and may add a
 * chart for the current fuel profile. Any other value adds one row per ValuePair held by
 * SensorHub. Each branch asks the superclass for a container, casts it to ColumnLayout and returns
 * that container's parent.
 */
package app.sensors;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import app.state.AppState;
import flags.ArrayAppender;
import app.maps.loader.MapsHelper;
import parameters.ParameterDisplay;
import app.display.GaugeLayoutHelper;
import app.fuel.FuelGaugeProfile;
import app.monitors.MonitorManager;
import net.melmeza.melmeza.parameters.ParameterAdapter;
import net.melmeza.melmeza.parameters.ParameterRegistry;
import net.melmeza.melmeza.parameters.ExtremeParameter;
import net.melmeza.melmeza.parameters.Parameter;

public final class CardFactory extends GaugeLayoutHelper
{
    /**
     * Selects the branch taken in createContainer; fixed at construction.
     */
    public final int emptyItems;

    public CardFactory(int emptyItems) {
        super();

        this.emptyItems = emptyItems;
    }

    @Override
    public final ViewGroup createContainer(final Context context) {
        int i = 0;

        switch (this.emptyItems) {
            default: {
                View container = super.createContainer(context);

                final ValuePair[] pairs = SensorHub.INSTANCE.pairs;
                // Rows split 0.85 across at least five slots, so a few pairs keep a fixed height:
                // 2 pairs give 0.17 each, 10 pairs give 0.085 each.
                final float baseWeight = 0.85f / Math.max(pairs.length, 5);
                for (int length = pairs.length; i < length; ++i) {
                    final ValuePair pair = pairs[i];
                    ExtremeParameter param = pair.parameter.store;
                    // The superclass container must be a ColumnLayout, or the cast throws
                    // ClassCastException.
                    GaugeLayoutHelper.addParameterRow(context, (ColumnLayout) container,
                            pair, param, 1.0f, baseWeight);
                    pair.notifyChanged();
                }
                return (ViewGroup) container.getParent();
            }
            case 0: {
                final ItemHolder holder = new ItemHolder(0);
                MonitorManager.instance.monitors.getSelected().populate(CardType.TRIP, holder);

                View container = super.createContainer(context);
                GaugeLayoutHelper.layoutColumns((ColumnLayout) container, holder);
                return (ViewGroup) container.getParent();
            }
            case 1: {
                final ItemHolder holder = new ItemHolder(0);
                // populate must place a ChartItem at index 0 of holder.items, or the get or the
                // cast in the loop below throws.
                MonitorManager.instance.monitors.getSelected().populate(CardType.CONSUM, holder);

                AppState state = AppState.instance;
                FuelGaugeProfile profile = null;
                // Without AppState the profile stays null and both keys are looked up.
                if (state != null) {
                    profile = state.profile;
                }
                final ParameterRegistry store = ParameterRegistry.instance;
                // With a fuel profile only the first key is used and the profile's own chart is
                // added below; without a profile both keys are used.
                final String[] array = (profile != null) ? new String[] { "FL$INST" } :
                        new String[] { "FL$INST", "FL$FLW" };

                for (int j = 0, length = array.length; j < length; ++j) {
                    Parameter param = store.get(array[j], false);
                    // Missing parameters and those with type 0 are skipped, so the first item can
                    // keep only the dashes it came with.
                    if (param != null && param.type != 0) {
                        ChartItem c = (ChartItem) holder.items.get(0);
                        // append returns a new array, which is written back to the item's field.
                        c.dashes = (ParameterDisplay[]) ArrayAppender.append(c.dashes, new ParameterAdapter(param));
                    }
                }
                String s = null;
                if (profile != null) {
                    ParameterDisplay current;
                    ParameterDisplay current2;
                    // The profile chart is added only when the profile has a current display.
                    if ((current = profile.current) != null) {
                        float n = 0.0f;
                        final AppState instance = AppState.instance;
                        // Title and size are set only with more than one profile: two profiles
                        // give the formatted title and size 0.6, a single profile gives a null
                        // title and size 0.
                        if (instance != null && instance.profiles.length > 1) {
                            s = MapsHelper.app.getString(2131952898, (String) profile.second);
                            n = 0.6f;
                        }
                        current2 = profile.lowAlarm;
                        // The low alarm display goes into the array as it is, even when null.
                        ParameterDisplay[] dashes = new ParameterDisplay[] { current, current2 };
                        if (dashes.length == 0) {
                            throw new IllegalArgumentException("dash values null or length 0");
                        }
                        // The new chart has no icon and weight 1, and follows the items added by
                        // populate.
                        holder.items.add(new ChartItem(s, n, null, dashes, 1.0f));
                    }
                }

                final View container = super.createContainer(context);
                GaugeLayoutHelper.layoutColumns((ColumnLayout) container, holder);
                return (ViewGroup) container.getParent();
            }
        }
    }
}
