/*
 * Single-method callback that does channel setup on the object passed to setup.
 */
package app.channels;

/** Sets up channels on the given target. */
public interface ChannelSetup {
    void setup(com.google.firebase.auth.internal.g_2 target);
}
