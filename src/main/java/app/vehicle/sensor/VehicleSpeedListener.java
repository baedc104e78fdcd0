/*
 * Window-based calculator on a ThrottledWindow that listens for connection state changes. Each
 * time the state becomes connected, it reseeds the window with the current VSS$CAL reading.
 */
package app.vehicle.sensor;

import app.gauge2.SettingsReader;
import app.main.ConnectionListener;
import app.main.EcuConnection;
import app.main.EcuManager;
import sampling.SampleContext;
import values.ValueSource;
import math.curve.ThrottledWindow;
import state.ConnectionState;

public class VehicleSpeedListener extends VehicleSpeedCalc implements ConnectionListener {
   public VehicleSpeedListener(SettingsReader settingsReader, ParameterSource parameterSource) {
      super(new ThrottledWindow(5, 100000000L), parameterSource);
      EcuManager.INSTANCE.addListener(this);
   }

   @Override // app.main.ConnectionListener
   public final void onStatusUpdate(Object obj) {
   }

   @Override // app.main.ConnectionListener
   public final void onStateChanged(Object obj) {
      EcuConnection ecuConnection = (EcuConnection) obj;
      // Any other state leaves the window untouched.
      if (ecuConnection.isState(ConnectionState.CONNECTED)) {
         ValueSource valueSource = this.calParam;
         // Uses the connection's time when one is present, and the current time otherwise.
         SampleContext sampleContext = SampleContext.of(ecuConnection.time != null ? ecuConnection.time : timing.Timestamp.now());
         // Passes an empty byte array, so the source must produce its value without packet bytes.
         float floatValue = valueSource.getValue(new byte[0], sampleContext).floatValue();
         this.window.reset(sampleContext.nanos, floatValue);
      }
   }
}
