/*
 * run casts target to DynamicMeshDrawable and overwrites the drawable's GL array buffer, from
 * offset 0, with its whole float buffer. GLES20 calls act on the current context, so run must
 * execute where that context is current. tag is not read by run.
 */
package glrender;

import android.opengl.GLES20;

/**
 * Uploads the current vertex data of a {@link DynamicMeshDrawable} (target) to its GL buffer. Runs
 * on the GL thread (tag 25, the drawable's redraw task).
 */
public class DispatchRunnable implements Runnable {
    public final Object target;
    public final int tag;

    public DispatchRunnable(Object target, int tag) {
        this.target = target;
        this.tag = tag;
    }

    @Override
    public void run() {
        DynamicMeshDrawable drawable = (DynamicMeshDrawable) this.target;
        // A buffer of -1 or a null buffer2 means there is no GL buffer or no vertex data; in
        // either case no GL call is made.
        if (drawable.buffer == -1 || drawable.buffer2 == null) {
            return;
        }
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, drawable.buffer);
        // The lock is held only during the copy, so writers that take the same lock cannot change
        // buffer2 mid-upload.
        synchronized (drawable.lock) {
            // The byte size is the float count times 4. The GL buffer must already be at least
            // that large, because glBufferSubData cannot grow it.
            GLES20.glBufferSubData(GLES20.GL_ARRAY_BUFFER, 0, drawable.buffer2.capacity() * Float.BYTES, drawable.buffer2);
        }
    }
}
