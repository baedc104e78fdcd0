package android.support.v4.media.session;

import android.content.res.Resources;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.graphics.Color;
import android.util.TypedValue;

import java.util.ArrayList;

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
        TypedArray array = res.obtainTypedArray(id);
        try {
            ArrayList<Float> values = new ArrayList<>();
            TypedValue value = new TypedValue();
            for (int i = 0; i < array.length(); i++) {
                array.getValue(i, value);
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
        if (isXml(res, id)) {
            for (String text : readItems(res, id)) {
                values.add(Float.parseFloat(text));
            }
        } else {
            TypedArray array = res.obtainTypedArray(id);
            try {
                for (int i = 0; i < array.length(); i++) {
                    values.add(array.getFloat(i, 0));
                }
            } finally {
                array.recycle();
            }
        }
        return toArray(values);
    }

    public static boolean isXml(Resources res, int id) {
        return "xml".equals(res.getResourceTypeName(id));
    }

    /**
     * The trimmed texts of the item elements of the xml resource id, in order.
     */
    public static ArrayList<String> readItems(Resources res, int id) {
        ArrayList<String> items = new ArrayList<>();
        try (XmlResourceParser parser = res.getXml(id)) {
            boolean inItem = false;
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
            throw new IllegalStateException("bad item list in resource " + Integer.toHexString(id), e);
        }
        return items;
    }

    private static float[] toArray(ArrayList<Float> values) {
        float[] result = new float[values.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = values.get(i);
        }
        return result;
    }
}
