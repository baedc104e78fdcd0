/*
 * An abstract holder of a root view and two view ids. root is stored as an Object, although only a
 * View can be passed in.
 */
package flow.internal;

import android.view.View;

/**
 * The state rows of a status dialog: the view holding them, the text view of the state and the
 * text view of the request that set it.
 */
public abstract class StatusBinding {
    public final Object root;
    public final int textId;
    public final int requestId;

    public StatusBinding(View root, int textId, int requestId) {
        this.root = root;
        this.textId = textId;
        this.requestId = requestId;
    }
}
