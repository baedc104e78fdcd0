/*
 * Holds the custom interpretation panel's widgets and values in untyped fields, and builds its
 * value table and graph. addRow appends an editable x/y row to the table, and updateGraph turns
 * all rows into points scaled into the graph's 0..1 space. The no-argument constructor instead
 * fills the fields with Material shape parts for toConfig, while the int constructor leaves them
 * null for the caller to fill. Every method casts the fields to the type it needs, so a panel must
 * be used only in the way that matches how it was built.
 */
package net.melmeza.melmeza.obd.obd1;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TextView;

import app.sort.OrderComparator;

import com.google.android.material.shape.AbsoluteCornerSize;
import com.google.android.material.shape.CornerSize;
import com.google.android.material.shape.CornerTreatment;
import com.google.android.material.shape.CutCornerTreatment;
import com.google.android.material.shape.EdgeTreatment;
import com.google.android.material.shape.RoundedCornerTreatment;
import com.google.android.material.shape.ShapeAppearanceModel;

import graph.GraphPoint;

import java.util.Arrays;

import net.melmeza.melmeza.R;
import net.melmeza.melmeza.gui.layout_custom_interpreatation.CustomGraphView;

public final class Obd1SensorPanel {

    public Object rootView;
    public Object tableLayout;
    public Object graphView;
    public Object channelSpinner;
    public Object typeSpinner;
    public Object selectionSpinner;
    public Object textField;
    /**
     * dataType holds "byte" or another type string, and dataSize holds "1" or "2"; updateGraph
     * reads both, while unitText keeps the unit string.
     */
    public Object dataType;
    public Object dataSize;
    public Object unitText;
    public Object textWatcher;
    public Object owner;

    // The fields double as shape parts (four corners, four corner sizes, four edges) for toConfig().
    public Obd1SensorPanel() {
        rootView = new RoundedCornerTreatment();
        tableLayout = new RoundedCornerTreatment();
        graphView = new RoundedCornerTreatment();
        channelSpinner = new RoundedCornerTreatment();
        typeSpinner = new AbsoluteCornerSize(0.0F);
        selectionSpinner = new AbsoluteCornerSize(0.0F);
        textField = new AbsoluteCornerSize(0.0F);
        dataType = new AbsoluteCornerSize(0.0F);
        dataSize = new EdgeTreatment();
        unitText = new EdgeTreatment();
        textWatcher = new EdgeTreatment();
        owner = new EdgeTreatment();
    }

    public static void reset(CornerTreatment corner) {
        if (corner instanceof RoundedCornerTreatment) {
            ((RoundedCornerTreatment) corner).getClass();
            return;
        }
        if (corner instanceof CutCornerTreatment) {
            ((CutCornerTreatment) corner).getClass();
        }
    }

    /**
     * Reads the fields in order as top-left, top-right, bottom-right and bottom-left, first as
     * corners, then as corner sizes, then as the top, right, bottom and left edges.
     */
    public ShapeAppearanceModel toConfig() {
        return ShapeAppearanceModel.builder()
                .setTopLeftCorner((CornerTreatment) rootView)
                .setTopRightCorner((CornerTreatment) tableLayout)
                .setBottomRightCorner((CornerTreatment) graphView)
                .setBottomLeftCorner((CornerTreatment) channelSpinner)
                .setTopLeftCornerSize((CornerSize) typeSpinner)
                .setTopRightCornerSize((CornerSize) selectionSpinner)
                .setBottomRightCornerSize((CornerSize) textField)
                .setBottomLeftCornerSize((CornerSize) dataType)
                .setTopEdge((EdgeTreatment) dataSize)
                .setRightEdge((EdgeTreatment) unitText)
                .setBottomEdge((EdgeTreatment) textWatcher)
                .setLeftEdge((EdgeTreatment) owner)
                .build();
    }

