/*
 * Overlay hint whose anchor's touch events go to a SwipeGestureDetector built on a separate touch
 * view. The constructor's view argument is the anchor, while the field view holds that touch view.
 * Three animators form the loop: the root fades in after one second, the content pops open from
 * half width and zero height, then the root slides along the given property and fades at the end.
 * On dismissal the touch view gets a long-click action, the base dismissal runs, and the owning
 * SimpleAction is told through onPrepared.
 */
package app.gesture;

import app.ui.util.AppUtils;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.res.Resources;
import android.view.GestureDetector;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import app.sensors.ModeSwitcher;
import app.sensors.SwipeGestureDetector;

import com.bumptech.glide.manager.r_2;

import java.util.ArrayList;

import net.melmeza.melmeza.activity.MainActivity;

public final class TouchHintOverlay extends OverlayHint
{
	/**
	 * Touch view that the swipe detector is built on; it is still null while the base constructor
	 * runs.
	 */
	public final ModeSwitcher view;
	/**
	 * Name of the property that the third animator moves from -offset to offset.
	 */
	public final String property;
	public final SimpleAction action;
	
	public
	TouchHintOverlay(SimpleAction action,MainActivity activity,r_2 taskRequests,
			ModeSwitcher view,String property,ModeSwitcher touchView)
	{
		super(activity, taskRequests, view, 0F);
		this.action=action;
		this.view=touchView;
		this.property=property;
		// The superclass constructor runs before these fields are set, so its detector is replaced
		// here by the one built on the touch view.
		view.setOnTouchListener(new DispatchingTouchListener(createGestureDetector(activity), 0));
	}

	/**
	 * Left empty, so the base class's delayed fade-in does not run; the first built animator fades
	 * the root in instead.
	 */
	@Override
	public final void fadeIn(View content)
	{
	}

	@Override
	public final void buildAnimations(View content,ArrayList objectAnimators)
	{
		Resources res=content.getContext().getResources();
		// Example: a 48 px dimension gives offset 24, so the slide runs from -24 to 24.
		float offset=res.getDimension(2131165782) / 2.0F;
		View parent=(View)content.getParent();
		parent.setAlpha(0.0F);
		PropertyValuesHolder property1=PropertyValuesHolder.ofFloat("Alpha", 0.0F, 1.0F);
		ObjectAnimator objectAnimator=ObjectAnimator.ofPropertyValuesHolder(parent, property1);
		objectAnimator.setDuration(200L);
		// The one-second delay applies again each time the loop restarts this animator.
		objectAnimator.setStartDelay(1000L);
		SlideInListener slideInListener=new SlideInListener(this, offset);
		objectAnimator.addListener(slideInListener);
		objectAnimators.add(objectAnimator);
		PropertyValuesHolder property2=PropertyValuesHolder.ofFloat("Alpha", 0.5F, 1.0F);
		PropertyValuesHolder scaleX=PropertyValuesHolder.ofFloat("ScaleX", 0.5F, 1.0F);
		ObjectAnimator animator2=ObjectAnimator.ofPropertyValuesHolder(content, property2, scaleX, PropertyValuesHolder.ofFloat("ScaleY", 0.0F, 1.0F));
		animator2.setDuration(150L);
		objectAnimators.add(animator2);
		AccelerateDecelerateInterpolator decelerateInterpolator=new AccelerateDecelerateInterpolator();
		// The keyframes 1, 1, 1, 0 are evenly spaced, so the root stays opaque for about two
		// thirds of the second and then fades.
		PropertyValuesHolder alphaAnim=PropertyValuesHolder.ofFloat("Alpha", 1.0F, 1.0F, 1.0F, 0.0F);
		float[] values=new float[]{-offset, offset};
		PropertyValuesHolder scaleYAnim=PropertyValuesHolder.ofFloat(property, values);
		ObjectAnimator animator3=ObjectAnimator.ofPropertyValuesHolder(parent, alphaAnim, scaleYAnim);
		animator3.setDuration(1000);
		animator3.setInterpolator(decelerateInterpolator);
		objectAnimators.add(animator3);
	}

	
	@Override
	public final void onDismiss()
	{
		int state=SwipeGestureDetector.STATE_IDLE;
		LongClickAction action=new LongClickAction(0x2);
		view.setOnLongClickListener(action);
		// The base dismissal runs before onPrepared, so the action is told after requests.d() has
		// been called.
		super.onDismiss();
		this.action.onPrepared(super.requests);
	}

	
	@Override
	public final GestureDetector createGestureDetector(MainActivity activity)
	{
		// Also runs from the superclass constructor, before this.view is set; that detector is
		// left out and replaced once the constructor has set the field.
		ModeSwitcher view=this.view;
		if (view == null) {
			return null;
		}
		ModalGestureListener listener=new ModalGestureListener(this, 0);
		return new SwipeGestureDetector(view,view.getContext(),listener);
	}

	
	@Override
	public final GestureDetector.SimpleOnGestureListener createGestureListener()
	{
		return new ModalGestureListener(this, 0);
	}

	
	@Override
	public final String toString()
	{
		// The text comes from a string resource read through the application context.
		return AppUtils.appContext.getString(2131952154);
	}
}
