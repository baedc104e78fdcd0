/*
 * Callback that receives a ParamSetBuilder to register entries into.
 */
package app.vehicle.sensor;

public interface ValueListener2 {
   void onRegister(ParamSetBuilder paramSetBuilder);
}
