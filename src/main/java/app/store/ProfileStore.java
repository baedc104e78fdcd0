/*
 * A single shared LevelSource instance that holds the tanks' low-fuel level; it adds no behaviour
 * of its own.
 */
package app.store;

import app.events.LevelSource;

/**
 * The low-fuel signal of the fuel tanks: HIGH while the remaining fuel of the tank is below its
 * low level (each tank's gauge sets it through its CallbackHandler kind 11). The fuel button of
 * the centre dial follows it.
 */
public final class ProfileStore extends LevelSource {
    public static final ProfileStore INSTANCE = new ProfileStore();
}