    /**
     * Children 1 and 2 of the inflated row are the x and y cells, filled from data[0] and data[1];
     * null data leaves them empty. Each cell gets the shared watcher, and the remove button gets
     * ObdRowButtonListener variant 1.
     */
    public void addRow(String[] data) {
        Obd1ConfigFragment fragment = (Obd1ConfigFragment) owner;
        ViewGroup row = (ViewGroup) View.inflate(fragment.requireContext(), R.layout.custom_interpretation_table_row, null);
        row.findViewById(R.id.custom_remove_btn).setOnClickListener(
                new ObdRowButtonListener(this, 1));
        ((TableLayout) tableLayout).addView(row);

        for (int i = 1; i <= 2; i++) {
            TextView tv = (TextView) row.getChildAt(i);
            if (data != null) {
                tv.setText(data[i - 1]);
            }
            tv.addTextChangedListener((ObdCellTextWatcher) textWatcher);
            // The width override applies only when the owner's mode is positive.
            if (fragment.mode > 0) {
                tv.getLayoutParams().width = fragment.mode;
            }
        }
    }

    public void updateGraph() {
        ViewGroup table = (TableLayout) tableLayout;
        int childCount = table.getChildCount();
        // Child 0 is the header, so at least one data row is needed; with only the header, the
        // graph is left unchanged.
        if (childCount > 1) {
            float[] min = {Float.MAX_VALUE, Float.MAX_VALUE};
            float[] max = {-Float.MAX_VALUE, -Float.MAX_VALUE};
            float[] val = new float[2];
            String[] str = new String[2];
            int pointCount = childCount - 1;
            GraphPoint[] points = new GraphPoint[pointCount];
            for (int i = 1; i < childCount; i++) {
                ViewGroup row = (ViewGroup) table.getChildAt(i);
                for (int j = 0; j < 2; j++) {
                    String text = ((TextView) row.getChildAt(j + 1)).getText().toString();
                    // An empty cell counts as 0; text that is not a number makes parseFloat throw
                    // NumberFormatException.
                    if (text.isEmpty()) {
                        text = "0";
                    }
                    str[j] = text;
                    float parsed = Float.parseFloat(text);
                    if (min[j] > parsed) {
                        min[j] = parsed;
                    }
                    if (max[j] < parsed) {
                        max[j] = parsed;
                    }
                    val[j] = parsed;
                }
                points[i - 1] = new GraphPoint(val[0], val[1],
                        new StringBuilder("[").append(str[0]).append(", ").append(str[1]).append("]").toString());
            }
            float xScale, yScale;
            if ("byte".equals((String) dataType)) {
                // For "byte" the x range is the count of values for the size: "1" gives 1 << 8 =
                // 256 and "2" gives 65536. Any other type uses 5, the 0-5V range.
                xScale = 1 << (Integer.parseInt((String) dataSize) * 8);
            } else {
                xScale = 5f;
            }
            // The x divisor is the larger of the range and the largest x, so every x lands within
            // 0..1; for size 1 with x values 0 and 128, the divisor is 256, giving 0 and 0.5.
            if (max[0] < xScale) {
                max[0] = xScale;
            }
            // Points are sorted with OrderComparator variant 9 before scaling and before being
            // handed to the graph.
            Arrays.sort(points, new OrderComparator(9));
            float yRange = max[1] - min[1];
            // When every y is equal the range would be 0, so the divisor becomes the absolute
            // value of that y, or 1 if larger, which avoids dividing by zero.
            if (yRange == 0f) {
                yRange = Math.max(Math.abs(min[1]), 1f);
            }
            // Scale x by the largest x and map y into the 0..1 range
            for (int i = 0; i < pointCount; i++) {
                final GraphPoint point = points[i];
                point.x /= max[0];
                // y is mapped into 0..1 between the smallest and largest y. When every y is equal,
                // each y maps to 0.
                point.y = (point.y - min[1]) / yRange;
            }
            yScale = Math.min(min[1] / yRange, 0f);
            CustomGraphView graph = (CustomGraphView) graphView;
            graph.points = points;
            yScale = Math.abs(yScale);
            float[] axisLines = graph.axisLines;
            axisLines[1] = yScale;
            axisLines[3] = yScale;
            graph.invalidate();
        }
    }

    /**
     * Leaves every field null; the caller fills them, as Obd1ConfigFragment does.
     */
    public Obd1SensorPanel(int variant) {
    }

}
