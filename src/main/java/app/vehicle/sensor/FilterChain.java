/*
 * FilterBase whose two-argument constructor passes 6, the request array and an EnumAdapter in mode
 * 1; the other constructor passes its arguments on unchanged.
 */
package app.vehicle.sensor;

import app.gauge2.ParamRegistry;
import signal.FilterBase;
import app.requests.ObdRequest;

public class FilterChain extends FilterBase {

   public FilterChain(ObdRequest[] holders, ParamRegistry registry) {
      super(6, holders, new EnumAdapter(registry, 1));
   }

   public FilterChain(int i, Object obj, Object obj2) {
      super(i, obj, obj2);
   }
}
