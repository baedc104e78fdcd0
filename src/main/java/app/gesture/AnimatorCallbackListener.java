/*
 * Routes animator callbacks by an integer kind, and each kind casts the two Object fields to its
 * own types. Kind 0 loops an OverlayHint's animators in a ring until its animating flag is set. It
 * then unhooks the overlay and fades its root out, and AnimatorEndListener kind 0 finishes the
 * removal. The other kinds clear a gauge tag and run a task, refresh gauge visibility and a GL
 * surface, or long-click a view while its dialog is still shown.
 */
package app.gesture;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.opengl.GLSurfaceView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;

import app.fuel.MainActivityTask;
import app.gauge.GaugeView;

import java.util.ArrayList;

import net.melmeza.melmeza.activity.MainActivity;
import net.melmeza.melmeza.bluetooth.DeviceListAdapter;
import net.melmeza.melmeza.gauge.gauges.MainGauges;
import android.animation.AnimatorListenerAdapter;

public final class AnimatorCallbackListener extends AnimatorListenerAdapter 
{
	public final int kind;
	public final Object payload;
	public final Object extra;
	
	/**
	 * Java picks this constructor when the second argument's static type is a KeyEvent.Callback,
	 * such as a View or Activity, and stores that argument as the payload.
	 */
	public AnimatorCallbackListener(int kind,KeyEvent.Callback payload,Object extra)
	{
		this.kind=kind;
		this.payload=payload;
		this.extra=extra;
	}

	// Here the owner comes before the payload.
	public AnimatorCallbackListener(int kind,Object extra,Object payload)
	{
		this.kind=kind;
		this.extra=extra;
		this.payload=payload;
	}
	
	@Override
	public void onAnimationStart(Animator animator)
	{
		switch (kind)
		{
			case 0:
			{
				OverlayHint overlay=(OverlayHint)extra;
				// Once the animating flag is set, the next animator to start is cancelled instead
				// of running. Its listeners are removed first so cancel reaches no callback here,
				// and the end step is then run by hand.
				if (overlay.animating)
				{
					animator.removeAllListeners();
					animator.cancel();
					onAnimationEnd(animator);
				}
			}
			default:
				break;
		}
		
	}
		
	
	@Override
	public final void onAnimationEnd(Animator animator)
	{
		switch (kind) {
			case 0: {
				OverlayHint overlay=(OverlayHint)extra;
				
				if (overlay.requests.g())
				{
					// While the hint runs the animations loop; once it ends the overlay fades out once.
					if (!overlay.animating)
					{
						ArrayList animations=(ArrayList)payload;
						// Ring order: with three animators, when the one at index 2 ends, index 0
						// starts next.
						int index=animations.indexOf(animator);
						index=index + 1;
						if (index >= animations.size())
							index = 0;
						((ObjectAnimator)animations.get(index)).start();
						break;
					}
										
					if (!overlay.dismissed)
					{
						// Set before the fade starts, so a second end callback skips this block.
						overlay.dismissed=true;
						View content=overlay.content;
						ViewTreeObserver observer=content.getRootView().getViewTreeObserver();
						observer.removeOnGlobalLayoutListener(overlay);
						View anchor=overlay.anchor;
						anchor.removeOnLayoutChangeListener(overlay);
						anchor.setOnTouchListener(null);
						((View)content.getParent()).animate().alpha(0F).setDuration(500L)
						.setListener(new AnimatorEndListener(overlay, 0))
								.start();
					}
				}
				break;
			}
			case 1:
			{
				GaugeView gaugeView=(GaugeView)payload;
				MainActivityTask task=(MainActivityTask)extra;
				gaugeView.setTag(null);
				if (task != null)
				{
					task.run();
				}
				break;
			}
			case 2: {
				MainActivity activity = (MainActivity) payload;
				if (!MainGauges.expanded) {
					MainGauges.updateVisibility(activity);
				}
				GLSurfaceView surfaceView = (GLSurfaceView) extra;
				surfaceView.requestRender();
				break;
			}
			default: {
				DeviceListAdapter adapter = (DeviceListAdapter) extra;
				if (adapter.dialogFragment.isAdded())
				{
					if (!adapter.dialogFragment.isRemoving())
					{
						View view = (View) payload;
						view.performLongClick();
					}
				}
				break;
			}
			}
							
			}
	
}
