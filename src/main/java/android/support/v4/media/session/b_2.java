/*
 * Static helpers for the dial. k, l and readFloats turn array or xml resources into float lists,
 * and w scales and shifts vertex pairs in place. m assembles the derived-parameter tasks for a
 * connection, r forwards a changed car setting to whichever connection is running, and p checks a
 * language against the installed list. The resource readers share toArray, and for xml resources
 * they share readItems, whose item texts readFloats parses as floats. Every TypedArray opened here
 * is recycled in a finally block.
 */
package android.support.v4.media.session;

import android.content.res.Resources;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.graphics.Color;
import android.util.TypedValue;

import java.util.ArrayList;

import app.callbacks.ListenerAdapter;
import app.connection.ProtocolBase;
import app.fuel.ServiceDispatcher;
import app.gauge2.ParamRegistry;
import app.gauge2.SettingsReader;
import app.listeners.DispatchingCallback;
import app.main.FileNameHandler;
import app.service.ServiceRef;
import app.sensors.ErrorActionHandler;
import app.vehicle.sensor.AccelParam;
import app.vehicle.sensor.EnumParamA;
import app.vehicle.sensor.EnumParamB;
import app.vehicle.sensor.FuelFlowTask;
import app.vehicle.sensor.SensorInitTask;
import app.vehicle.sensor.SensorTask;
import net.melmeza.melmeza.activity.MainActivity;
import net.melmeza.melmeza.system.service.MainService;

/**
 * The app's own helper that the shrinker placed under this package name: reads the dial's geometry
 * and colors from resources and moves vertex data.
 */
public abstract class b_2 {

    /**
     * The colors listed in the array resource id as RGBA floats, four per color. A plain number in
     * the list is taken over as one float.
     */
    public static float[] k(Resources res, int id) {
        // Recycling in the finally block returns the TypedArray even when reading a value fails
        // partway.
        TypedArray array = res.obtainTypedArray(id);
        try {
            ArrayList<Float> values = new ArrayList<>();
            TypedValue value = new TypedValue();
            for (int i = 0; i < array.length(); i++) {
                array.getValue(i, value);
                // A color entry expands to four floats in RGBA order; for example, #80FF0000 gives
                // 1, 0, 0 and about 0.502. Any other entry adds one float, with 0 as getFloat's
                // default.
                if (value.type >= TypedValue.TYPE_FIRST_COLOR_INT && value.type <= TypedValue.TYPE_LAST_COLOR_INT) {
                    int color = value.data;
                    values.add(Color.red(color) / 255f);
                    values.add(Color.green(color) / 255f);
                    values.add(Color.blue(color) / 255f);
                    values.add(Color.alpha(color) / 255f);
                } else {
                    values.add(array.getFloat(i, 0));
                }
            }
            return toArray(values);
        } finally {
            array.recycle();
        }
    }

    /**
     * The numbers of the array or xml resource id, each multiplied by factor (a factor of -1 mirrors
     * a shape).
     */
    public static float[] l(Resources res, float factor, int id) {
        // readFloats returns a newly built array, so scaling it in place touches no shared data;
        // for example, {5, 8} with factor -1 gives {-5, -8}.
        float[] values = readFloats(res, id);
        for (int i = 0; i < values.length; i++) {
            values[i] *= factor;
        }
        return values;
    }

    /**
     * Scales the x,y pairs of vertices from offset on by scale, then moves them by dx, dy.
     */
    public static void w(float[] vertices, int offset, float dx, float dy, float scale) {
        // The test i + 1 < length stops before a lone trailing value, so an odd tail is left
        // untouched; offset should point at an x. For example, {1, 2} with scale 2, dx 10 and dy
        // 20 becomes {12, 24}.
        for (int i = offset; i + 1 < vertices.length; i += 2) {
            vertices[i] = vertices[i] * scale + dx;
            vertices[i + 1] = vertices[i + 1] * scale + dy;
        }
    }

    /**
     * The numbers of an array resource, or the texts of the item elements of an xml resource.
     */
    public static float[] readFloats(Resources res, int id) {
        ArrayList<Float> values = new ArrayList<>();
        // The resource type picks the path. Each xml item text must parse as a float, or
        // parseFloat throws NumberFormatException.
        if (isXml(res, id)) {
            for (String text : readItems(res, id)) {
                values.add(Float.parseFloat(text));
            }
        } else {
            TypedArray array = res.obtainTypedArray(id);
            try {
                for (int i = 0; i < array.length(); i++) {
                    // Undefined entries read as 0.
                    values.add(array.getFloat(i, 0));
                }
            } finally {
                array.recycle();
            }
        }
        return toArray(values);
    }

    public static boolean isXml(Resources res, int id) {
        // Compares the type name that Resources reports for id, such as "array" versus "xml".
        return "xml".equals(res.getResourceTypeName(id));
    }

