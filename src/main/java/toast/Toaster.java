/*
 * Shows toasts through the application context, always handing the work to the main thread, so
 * callers on any thread may use it.
 */
package toast;

import android.content.Context;
import android.widget.Toast;

import app.ui.util.AppUtils;

/**
 * Shows short or long toasts with the application context, always from the main thread.
 */
public final class Toaster {

    public void show(CharSequence text, boolean longDuration) {
        // text and longDuration are captured by the lambda and read when the main thread runs it.
        AppUtils.runOnMainThread(() -> {
            Context context = AppUtils.appContext;
            Toast.makeText(context, text, longDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
        });
    }

    public void show(int resId, boolean longDuration) {
        // The resource is resolved on the calling thread, and only the toast itself is posted.
        show(AppUtils.appContext.getText(resId), longDuration);
    }
}
