/*
 * Wraps a list and exposes one ListCollectionAdapter built over this holder; getHandler returns
 * that same adapter on every call.
 */
package app.vehicle.sensor;

import java.util.ArrayList;

import handlers.CollectionHandler;
import handlers.HandlerHolder;

public final class ParamHolder implements HandlerHolder {

   public final ArrayList items;
   public final ListCollectionAdapter handler;

   public ParamHolder(ArrayList list) {
      this.items = list;
      this.handler = new ListCollectionAdapter(this);
   }

   @Override // handlers.HandlerHolder
   public final CollectionHandler getHandler() {
      return this.handler;
   }
}