    /**
     * The trimmed texts of the item elements of the xml resource id, in order.
     */
    public static ArrayList<String> readItems(Resources res, int id) {
        ArrayList<String> items = new ArrayList<>();
        // try-with-resources closes the parser on every path, including the rethrow below.
        try (XmlResourceParser parser = res.getXml(id)) {
            boolean inItem = false;
            // Only a START_TAG named item sets inItem, so text under any other tag is skipped, and
            // every END_TAG clears the flag again.
            for (int event = parser.getEventType(); event != XmlResourceParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlResourceParser.START_TAG) {
                    inItem = "item".equals(parser.getName());
                } else if (event == XmlResourceParser.TEXT && inItem) {
                    items.add(parser.getText().trim());
                } else if (event == XmlResourceParser.END_TAG) {
                    inItem = false;
                }
            }
        } catch (Exception e) {
            // Any parse or read failure, checked or not, is rethrown unchecked with the resource
            // id in hex, so callers need no checked exception handling.
            throw new IllegalStateException("bad item list in resource " + Integer.toHexString(id), e);
        }
        return items;
    }

    private static float[] toArray(ArrayList<Float> values) {
        // Unboxes into an exactly sized array; an empty list gives an empty array.
        float[] result = new float[values.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = values.get(i);
        }
        return result;
    }

    /**
     * Whether the language (a tag such as "de") can be used: it is one of the installed languages.
     */
    public static boolean p(helpers.LocaleManager manager, String language) {
        // Requires an exact string match, so case and any region part must agree with the
        // installed entries.
        return manager.getInstalledLanguages().contains(language);
    }

    /**
     * The derived parameters that the protocols' values feed, each with the sets of parameters it
     * can be computed from: calibrated speed, fuel flow, injector flow, instant consumption,
     * longitudinal acceleration, gear, MAP load, injector duty, the oxygen sensors' lambda and
     * air-fuel ratio, boost. mode picks the variants (-1 demo, 0 live, 1 log); cls is the listener
     * class of the variants that read plain values (those that take whole packets, such as the
     * recorders of live fuel use, are AccelParams).
     */
    public static ArrayList m(int mode, SettingsReader settings, ParamRegistry registry, Class cls) {
        // The tasks always come in this fixed order, and the two secondary-sensor entries are
        // appended at the end only when the flag holds.
        ArrayList list = new ArrayList();
        list.add(new SensorInitTask(mode, settings, cls));
        list.add(new FuelFlowTask(mode, settings, cls));
        list.add(new SensorInitTask(settings, cls));
        // Only FL$INST switches its listener class by mode. In demo and live modes (mode != 1) it
        // uses AccelParam; in log mode it uses the caller's cls like the others.
        list.add(new SensorTask("FL$INST", new ErrorActionHandler(mode, 3), mode != 1 ? AccelParam.class : cls, null, settings));
        list.add(new SensorTask("VSS$LNGA", new ErrorActionHandler(mode, 5), cls, null, settings));
        list.add(new SensorTask("GR", new ErrorActionHandler(mode, 4), cls, null, settings));
        list.add(new SensorTask("MAP$CLV", new ErrorActionHandler(mode, 2), cls, null, settings));
        list.add(new SensorTask("INJ$DC", new ServiceDispatcher(25), cls, null, settings));
        list.add(new SensorTask("MAP$BST", new ListenerAdapter(settings, 2), cls, null, settings));
        list.add(new EnumParamA("O2S$\u03bb", new DispatchingCallback(8, settings, "O2S"), cls, null, settings));
        list.add(new EnumParamB("O2S$AFR", new FileNameHandler("O2S"), cls, null, settings));
        // The secondary oxygen sensor, when the engine has one.
        if (settings.flags.hasResourceString(2131952987)) {
            list.add(new EnumParamA("SO2S$\u03bb", new DispatchingCallback(8, settings, "SO2S"), cls, null, settings));
            list.add(new EnumParamB("SO2S$AFR", new FileNameHandler("SO2S"), cls, null, settings));
        }
        return list;
    }

    /**
     * A car setting of the current profile changed (key: its resource id, as in the settings map):
     * the running connection (the service's, else the main screen's demo) builds its derived
     * parameters again with the new value.
     */
    public static void r(int key, Object value) {
        // Without an activity instance the change is not applied anywhere.
        MainActivity activity = MainActivity.getInstance();
        if (activity == null) {
            return;
        }
        ServiceRef ref = activity.getBoundService();
        // A bound service takes priority, so its logRunner gets the setting; otherwise the
        // activity's own connection does. If the chosen runner is null, nothing happens.
        ProtocolBase runner = ref == null ? activity.connection : ((MainService) ref).logRunner;
        if (runner != null) {
            runner.applySetting(key, value);
        }
    }
}
