/*
 * Serves two unrelated roles. It is the report's elapsed-time column, captioned from resources and
 * filled with each sample's duration. It is also a Glide encoder that writes a GIF drawable's
 * bytes straight to a file.
 */
package app.datalog;

import android.content.res.Resources;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;

import com.bumptech.glide.load.EncodeStrategy;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceEncoder;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.util.ByteBufferUtil;

import net.melmeza.melmeza.R;

/**
 * Serves as the report's elapsed-time column (mode 0) and as Glide's GIF file encoder.
 */
public final class GifWriter implements Label, ResourceEncoder<GifDrawable> {

    @Override
    public boolean encode(Resource<GifDrawable> data, File file, Options options) {
        // The drawable's buffer is wrapped read-only, so writing it out does not move the
        // drawable's own buffer position.
        GifDrawable drawable = data.get();
        boolean written;
        try {
            ByteBufferUtil.toFile(drawable.getBuffer().asReadOnlyBuffer(), file);
            written = true;
        } catch (IOException e) {
            Log.isLoggable("GifEncoder", Log.WARN);
            // A failed write is reported to Glide as false rather than thrown.
            written = false;
        }
        return written;
    }

    @Override
    public EncodeStrategy getEncodeStrategy(Options options) {
        // SOURCE tells Glide to cache the original encoded data rather than a transformed
        // resource.
        return EncodeStrategy.SOURCE;
    }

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

    /**
     * TextReportWriter builds its time column with mode 0.
     */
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
        // Duration is startTime + elapsed, printed as a decimal long.
        return String.valueOf(view.duration());
    }
}
