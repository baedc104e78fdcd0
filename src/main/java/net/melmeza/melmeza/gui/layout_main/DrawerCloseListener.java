package net.melmeza.melmeza.gui.layout_main;

import app.gesture.PulseHintAction;

import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

import com.bumptech.glide.manager.r_2;

import net.melmeza.melmeza.activity.MainActivity;

/**
 * A drawerlistener to trigger the
 * pulse action button on close.
 */
public final class DrawerCloseListener extends DrawerLayout.SimpleDrawerListener {
public final DrawerLayout drawerLayout;
public final MainActivity activity;

public DrawerCloseListener(DrawerLayout drawerLayout, MainActivity activity) {
    this.drawerLayout = drawerLayout;
    this.activity = activity;
}

@Override
public final void onDrawerClosed(View drawerView) {
    // one-shot listener: unregister itself
    this.drawerLayout.removeDrawerListener(this);
    
    MainActivity activity = this.activity;
    // The pulse hint is built for the activity given at construction and handed to r_2.
    PulseHintAction action = new PulseHintAction(activity);
    
    // fire the action now!
    new r_2(action, activity).d();
}
}
