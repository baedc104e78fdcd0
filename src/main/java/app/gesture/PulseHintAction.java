/*
 * Plays a one-shot pulse hint behind the drawer button. It cancels any running fade on the
 * button's fade controller view, removes the button's own layout listener, lifecycle observer and
 * the pane's intercept runnable, and keeps the button fully opaque. It then inflates a hint view
 * into the pane and keeps it aligned with the button through layout listeners. It also installs a
 * click listener that receives everything it added. The pulse grows the hint from 0 to 5 times its
 * size while fading it out, and AnimationEndListener gets the requests, pane and inflated view.
 */
package app.gesture;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import app.gauge.LayoutChangeHandler;
import app.ui.AnimationEndListener;
import app.ui.DrawerButtonClickListener;
import app.ui.LayoutListener;
import app.ui.util.AutoFadeController;

import com.bumptech.glide.manager.r_2;

import java.lang.ref.WeakReference;

import net.melmeza.melmeza.activity.MainActivity;
import net.melmeza.melmeza.gui.layout_main.DrawerActionButton;
import net.melmeza.melmeza.gui.layout_main.PaneLayout;

public class PulseHintAction extends MenuActionBase
{
	public PulseHintAction(Context context)
	{
		super(context, 2131952564);
	}

	@Override
	public final void apply3(MainActivity activity,r_2 taskRequests)
	{
		DrawerActionButton drawerBtn=(DrawerActionButton)activity.paneLayout.findViewById(2131362142);
		AutoFadeController fadeController=drawerBtn.fadeController;
		View fadeTarget=fadeController.view;
		if (fadeTarget!=null)
		{
			fadeTarget.animate().cancel();
			// Push the next automatic fade one year ahead.
			fadeController.lastInteraction=SystemClock.uptimeMillis() + 31536000000L;
		}
		PaneLayout paneLayout=(PaneLayout)drawerBtn.getParent();
		paneLayout.setOnInterceptTouchEventRunnable(null);
		drawerBtn.removeOnLayoutChangeListener(drawerBtn);
		activity.getLifecycle().removeObserver(drawerBtn);
		drawerBtn.setAlpha(1.0F);
		LayoutInflater inflater=LayoutInflater.from(activity);
		View obj=inflater.inflate(2131558646, null);
		int index=paneLayout.indexOfChild(drawerBtn);
		// Inserting at the button's index puts the hint before it in the default drawing order, so
		// the hint draws beneath the button.
		paneLayout.addView(obj,index);
		ViewGroup hintContainer=(ViewGroup)obj;
		View hintView=hintContainer.getChildAt(0);
		// Starts at scale 0, so nothing shows during the one-second start delay.
		hintView.setScaleX(0F);
		hintView.setScaleY(0F);
		LayoutChangeHandler layoutChangeHandler=new LayoutChangeHandler(hintView, 2);
		drawerBtn.addOnLayoutChangeListener(layoutChangeHandler);
		LayoutListener globalLayoutListener=new LayoutListener(hintView, 0);
		ViewTreeObserver viewTreeObserver=drawerBtn.getRootView().getViewTreeObserver();
		viewTreeObserver.addOnGlobalLayoutListener(globalLayoutListener);
		DrawerButtonClickListener drawerButtonClickListener=new DrawerButtonClickListener(drawerBtn, layoutChangeHandler, globalLayoutListener, paneLayout, obj);
		drawerBtn.setOnClickListener(drawerButtonClickListener);
		ObjectAnimator animator=ObjectAnimator.ofPropertyValuesHolder(hintView, PropertyValuesHolder.ofFloat("ScaleX", 0.0F, 5.0F), PropertyValuesHolder.ofFloat("ScaleY", 0.0F, 5.0F), PropertyValuesHolder.ofFloat("Alpha", 1.0F, 0.0F));
		AnimationEndListener listener=new AnimationEndListener(taskRequests, paneLayout, obj);
		animator.addListener(listener);
		animator.setDuration(1500L);
		animator.setStartDelay(1000L);
		int left=drawerBtn.getLeft();
		int right=drawerBtn.getRight();
		int top=drawerBtn.getTop();
		int bottom=drawerBtn.getBottom();
		// Run by hand so the hint is placed before the pulse starts, without waiting for a layout
		// pass.
		layoutChangeHandler.onLayoutChange(drawerBtn, left, top, right, bottom, 0, 0, 0, 0);
		animator.start();
	}
}
