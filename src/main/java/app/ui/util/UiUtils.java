/*
 * Static helpers that the screens call directly; the only state is the shared Toaster, so every
 * toast goes through one object. The toast methods are aliases of two entry points, one for text
 * and one for a string resource. The window helpers (system bars, orientation, keep-screen-on) act
 * on the given activity's window and belong on its main thread, like any view call.
 */
package app.ui.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.PopupWindow;

import androidx.core.content.ContextCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;
import androidx.core.widget.ImageViewCompat;

import androidx.preference.PreferenceManager;

import net.melmeza.melmeza.R;

import toast.Toaster;

/**
 * View helpers shared by the screens: toasts, view ids, system bars, keyboard, tints, popups,
 * orientation and the keep-screen-on lock.
 */
public final class UiUtils {
    /** Shows every toast of the app. */
    public static final Toaster toaster = new Toaster();

    private UiUtils() {
    }

    public static void toast(CharSequence text, boolean longDuration) {
        toaster.show(text, longDuration);
    }

    public static void toastResource(int resId, boolean longDuration) {
        toaster.show(resId, longDuration);
    }

    /** Same as {@link #toastResource}. */
    public static void showToast(int resId, boolean longDuration) {
        toastResource(resId, longDuration);
    }

    /** Same as {@link #toastResource}. */
    public static void showMessage(int resId, boolean longDuration) {
        toastResource(resId, longDuration);
    }

    /** Same as {@link #toast}. */
    public static void showText(CharSequence text, boolean longDuration) {
        toast(text, longDuration);
    }

    /**
     * A view id that no other generated view uses, above the fixed id that gauges give their units
     * row (gaugetext.GaugeTextBuilder.UNITS_ID).
     */
    public static int nextId() {
        // Loops because generated ids only increase and may start below the fixed id; ids at or
        // below UNITS_ID are discarded so none can clash with it. If UNITS_ID were 100, early
        // calls would use up ids up to 100 and return 101.
        int id;
        do {
            id = View.generateViewId();
        } while (id <= gaugetext.GaugeTextBuilder.UNITS_ID);
        return id;
    }

    /** Hides the status and navigation bars; a swipe shows them for a while. */
    public static void hideSystemBars(Activity activity) {
        WindowInsetsControllerCompat controller =
                WindowCompat.getInsetsController(activity.getWindow(), activity.getWindow().getDecorView());
        // With transient behaviour, a swipe shows the bars over the content and they hide again,
        // instead of staying visible and shrinking the layout.
        controller.setSystemBarsBehavior(WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
        controller.hide(WindowInsetsCompat.Type.systemBars());
    }

    public static void hideKeyboard(View view) {
        // Nothing happens when the service is missing; the view must be attached so its window
        // token is available, and flags 0 hides the keyboard however it was shown.
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /** Tints the button's background with a colour resource. */
    public static void tintButton(View button, int colorRes) {
        // ColorStateList.valueOf uses the one colour for every state, so pressed and disabled
        // buttons get the same tint.
        button.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(button.getContext(), colorRes)));
    }

    /** Tints the button's image with a colour resource. */
    public static void tintIcon(ImageView button, int colorRes) {
        ImageViewCompat.setImageTintList(button, ColorStateList.valueOf(ContextCompat.getColor(button.getContext(), colorRes)));
    }

    /** Makes the view clickable with the theme's selectable background as touch feedback. */
    public static void makeClickable(View view) {
        // The theme attribute is resolved through a TypedArray; the drawable is read before
        // recycle, which releases the array.
        TypedArray a = view.getContext().obtainStyledAttributes(new int[]{android.R.attr.selectableItemBackground});
        view.setBackground(a.getDrawable(0));
        a.recycle();
        // The view is made clickable and focusable so it takes clicks and keyboard focus and the
        // feedback background has states to show.
        view.setClickable(true);
        view.setFocusable(true);
    }

    /** The current orientation: 1 portrait, 2 landscape (Configuration.ORIENTATION_*). */
    public static int getOrientation(Context context) {
        return context.getResources().getConfiguration().orientation;
    }

    /** Shows the content in a focusable popup below the anchor; a touch outside closes it. */
    public static PopupWindow showPopup(View anchor, View content) {
        // The last argument makes the popup focusable, so it takes key input and, with outside
        // touches enabled, closes on a touch elsewhere; the caller keeps the returned window to
        // dismiss it.
        PopupWindow popup = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popup.setOutsideTouchable(true);
        popup.showAsDropDown(anchor);
        return popup;
    }

    /**
     * Repeats a layout pass of the pane layout when a change handler marked it with a Boolean tag
     * (the rule of app.ui.LayoutListener mode 0).
     */
    public static void attachLayoutListeners(Activity activity, View... layouts) {
        for (View layout : layouts) {
            // One listener is added per layout and never removed, so it runs on every global
            // layout of that view; the activity argument is not read.
            layout.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
                // The tag is cleared before requestLayout, so the pass this triggers, which calls
                // the listener again, does not request yet another layout and the loop stops.
                if (layout.getTag() instanceof Boolean) {
                    layout.setTag(null);
                    layout.requestLayout();
                }
            });
        }
    }

    /**
     * Applies the requested orientation: the one the intent carried, else the stored orientation
     * setting (an ActivityInfo.SCREEN_ORIENTATION_* number).
     */
    public static void applyOrientation(Activity activity, Integer requested) {
        int orientation;
        // An explicit value always wins, including ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        // (-1).
        if (requested != null) {
            orientation = requested;
        } else {
            // The setting is stored as a string. Example: "1" parses to
            // SCREEN_ORIENTATION_PORTRAIT, while a non-numeric or null value throws and falls back
            // to unspecified, leaving the choice to the system.
            try {
                // the value that ScreenOrientationPreference stores
                String stored = PreferenceManager.getDefaultSharedPreferences(activity).getString(
                        activity.getString(R.string.pref_gui_screenOrientation), activity.getString(R.string.def_gui_pref));
                orientation = Integer.parseInt(stored);
            } catch (NumberFormatException e) {
                orientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
            }
        }
        activity.setRequestedOrientation(orientation);
    }

    /** Keeps the screen on while locked. */
    public static void applyScreenLock(Activity activity, boolean locked) {
        // The flag belongs to this activity's window, so it only keeps the screen on while that
        // window is shown; clearing it restores the normal timeout.
        if (locked) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }
}
