/*
 * Floating settings button for the main activity that tints itself from the selected theme color
 * and sends clicks to an ActionClickListener built with INDEX. It fades in through its
 * AutoFadeController whenever the activity resumes or the view's bounds change, and both of those
 * triggers go through run(). The nested dialog fragment, when dismissed, arms a one-shot
 * DrawerCloseListener on the activity's drawer and then clicks this button from code.
 */
package net.melmeza.melmeza.gui.layout_main;

import app.ui.ActionClickListener;
import toast.Toaster;
import app.ui.util.AppUtils;
import app.ui.util.AutoFadeController;
import app.ui.util.UiUtils;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import net.melmeza.melmeza.R;
import net.melmeza.melmeza.activity.MainActivity;
import net.melmeza.melmeza.gui.MessageDialog;
import net.melmeza.melmeza.gui.PreferenceSelectListener;
import net.melmeza.melmeza.preferences.ThemeColor;

/**
 * Floating button that starts invisible and fades in whenever its bounds change or the lifecycle
 * activity resumes.
 */
public class DrawerActionButton extends FloatingActionButton implements 
PreferenceSelectListener, Runnable, 
View.OnLayoutChangeListener, DefaultLifecycleObserver {
public final MainActivity activity;
public final AutoFadeController fadeController;

public DrawerActionButton(Context context, AttributeSet attrs) {
    super(context, attrs);
    // The context must be a MainActivity; any other context makes this cast throw
    // ClassCastException, so the view can only be inflated inside that activity.
    activity = (MainActivity)context;
    
    // add listeners and register lifecycle observer
    setOnClickListener(new ActionClickListener(activity, INDEX));
    addOnLayoutChangeListener(this);
    // Registering as a lifecycle observer is what lets onResume below start the fade-in.
    activity.getLifecycle().addObserver(this);
    
    // initial look
    setSize(FloatingActionButton.SIZE_NORMAL);
    
    // Starts fully transparent, so only the fade controller makes the button visible.
    setAlpha(0.0f);
    setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_settings));
    
    fadeController = new AutoFadeController(this, 5000);
}

@Override
public final void onSelected(ThemeColor themeColorValue, int themeResId) {
    int highlightColor = themeColorValue.toColor();

    // background
    int whiteOrBlackColor;
    // Dark themes take the on-dark color resource for the background and light themes the surface
    // color, while the theme's own color is kept for the shadows and the icon tint.
    if (themeColorValue.dark) {
        whiteOrBlackColor = R.color.color_on_dark_background;
    } else {
        whiteOrBlackColor = R.color.color_surface;
    }
    Toaster toaster = UiUtils.toaster;
    int whiteOrBlackAsBg = ContextCompat.getColor(AppUtils.appContext, whiteOrBlackColor);

    Drawable icon = this.getDrawable();
    this.setBackgroundTintList(ColorStateList.valueOf(whiteOrBlackAsBg));

    // Outline shadow colors exist only from API 28, so older devices keep their default shadows.
    if (android.os.Build.VERSION.SDK_INT >= 28) {
        setOutlineAmbientShadowColor(highlightColor);
        setOutlineSpotShadowColor(highlightColor);
    }

    // Tints the drawable set in the constructor, so onSelected relies on that drawable being
    // present.
    icon.setTint(highlightColor);
}

@Override
public final void onResume(LifecycleOwner owner) {
    run();
}

@Override
public final void onPause(LifecycleOwner owner) {
}

@Override
public final void onCreate(LifecycleOwner owner) {
}

@Override
public final void onDestroy(LifecycleOwner owner) {
}

@Override
public final void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
    // Fires only when at least one edge moved, so relayouts with unchanged bounds don't restart
    // the fade.
    if (left != oldLeft || top != oldTop || right != oldRight || bottom != oldBottom)
        run();
}

@Override
public final void onStart(LifecycleOwner owner) {
}

@Override
public final void onStop(LifecycleOwner owner) {
}

@Override
public final void run() {
    fadeController.fadeIn();
}

public static class DrawerDismissFragment extends MessageDialog {
    @Override
    public final void onDismiss(DialogInterface dialog) {
        // The activity is fetched before super.onDismiss runs; requireActivity throws if the
        // fragment is no longer attached to an activity.
        MainActivity activity = (MainActivity)this.requireActivity();
        super.onDismiss(dialog);
        
        DrawerLayout drawerLayout = (DrawerLayout)activity.findViewById(R.id.drawer_layout);
        // The close listener removes itself on the first drawer close, so each dismissal adds one
        // listener that fires once.
        drawerLayout.addDrawerListener(new DrawerCloseListener(drawerLayout, activity));
        DrawerActionButton drawerButton = (DrawerActionButton)activity.paneLayout.findViewById(R.id.animation_view);
        // A fresh click listener is installed before callOnClick, so the click made from code goes
        // through an ActionClickListener with INDEX.
        drawerButton.setOnClickListener(new ActionClickListener(drawerButton.activity, INDEX));
        drawerButton.callOnClick();
    }
}


/**
 * Index handed to every ActionClickListener created in this class.
 */
public static final int INDEX = 0;
}
