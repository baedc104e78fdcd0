/*
 * Builds the detail card for a timed motion test carried by a BluetoothSession. With no session,
 * either branch selects the TRIP card mode and returns a display view without a container.
 * Otherwise it creates a ColumnLayout, registers a ConnectionStateListener for it with EcuManager
 * and keeps the listener as the column's tag. The default branch reads the session's test as a
 * DecelerationTest and shows its speed threshold followed by its parameters. Branch 0 reads it as
 * an AccelerationTest and shows the best speed pair, the first time parameter and the remaining
 * parameters, notifying each row's parameter right after adding the row.
 */
package app.sensors;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import flags.ArrayAppender;
import app.display.GaugeLayoutHelper;
import app.main.EcuManager;
import net.melmeza.melmeza.parameters.BasicParameter;
import net.melmeza.melmeza.parameters.NamedParameter;
import net.melmeza.melmeza.parameters.ExtremeParameter;
import net.melmeza.melmeza.parameters.Refreshable;
import app.work.tasks.BluetoothSession;
import app.timing.AccelerationTest;
import app.timing.Parameter;
import app.timing.DecelerationTest;
import app.timing.TimeParameter;
import app.timing.TimedMotionTest;
import app.listeners.Units;

public final class DetailCardFactory extends GaugeLayoutHelper
{
    /**
     * 0 builds the acceleration layout; any other value builds the deceleration layout.
     */
    public final int emptyItems;
    /**
     * Its bundle supplies the test to show; null switches to the trip card instead.
     */
    public final BluetoothSession session;

    public DetailCardFactory(BluetoothSession device, int emptyItems) {
        super();

        this.emptyItems = emptyItems;
        this.session = device;
    }

    @Override
    public final ViewGroup createContainer(final Context context) {
        switch (this.emptyItems) {
            default: {
                // Without a session the trip card is selected and its display view is returned.
                if (session == null) {
                    Modes.modeHolder.select(CardType.TRIP);
                    return GaugeLayoutHelper.createDisplayView(context, null);
                }

                View container = super.createContainer(context);

                ColumnLayout columnLayout = (ColumnLayout) container;
                ConnectionStateListener toggleListener = new ConnectionStateListener(session, columnLayout);
                EcuManager.INSTANCE.addListener(toggleListener);
                // Tagging keeps the listener retrievable from the column, in addition to its
                // registration with EcuManager.
                columnLayout.setTag(toggleListener);

                TimedMotionTest test = (TimedMotionTest) session.bundle;
                // The session's test must be a DecelerationTest here, or the cast throws
                // ClassCastException.
                DecelerationTest setting = (DecelerationTest) test;

                String label = context.getString(2131952948);
                // An extra row that is not part of the test shows the threshold in kph under the
                // label resource.
                BasicParameter parameter = new BasicParameter(Units.kphUnit, label);
                parameter.setCurrentValue(setting.threshold);

                // The threshold row comes first, then the test's parameters in their own order.
                NamedParameter[][] arrayOfArrays = new NamedParameter[][] { new NamedParameter[] { parameter }, setting.parameters };

                NamedParameter[] parameters = ArrayAppender.concat(arrayOfArrays);
                // Rows share 0.85 equally with no minimum count: the threshold plus three
                // parameters gives 4 rows of 0.2125.
                float baseWeight = 0.85f / parameters.length;
                for (final NamedParameter lparameter : parameters) {
                    ExtremeParameter param = null;
                    float weight = 1.0f;
                    // Timing parameters show their store's extreme value at weight 0.67; the
                    // threshold row has no store and keeps weight 1.
                    if (lparameter instanceof Parameter) {
                        param = ((Parameter) lparameter).store;
                        weight = 0.67f;
                    }
                    GaugeLayoutHelper.addParameterRow(context, columnLayout, lparameter, param, weight, baseWeight);
                    lparameter.notifyChanged();
                }
                return (ViewGroup) container.getParent();
            }
            case 0: {
                if (session == null) {
                    Modes.modeHolder.select(CardType.TRIP);
                    return GaugeLayoutHelper.createDisplayView(context, null);
                }

                View container = super.createContainer(context);

                ColumnLayout columnLayout = (ColumnLayout) container;
                ConnectionStateListener toggleListener = new ConnectionStateListener(session, columnLayout);
                EcuManager.INSTANCE.addListener(toggleListener);
                columnLayout.setTag(toggleListener);

                TimedMotionTest motion = (TimedMotionTest) session.bundle;
                // The session's test must be an AccelerationTest here, or the cast throws
                // ClassCastException.
                AccelerationTest test = ((AccelerationTest) motion);

                // The two top rows each get 0.1875.
                float weight = 0.375f / 2;
                TimeParameter first;
                ExtremeParameter param = null;
                NamedParameter obj = null;
                // timeParameters needs at least one element, or row 1 throws
                // ArrayIndexOutOfBoundsException.
                final TimeParameter[] timeParameters = test.timeParameters;

                // Row 0: best speed pair, row 1: first timed parameter
                for (int j = 0; j < 2; ++j) {
                    switch (j) {
                        case 0: {
                            // Prefers a pair running from 0 to 100, else takes the first pair.
                            // With no pairs, obj and param stay null and row 0 is added with
                            // nulls.
                            final ValuePair pair = SensorHub.INSTANCE.findBestPair();
                            if (pair != null) {
                                param = pair.parameter.store;
                                obj = pair;
                            }
                            break;
                        }
                        case 1: {
                            first = timeParameters[0];
                            param = first.store;
                            obj = first;
                            break;
                        }
                    }
                    GaugeLayoutHelper.addParameterRow(context, columnLayout, obj, param, 0.67f, weight);
                    // Notification is skipped only for row 0 when no pair was found.
                    if (obj != null) {
                        ((Refreshable) obj).notifyChanged();
                    }
                }

                Parameter[] parameters = test.parameters;
                // The remaining rows share 0.61 with one slot fewer, because the first time
                // parameter is already shown: 4 parameters give 3 rows of about 0.2033.
                weight = 0.61f / (parameters.length - 1);
                for (final Parameter param2 : parameters) {
                    // Identity comparison, so only that exact object is skipped.
                    if (param2 == timeParameters[0]) {
                        continue;
                    }

                    GaugeLayoutHelper.addParameterRow(context, columnLayout, param2, param2.store, 1.0f, weight);
                    param2.notifyChanged();
                }
                return (ViewGroup) container.getParent();
            }
        }
    }
}
