/*
 * Component factory for the Firebase component system. It picks one of fifteen static creation
 * methods across the transport, installations, user agent, executors and sessions registrars by
 * kind, and passes the container straight through.
 */
package app.registrars;

import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentFactory;
import com.google.firebase.concurrent.ExecutorsRegistrar;
import com.google.firebase.datatransport.TransportRegistrar;
import com.google.firebase.installations.FirebaseInstallationsRegistrar;
import com.google.firebase.platforminfo.DefaultUserAgentPublisher;
import com.google.firebase.sessions.FirebaseSessionsRegistrar;

public final class RegistrarFactory implements ComponentFactory {
    /**
     * Set once at construction, so each instance builds the same component on every call.
     */
    public final int kind;

    public RegistrarFactory(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object create(ComponentContainer container) {
        // Kinds 0 to 2 go to transport, 3 to installations and 4 to the user agent publisher.
        // Kinds 5 to 8 go to executors, and 9 to 13 to sessions.
        switch (kind) {
            case 0: {
                return TransportRegistrar.c(container);
            }
            case 1: {
                return TransportRegistrar.b(container);
            }
            case 2: {
                return TransportRegistrar.a(container);
            }
            case 3: {
                return FirebaseInstallationsRegistrar.a(container);
            }
            case 4: {
                return DefaultUserAgentPublisher.a(container);
            }
            case 5: {
                return ExecutorsRegistrar.g(container);
            }
            case 6: {
                return ExecutorsRegistrar.e(container);
            }
            case 7: {
                return ExecutorsRegistrar.a(container);
            }
            case 8: {
                return ExecutorsRegistrar.d(container);
            }
            case 9: {
                return FirebaseSessionsRegistrar.f(container);
            }
            case 10: {
                return FirebaseSessionsRegistrar.e(container);
            }
            case 11: {
                return FirebaseSessionsRegistrar.d(container);
            }
            case 12: {
                return FirebaseSessionsRegistrar.c(container);
            }
            case 13: {
                return FirebaseSessionsRegistrar.a(container);
            }
            // Any kind outside 0 to 13, including negative values, falls through to this sessions
            // method instead of failing.
            default: {
                return FirebaseSessionsRegistrar.b(container);
            }
        }
    }
}
