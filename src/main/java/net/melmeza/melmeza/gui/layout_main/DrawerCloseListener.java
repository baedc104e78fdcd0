package net.melmeza.melmeza.gui.layout_main;

import drawer.DrawerListenerAdapter;
import app.gesture.PulseHintAction;

import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

import com.bumptech.glide.manager.r_2;

import java.util.ArrayList;

import net.melmeza.melmeza.activity.MainActivity;

/**
 * A drawerlistener to trigger the
 * pulse action button on close.
 */
public final class DrawerCloseListener extends DrawerListenerAdapter {
public final DrawerLayout drawerLayout;
public final MainActivity activity;

public DrawerCloseListener(DrawerLayout drawerLayout, MainActivity activity) {
    this.drawerLayout = drawerLayout;
    this.activity = activity;
}

@Override
public final void onDrawerClosed(View drawerView) {
    // one-shot listener: unregister itself
    ArrayList listeners = this.drawerLayout.E_3;
    
    if (listeners != null)
        listeners.remove(this);
    
    MainActivity activity = this.activity;
    // The pulse hint is built for the activity given at construction and handed to r_2.
    PulseHintAction action = new PulseHintAction(activity);
    
    // fire the action now!
    new r_2(action, activity).d();
}
}
