/*
 * Firebase component factory whose create result is chosen by kind: kind 0 passes the name,
 * payload and container to LibraryVersionComponent.a, and any other kind passes them to
 * ComponentMonitor.a. The payload must match the kind. Kind 0 needs a version extractor and every
 * other kind needs a Component, or the cast in create throws ClassCastException.
 */
package lib.version;

import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentFactory;
import com.google.firebase.platforminfo.LibraryVersionComponent;
import com.google.firebase.tracing.ComponentMonitor;

/**
 * Component factory that creates either a library version component or a monitored component, depending on its kind.
 */
public final class LibraryComponentFactory
        implements ComponentFactory {

    public final int kind;
    public final String libraryName;
    public final Object payload;

    public LibraryComponentFactory(String libraryName, Object object, int kind) {
        this.kind = kind;
        this.libraryName = libraryName;
        this.payload = object;
    }

    @Override
    public final Object create(ComponentContainer container) {
        switch (this.kind) {
            case 0:
                return LibraryVersionComponent.a(this.libraryName, (LibraryVersionComponent.VersionExtractor) this.payload, container);
            default:
                return ComponentMonitor.a(this.libraryName, (Component) this.payload, container);
        }
    }
}
