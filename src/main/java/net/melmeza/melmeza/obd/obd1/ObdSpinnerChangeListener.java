/*
 * Spinner listener whose mode, fixed at construction, decides both what its holder is and how it
 * reacts. Mode 0 sets the panel's data type and its labels, and mode 1 sets the panel's data size;
 * each is followed by a graph redraw. Any other mode treats the holder as a ListPopupWindow and
 * makes its list selection visible again.
 */
package net.melmeza.melmeza.obd.obd1;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TableLayout;
import android.widget.TextView;

import android.widget.ListView;

import androidx.appcompat.widget.ListPopupWindow;

public final class ObdSpinnerChangeListener
implements AdapterView.OnItemSelectedListener {
    public final int mode;
    public final Object holder;

    public ObdSpinnerChangeListener(Object object, int mode) {
        this.mode = mode;
        this.holder = object;
    }

    @Override
    public final void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        Object holder = this.holder;
        switch (this.mode) {
            case 0: {
                // Only position 0 maps to "byte"; every other position maps to "voltage".
                String dataType = position == 0 ? "byte" : "voltage";
                Obd1SensorPanel panel = (Obd1SensorPanel) holder;
                panel.dataType = dataType;
                // The formatted text goes to the table's header row and to a matching label in the
                // panel's root view, so the two stay in step.
                String string = ((Obd1ConfigFragment) panel.owner).getString(2131952032, adapterView.getSelectedItem());
                ((TextView) ((ViewGroup) ((TableLayout) panel.tableLayout).getChildAt(0)).findViewById(2131362066))
                        .setText(string);
                ((TextView) ((View) panel.rootView).findViewById(2131361919)).setText(string);
                panel.updateGraph();
                return;
            }
            case 1: {
                // Position 0 means "1" and any other position "2"; the size is stored as text, not
                // as a number.
                String dataSize = position == 0 ? "1" : "2";
                Obd1SensorPanel panel = (Obd1SensorPanel) holder;
                panel.dataSize = dataSize;
                panel.updateGraph();
                return;
            }
            default:
                // -1 is AdapterView.INVALID_POSITION, and nothing is done for it; a null list view
                // is skipped as well.
                if (position != -1) {
                    ListView list = ((ListPopupWindow) holder).getListView();
                    if (list != null) {
                        // The drop-down list's setListSelectionHidden is not public.
                        try {
                            // getDeclaredMethod searches only the list's own runtime class. Any
                            // lookup or invoke failure is caught and leaves the list unchanged.
                            java.lang.reflect.Method method = list.getClass().getDeclaredMethod("setListSelectionHidden", boolean.class);
                            method.setAccessible(true);
                            method.invoke(list, false);
                        } catch (ReflectiveOperationException e) {
                            e.toString();
                        }
                    }
                }
                return;
        }
    }

    @Override
    public final void onNothingSelected(AdapterView<?> adapterView) {
    }
}
