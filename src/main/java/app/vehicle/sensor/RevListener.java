/*
 * On each data result, reads the REV parameter's current value as an int. It passes that value,
 * with the result's time, to every live observer in a static weak list shared by all instances.
 */
package app.vehicle.sensor;

import java.lang.ref.WeakReference;

import sampling.SampleContext;
import net.melmeza.melmeza.parameters.Parameter;
import net.melmeza.melmeza.system.SyncListIterator;
import net.melmeza.melmeza.system.WeakObserverList;
import app.protocol.DataHandler;
import timing.Timestamp;

public class RevListener implements DataHandler {

   public static final WeakObserverList listeners = new WeakObserverList();
   public final Parameter revParam;

   public RevListener(ParameterSource parameterSource) {
      this.revParam = ((ParamValueGetter) ((ParameterMap) parameterSource).getParam("REV")).value;
   }

   @Override // app.protocol.DataHandler
   public final void onResult(byte[] bArr, Timestamp time) {
      SampleContext sampleContext = SampleContext.of(time);
      // intValue truncates, so 2999.9 becomes 2999.
      int rpm = this.revParam.value.intValue();
      WeakObserverList list = listeners;
      SyncListIterator syncListIterator = new SyncListIterator(list.elements);
      while (syncListIterator.hasNext()) {
         Object obj = ((WeakReference) syncListIterator.next()).get();
         if (obj != null) {
            ((IndexListener) obj).onIndex(rpm, sampleContext);
         } else {
            syncListIterator.remove();
            // Cleared references are pruned during the walk, and cachedSize is set to -1 each time
            // one is removed.
            list.cachedSize = -1;
         }
      }
   }
}
