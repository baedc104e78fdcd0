/*
 * Wraps one file name and uses it in several roles: it writes the name as a header string into a
 * random access file, registers an AfrScaledSensor parameter named after it, and on a fragment
 * result passes a DispatchingCallback of kind 12 carrying the name to the gear controller's
 * runLocked.
 */
package app.main;

import android.os.Bundle;

import java.io.IOException;
import java.io.RandomAccessFile;

import app.datalog.FileAction;
import app.listeners.DispatchingCallback;
import app.maps.loader.MapsHelper;
import app.vehicle.sensor.AfrScaledSensor;
import app.vehicle.sensor.ParamSetBuilder;
import app.vehicle.sensor.ValueListener2;
import net.melmeza.melmeza.gui.ResultListener;

public final class FileNameHandler implements ResultListener, ValueListener2, FileAction {

    public final String fileName;

    public FileNameHandler(String fileName) {
        this.fileName = fileName;
    }

    @Override
    public void run2(RandomAccessFile file) throws IOException {
        MapsHelper.writeHeaderString(file, fileName);
    }

    @Override
    public void onRegister(ParamSetBuilder builder) {
        // For a file name f the registered parameter name is f followed by $λ.
        String[] names = {fileName + "$\u03bb"};
        builder.addParam(AfrScaledSensor.class, names);
    }

    @Override
    public void onResultReceived(Bundle bundle, String key) {
        var controller = AppGlobals.gearController;
        controller.runLocked(new DispatchingCallback(12, controller, this.fileName));
    }

    @Override
    public void onFragmentResult(String key, Bundle bundle) {
        com.google.android.gms.internal.ads.a_2.d(this, key, bundle);
    }
}
