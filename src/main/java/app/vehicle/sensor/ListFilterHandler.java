/*
 * Installs a handler into the listener list of each given request. In each list, the first entry
 * the filter matches is replaced; if nothing matches, the handler is appended. A TimedMotionTest
 * handler also gets a ListenerAdapter over its single request's list. The method returns the
 * installed handler, or null when there are no requests.
 */
package app.vehicle.sensor;

import app.gauge2.ParamRegistry;
import app.timing.TimedMotionTest;
import app.callbacks.ListenerAdapter;
import signal.FilterBase;
import app.requests.ObdRequest;
import net.melmeza.melmeza.system.SyncList;
import net.melmeza.melmeza.system.SyncListIterator;
import app.protocol.DataHandler;

import java.util.ArrayList;
import java.util.Objects;

public final class ListFilterHandler extends FilterChain {
   @Override // app.vehicle.sensor.FilterChain, signal.FilterBase
   public final Object filterList(ArrayList arrayList, Object obj, FilterBase filterBase) {
      DataHandler packetListener = (DataHandler) obj;
      int size = arrayList.size();
      if (size == 0) {
         packetListener = null;
      } else {
         for (int i = 0; i < size; i++) {
            ObdRequest syncListHolder = (ObdRequest) arrayList.get(i);
            SyncListIterator syncListIterator = new SyncListIterator(syncListHolder.list);
            while (true) {
               if (syncListIterator.hasNext()) {
                  if (filterBase.matches(syncListIterator.next())) {
                     syncListIterator.replaceLast(packetListener);
                     // Only the first match is replaced; later matching entries in the same list
                     // stay in place.
                     break;
                  }
               } else {
                  syncListHolder.list.add(packetListener);
                  break;
               }
            }
         }
         if (packetListener instanceof TimedMotionTest) {
            TimedMotionTest timedMotionTest = (TimedMotionTest) packetListener;
            if (size > 1) {
               // This throws after the loop has run, so every request's list has already been
               // changed by the time it fires.
               throw new IllegalStateException("not implemented for size > 1");
            }
            ObdRequest handlerHolder = (ObdRequest) arrayList.get(0);
            if (handlerHolder instanceof ObdRequest) {
               SyncList syncList = ((ObdRequest) handlerHolder).list;
               Objects.requireNonNull(syncList);
               ListenerAdapter listenerAdapter = new ListenerAdapter(syncList, 14);
               synchronized (timedMotionTest) {
                  // The assignment holds the test's monitor, so it pairs with any code that
                  // synchronizes on the same object.
                  timedMotionTest.listener = listenerAdapter;
               }
            }
         }
      }
      return packetListener;
   }

   public ListFilterHandler(ObdRequest[] holderArray, ParamRegistry paramRegistry) {
      super(holderArray, paramRegistry);
   }
}
