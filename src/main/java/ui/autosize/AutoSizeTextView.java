/*
 * Single-line text view whose text size follows its measured height through an AutoSizeHelper,
 * while text changes reach the main thread through a TextSetter. Subclasses choose both by
 * overriding the two create methods, which the constructor calls last. Label updates may pass
 * through a ThrottledRunnable so they are posted no more often than its minimum interval.
 */
package ui.autosize;

import android.content.Context;
import android.graphics.Typeface;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;

import app.ui.util.AppUtils;

import androidx.core.content.res.ResourcesCompat;

import sizing.FontSizing;

import androidx.appcompat.widget.AppCompatTextView;

import net.melmeza.melmeza.parameters.TextListener;

import net.melmeza.melmeza.preferences.SwitchWithSeekBarOptionPreference;

public class AutoSizeTextView extends AppCompatTextView implements TextListener, ColorAnimatable {

    public final AutoSizeHelper autoSizeHelper;
    public final TextSetter textSetter;
    public final ThrottledRunnable throttler;

    /**
     * Adding the view to parent is what creates its layout params, which subclass constructors
     * read right after this returns.
     */
    public AutoSizeTextView(Context context, ViewGroup parent, int style, int listener) {
        this(context, (AttributeSet) null, style, listener);
        setGravity(Gravity.CENTER);
        parent.addView(this);
    }

    public AutoSizeTextView(Context context, AttributeSet attrs, int style, int listener) {
        super(context, attrs);

        // When FontSizing.useCustomFont is set, style picks between two font resources; otherwise
        // the typeface passed is null.
        Typeface font = FontSizing.useCustomFont
                ? ResourcesCompat.getFont(getContext(), style == Typeface.BOLD ? 2131296256 : 2131296257)
                : null;

        setTypeface(font, style);
        setIncludeFontPadding(false);
        setSingleLine();

        // Throttling is on only when the preference value is true; otherwise throttler stays null
        // and onLabel posts every label at once.
        this.throttler = ((Boolean) new SwitchWithSeekBarOptionPreference(context, null).getValue()).booleanValue() ? new ThrottledRunnable() : null;

        this.autoSizeHelper = createAutoSizeHelper(style, listener);
        this.textSetter = createTextSetter();
    }

    @Override
    public void onLabel(String label) {
        // prepareText runs before the throttle check, so while a post is pending a newer label
        // still replaces the setter's text and the pending run shows the latest one.
        Runnable r = textSetter.prepareText(label);
        if (throttler != null) {
            synchronized (throttler) {
                if (throttler.pendingAction == null) {
                    // Example: interval 100, last post at 1000 and now 1050 give 1100; now 1300
                    // gives 1300.
                    long next = Math.max(throttler.lastScheduledTime + ThrottledRunnable.minIntervalMillis, SystemClock.uptimeMillis());
                    throttler.pendingAction = r;
                    throttler.lastScheduledTime = next;
                    AppUtils.mainHandler.postAtTime(throttler, next);
                }
            }
        } else {
            AppUtils.runOnMainThread(r);
        }
    }

    @Override
    public final void onName(String name) {
        // Applied at once on the main thread, posted there from any other thread.
        AppUtils.runOnMainThread(textSetter.prepareText(name));
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The helper sets the text size before the TextView measures, so the measurement uses the
        // new size.
        autoSizeHelper.onSizeChanged(widthMeasureSpec, heightMeasureSpec);

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public AutoSizeHelper createAutoSizeHelper(int sortMode, int mode) {
        return new BaseAutoSizeHelper(this);
    }

    public TextSetter createTextSetter() {
        return new DeferredTextSetter(this);
    }

    @Override
    public void applyTextColor(int color) {
        setTextColor(color);
    }

    public final void setText(String text) {
        AppUtils.runOnMainThread(textSetter.prepareText(text));
    }
}
