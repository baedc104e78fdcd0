package app.datalog;

import android.content.res.Resources;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;

import net.melmeza.melmeza.R;

/**
 * Serves as the report's elapsed-time column and also implements two other interfaces.
 */
public final class GifWriter implements Label, e1.k_2, w0.c_2 {

    @Override
    public boolean b(Object data, File file, e1.h options) {
        r1.b_2 drawable = (r1.b_2) ((app.ui.holder.A_2) data).get();
        boolean written;
        try {
            z1.b_2.d(((r1.g_2) drawable.a.b).a.d.asReadOnlyBuffer(), file);
            written = true;
        } catch (IOException e) {
            Log.isLoggable("GifEncoder", Log.WARN);
            written = false;
        }
        return written;
    }

    @Override
    public int j(e1.h options) {
        return 1;
    }

    @Override
    public void c(int mask, Serializable cfg) {
        switch (mode) {
            case 3: {
                break;
            }
            default: {
                if (mask == 6 || mask == 7 || mask == 8) {
                    Throwable error = (Throwable) cfg;
                }
                break;
            }
        }
    }

    public final int mode;

    public GifWriter(int mode) {
        this.mode = mode;
    }

    private final void logEvent(int id, Serializable cfg) {
    }

    @Override
    public String caption(Resources resources) {
        return resources.getString(R.string.time_elapsed);
    }

    @Override
    public String format(Sample view, SampleCursor reader) {
        // The duration is emitted as a plain number with no unit formatting.
        return String.valueOf(view.duration());
    }
}
