package parameters;

import android.content.Context;

import timing.Timestamp;

import net.melmeza.melmeza.parameters.Refreshable;

/**
 * The interface Managed parameter.
 */
public interface ManagedParameter extends Refreshable {

    /**
     * Save.
     *
     * @param context the context
     */
    void save(Context context);

    /**
     * On update.
     *
     * @param event the event
     */
    void onUpdate(Timestamp event);

}
