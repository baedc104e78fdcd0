package parameters;

import android.content.Context;

import net.melmeza.melmeza.parameters.Observable;
import net.melmeza.melmeza.parameters.Refreshable;

/**
 * The interface Parameter display.
 */
public interface ParameterDisplay extends Observable, Refreshable {
    /**
     * Get display text.
     *
     * @param context the context
     * @return the label text
     */
    String getDisplayText(Context context);

    /**
     * Get unit text.
     *
     * @return the unit text
     */
    String getUnit();
}
