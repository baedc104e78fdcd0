/*
 * Base for a hint overlay pinned to an anchor view. The constructor inflates the overlay into the
 * activity's pane, hooks layout and touch listeners on the anchor, places the content once and
 * posts an ActivityTask to run twenty seconds later. show() gets the subclass's animators and
 * chains them through one shared AnimatorCallbackListener. Once the animating flag is set, that
 * listener unhooks these listeners and fades the root out, and AnimatorEndListener then removes
 * the root and calls onDismiss.
 */
package app.gesture;

import android.animation.ObjectAnimator;
import android.view.GestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.view.ViewTreeObserver;

import com.bumptech.glide.manager.r_2;

import java.util.ArrayList;
import java.util.Iterator;


import net.melmeza.melmeza.activity.MainActivity;

public abstract class OverlayHint implements View.OnLayoutChangeListener
, ViewTreeObserver.OnGlobalLayoutListener
{
	public final r_2 requests;
	/**
	 * Set just before the fade-out starts, so the fade-out runs only once.
	 */
	public boolean dismissed;
	/**
	 * When true, the next animator to start is cancelled and the hint goes to fade-out instead of
	 * looping.
	 */
	public boolean animating;
	/** Set once the user has touched the hint's anchor the way the hint shows. */
	public boolean interacted;
	public final View content;
	public final View anchor;
	/**
	 * Added to 0.5 to give the content's top position as a share of the anchor's height.
	 */
	public final float offset;

	public OverlayHint(MainActivity mainActivity,r_2 taskRequests,View anchor,float offset)
	{
		requests=taskRequests;
		this.anchor=anchor;
		this.offset=offset;
		ViewGroup paneLayout=mainActivity.paneLayout;
		View overlayView=View.inflate(mainActivity, 2131558647, null);
		paneLayout.addView(overlayView);
		overlayView.setTag(this);
			
		View contentView=overlayView.findViewById(2131362255);
		contentView.setAlpha(0F);
		contentView.setScaleX(1.0F);
		contentView.setScaleY(1);
		content=contentView;

		ViewTreeObserver viewTreeObserver=contentView.getRootView().getViewTreeObserver();
		viewTreeObserver.addOnGlobalLayoutListener(this);
				
		// createGestureDetector can be overridden and runs here, before any subclass field is set.
		GestureDetector gestureDetector=createGestureDetector(mainActivity);
		anchor.setOnTouchListener(new DispatchingTouchListener(gestureDetector, 0));
		anchor.addOnLayoutChangeListener(this);
		int l=anchor.getLeft();
		int t=anchor.getTop();
		int r=anchor.getRight();
		int b=anchor.getBottom();
		// Called once by hand so the content is placed before the anchor's next layout.
		onLayoutChange(anchor, l, t, r, b, 0, 0, 0, 0);
		fadeIn(overlayView);
		ActivityTask autoDismissTask=new ActivityTask(this, 1);
		autoDismissTask.postDelayed(20000L);
	}
	
	public final void show()
	{
		ArrayList animations=new ArrayList();
		View content=this.content;
		buildAnimations(content, animations);
		AnimatorCallbackListener animatorListener=new AnimatorCallbackListener(0, this, animations);
		Iterator iterator=animations.iterator();
		
		while (iterator.hasNext())
		{
			ObjectAnimator animator=(ObjectAnimator)iterator.next();
			animator.addListener(animatorListener);
		}
		
		// The subclass must supply at least one animator, or get(0) throws.
		ObjectAnimator firstAnimator=(ObjectAnimator)animations.get(0);
		firstAnimator.start();
	}
	
	public void fadeIn(View content)
	{
		content.setAlpha(0.0F);
		ViewPropertyAnimator animator=content.animate();
		animator
				.alpha(1.0F)
				.setDuration(500L)
				.setStartDelay(500L)
				.start();
	}

	public abstract void buildAnimations(View contentView,ArrayList objectAnimators);
	public void onDismiss()
	{
		r_2 taskRequests=requests;
		taskRequests.d();
	}

	public abstract GestureDetector.SimpleOnGestureListener createGestureListener();
	
	public GestureDetector createGestureDetector(MainActivity activity)
	{
		GestureDetector.OnGestureListener gestureListener=createGestureListener();
		return new GestureDetector(activity, gestureListener);
	}

	
	@Override
	public final void onGlobalLayout()
	{
		View content=this.content;
		
		if (content.getTag() instanceof Boolean)
		{
			// The Boolean tag marks a pending margin change. Clearing it means each change brings
			// exactly one requestLayout, made outside the anchor's layout callback.
			content.setTag(null);
			content.requestLayout();
		}
	}
	
	
	// Centers the content horizontally on the anchor and places it at a fraction of the anchor's height.
	@Override
	public final void onLayoutChange(View view,int left,int top,int right,int bottom,
			int oldLeft,int oldTop,int oldRight,int oldBottom)
	{
		int[] coords=new int[2];
		view.getLocationInWindow(coords);
		View content=this.content;
		
		ViewGroup.MarginLayoutParams lp=(ViewGroup.MarginLayoutParams)content.getLayoutParams();
		int width=right-left;
		width=width/2;
		int offsetX=coords[0];
		width=width+offsetX;
		// Example: anchor left 100, right 300 and window x 40 give leftMargin 140. Height 80 with
		// offset 0 and window y 500 give topMargin 540.
		lp.leftMargin=width;
		offsetX=bottom-top;
		float height=(float)offsetX;
		height=(offset+0.5F)*height;
		offsetX=(int)height;
		top=coords[1];
		top+=offsetX;
		lp.topMargin=top;
		Boolean tag=Boolean.TRUE;
		content.setTag(tag);
		
	}

}
