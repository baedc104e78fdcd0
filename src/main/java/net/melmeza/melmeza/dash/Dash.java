/*
 * Builds the dashboard panel: an animator view that shows one page per dash mode, a sibling
 * container of swipe-hint arrows that copies its scale and vertical translation, a scrim-backed
 * zoom, and a per-mode context menu whose items reset trips, measurements and acceleration
 * statistics. Page content comes from DashModeAdapter, which picks a layout builder for the
 * selected mode and places text rows along an arc. The static modeAdapter's selected value is
 * shared state: it decides the menu items, whether vertical swipes fire, which hint arrows animate
 * and whether trip pages are drawn gray. showConfirmDialog hands a method name and string
 * arguments to a fragment, and DashFragment finds the view again through dashViewId.
 */
package net.melmeza.melmeza.dash;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.Typeface;
import android.os.Build;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewAnimator;

import androidx.annotation.Keep;

import b.b.i.z;

import app.base.core.dash.AccelMeasurementListener;
import app.base.core.dash.AccelPage;
import app.base.core.dash.AccelResetAllListener;
import app.base.core.dash.AccelStats;
import app.base.core.dash.AccelStatsPage;
import app.base.core.dash.AccelStatsResetAllListener;
import app.base.core.dash.AccelStatsResetListener;
import app.base.core.dash.ColorApplier;
import app.base.core.dash.ConsumPage;
import app.base.core.dash.DecelPage;
import app.base.core.dash.DecelResetAllListener;
import app.base.core.dash.DefaultPage;
import app.base.core.dash.DefaultWidget;
import app.base.core.dash.GestureListener;
import app.base.core.dash.HintsRunnable;
import app.base.core.dash.MeasurementListener;
import app.base.core.dash.ModeAdapter;
import app.base.core.dash.ModePage;
import app.base.core.dash.NoOpLongClick;
import app.base.core.dash.OutlineProvider;
import app.base.core.dash.Page;
import app.base.core.dash.ResetRunnable;
import app.base.core.dash.TripEnableListener;
import app.base.core.dash.TripPage;
import app.base.core.dash.TripResetListener;
import app.base.core.dash.TripTopSpeedListener;
import app.base.core.dash.trip.Trip;
import app.base.core.dash.trip.TripRepository;
import app.base.core.data.measurement.Measurement;
import app.base.core.data.measurement.MeasurementService;
import app.base.core.gui.BaseFragment;
import app.base.core.gui.layout.Arrow;
import app.base.core.gui.layout.DashContainer;
import app.base.core.gui.layout.LayoutHelper;
import app.base.core.gui.layout.LayoutListener;
import app.base.core.gui.layout.widget.CompactView;
import app.base.core.gui.layout.widget.Measurable;
import app.base.core.label.Label;
import app.base.core.label.TextLabel;
import app.base.core.service.ServiceRegistry;
import app.base.core.util.AppUtils;
import app.base.core.util.gesture.SwipeHandler;
import app.base.core.util.service.ServiceContainer;

import java.util.Objects;

import net.melmeza.melmeza.R;
import net.melmeza.melmeza.activity.MainActivity;
import net.melmeza.melmeza.gui.layout.RootLayout;

public class Dash
{
	/**
	 * Generated once per process and given to every DashView; DashFragment looks the view up by
	 * this id, and findViewById returns the first match.
	 */
	public static final int dashViewId = AppUtils.generateId();

	/**
	 * One adapter shared by all DashView instances; its selected field is read as the current mode
	 * by the menu, swipes, hints, coloring and page building.
	 */
	public static final DashModeAdapter modeAdapter = new DashModeAdapter();

	@SuppressLint("ViewConstructor")
	public static class DashView extends ViewAnimator implements LayoutListener, Measurable
	{
		/**
		 * Generated per instance and given to the Scrim, so getScrim can find it among the
		 * parent's children.
		 */
		public final int zoomId = AppUtils.generateId();

		public final LayoutHelper layoutHelper;
		public final DashGestureDetector gestureDetector;

		/**
		 * The color last passed to setCurrentColor, stored before any gray override, so showPage
		 * can reapply it and the Scrim can pick a contrasting tint.
		 */
		public int currentColor;

		/**
		 * The view adds itself to the parent before reading its layout params, because a view has
		 * no params until added; the cast needs the parent to be a DashContainer.
		 */
		public DashView(Context context, ViewGroup parent)
		{
			super(context);

			setId(dashViewId);

			layoutHelper = new LayoutHelper();

			animate().setStartDelay(0L);

			gestureDetector = new DashGestureDetector(context);
			setOnLongClickListener(NoOpLongClick.instance);

			parent.addView(this);

			// DashRoot sets the same width, height and y, so the arrow overlay covers exactly the
			// region of this view.
			DashContainer.Params lp = (DashContainer.Params) getLayoutParams();
			lp.width = 1.35f;
			lp.height = 0.56f;
			lp.y = -0.36f;

			// Outline clipping exists only from API 21; older devices show the pages unclipped.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
			{
				setOutlineProvider(new OutlineProvider(this));
				setClipToOutline(true);
			}

			View view = DashModeAdapter.createView(modeAdapter, context, new DefaultWidget());
			addView(view);

			// The first page gets a ResetRunnable 400 ms later, the same delay used after each
			// page transition in showPage.
			final View child = getCurrentView();
			AppUtils.handler.postDelayed(new ResetRunnable(this, child), 400L);

			// The arrow overlay is created last, as a sibling in the same parent; the scale and
			// translation overrides below find it by rootViewId, so they must not run before this
			// line.
			new DashRoot(context, parent);
		}

		/**
		 * Returns null when the activity has no service container or when the registry lookup
		 * throws; the context must be a MainActivity, and a null registry throws rather than
		 * returning null.
		 */
		private MeasurementService getMeasurement()
		{
			ServiceContainer container = ((MainActivity) getContext()).getServiceContainer();
			MeasurementService service = null;

			if (container != null)
			{
				ServiceRegistry registry = container.getRegistry();
				Objects.requireNonNull(registry);

				try
				{
					service = (MeasurementService) registry.get(MeasurementService.class);
				}
				catch (Exception e) {}
			}

			return service;
		}

		/**
		 * Resets every measurement first, then, under AccelStats.lock, sets the current entry's
		 * maxSpeed to 99.0, resets both halves of its measurement and saves it; nothing more
		 * happens when there is no current entry.
		 */
		@Keep
		public void accelMeasurementResetAll()
		{
			measurementResetAll();

			Context context = getContext();

			synchronized (AccelStats.lock)
			{
				AccelStats.Entry stats = AccelStats.current();

				if (stats != null)
				{
					stats.maxSpeed = 99.0;
					stats.measurement.first.reset();
					stats.measurement.second.reset();

					stats.save(context);
				}
			}
		}

		/**
		 * Clears every statistics entry, resets its second measurement and saves it, with the lock
		 * held across the whole loop.
		 */
		@Keep
		public void accelStatsResetAll()
		{
			Context context = getContext();

			synchronized (AccelStats.lock)
			{
				for (AccelStats.Entry stats : AccelStats.entries)
				{
					AccelStats.Entry.clear(stats);
					stats.measurement.second.reset();

					stats.save(context);
				}
			}
		}

		@Keep
		public void accelStatsReset()
		{
			AccelStats.resetCurrent();
		}

		/**
		 * Does nothing without a measurement service; otherwise it synchronizes on the service
		 * while resetting both halves of each measurement and saving each one.
		 */
		@Keep
		public void measurementResetAll()
		{
			MeasurementService measurement = getMeasurement();

			if (measurement != null)
			{
				Context context = getContext();

				synchronized (measurement)
				{
					for (Measurement m : measurement.measurements)
					{
						m.first.reset();
						m.second.reset();

						m.save(context);
					}
				}
			}
		}

		/**
		 * An unknown trip id is ignored; a found trip is reset and then saved.
		 */
		@Keep
		public void tripReset(String tripId)
		{
			Context context = getContext();
			Trip trip = TripRepository.instance.find(tripId);

			if (trip != null)
			{
				trip.reset();
				trip.save(context);
			}
		}

		/**
		 * Only the top speed is reset, and nothing is saved here, unlike tripReset.
		 */
		@Keep
		public void tripSpeedReset(String tripId)
		{
			Trip trip = TripRepository.instance.find(tripId);

			if (trip != null)
				trip.topSpeed.reset();
		}

		/**
		 * The last item of each case is kept in item and listener and attached after the switch;
		 * ACCEL and DECEL return before adding "reset all" when no measurement service exists, so
		 * the menu keeps only its measurement entry, and an unknown mode adds nothing.
		 */
		@Override
		public void onCreateContextMenu(ContextMenu menu)
		{
			Context context = getContext();
			DashMode mode = (DashMode) modeAdapter.selected;

			MenuItem item;
			MenuItem.OnMenuItemClickListener listener;

			switch (mode)
			{
				case TRIP:
				case CONSUM:
				{
					// TRIP and CONSUM read the current trip without a null check, so a current
					// trip must exist whenever these modes are selected.
					Trip trip = TripRepository.current();
					String tripId = trip.id;

					menu.setHeaderTitle(String.format(context.getString(R.string.pref_gui_dash_trip_entry), trip.name));

					// Enabled state comes from the context when Settings.useContext is set, else
					// from the cached field; setCurrentColor uses the same rule, so the menu label
					// and the gray coloring agree.
					boolean enabled = (AppUtils.Settings.useContext) ? trip.isEnabled(context) : trip.enabled;
					menu.add(context.getString(enabled ? R.string.dash_dialog_trip_disable : R.string.dash_dialog_trip_enable))
							.setOnMenuItemClickListener(new TripEnableListener(this, tripId));
					menu.add(context.getString(R.string.dash_dialog_reset))
							.setOnMenuItemClickListener(new TripResetListener(this, tripId));

					item = menu.add(context.getString(R.string.dash_dialog_trip_reset_top_speed));
					listener = new TripTopSpeedListener(this, tripId);
					break;
				}
				case ACCEL_STATS:
				{
					menu.setHeaderTitle(R.string.dash_dialog_title_accel_stats);
					menu.add(context.getString(R.string.dash_dialog_reset))
							.setOnMenuItemClickListener(new AccelStatsResetListener(this));

					item = menu.add(context.getString(R.string.dash_dialog_reset_all));
					listener = new AccelStatsResetAllListener(this);
					break;
				}
				case ACCEL:
				{
					menu.setHeaderTitle(R.string.dash_dialog_title_accel);
					menu.add(context.getString(R.string.dash_dialog_measurement))
							.setOnMenuItemClickListener(new AccelMeasurementListener(this));

					if (getMeasurement() == null)
						return;

					item = menu.add(context.getString(R.string.dash_dialog_reset_all));
					listener = new AccelResetAllListener(this);
					break;
				}
				case DECEL:
				{
					menu.setHeaderTitle(R.string.dash_dialog_title_decel);
					menu.add(context.getString(R.string.dash_dialog_measurement))
							.setOnMenuItemClickListener(new MeasurementListener(this));

					if (getMeasurement() == null)
						return;

					item = menu.add(context.getString(R.string.dash_dialog_reset_all));
					listener = new DecelResetAllListener(this);
					break;
				}
				default:
					return;
			}

			item.setOnMenuItemClickListener(listener);
		}

		/**
		 * Scale is copied onto DashRoot so the hint arrows zoom together with the page.
		 */
		@Override
		public void setScaleX(float scaleX)
		{
			super.setScaleX(scaleX);
			((ViewGroup) getParent()).findViewById(DashRoot.rootViewId).setScaleX(scaleX);
		}

		@Override
		public void setScaleY(float scaleY)
		{
			super.setScaleY(scaleY);
			((ViewGroup) getParent()).findViewById(DashRoot.rootViewId).setScaleY(scaleY);
		}

		/**
		 * Vertical translation is copied the same way, keeping the arrows centered on the zoomed
		 * page.
		 */
		@Override
		public void setTranslationY(float translationY)
		{
			super.setTranslationY(translationY);
			((ViewGroup) getParent()).findViewById(DashRoot.rootViewId).setTranslationY(translationY);
		}

		/**
		 * On a bounds change with the scrim shown, the zoom is recomputed because it depends on
		 * the sizes of this view and the root; for example, a 1080x1920 root and a 540x600 dash
		 * give scale = min(2, 3.2) - 1 = 1, applied as 2.
		 */
		@Override
		public void onLayout(boolean changed, int l, int t, int r, int b)
		{
			if (changed)
			{
				Zoom.Scrim scrim = getScrim();

				// keep the zoom of a shown scrim after a new layout
				if (scrim != null && scrim.shown)
				{
					Zoom zoom = new Zoom();
					zoom.computeScale();

					DashView.this.setScaleX(zoom.scale + 1f);
					DashView.this.setScaleY(zoom.scale + 1f);
					DashView.this.setTranslationY(zoom.translationY);
				}
			}

			super.onLayout(changed, l, t, r, b);
		}

		/**
		 * Forwards the flag to the container root and skips super, so this view's own clipping is
		 * unchanged; the Scrim turns it off while zoomed so the enlarged page can draw past the
		 * root's children bounds.
		 */
		@Override
		public void setClipChildren(boolean clipChildren)
		{
			((DashContainer) getParent()).getRoot().setClipChildren(clipChildren);
		}

		@Override
		public void updateLayout(int horizontal, int vertical)
		{
			layoutHelper.apply(this, horizontal, vertical);
		}

		/**
		 * super runs first for click and long-click handling; returning true keeps the MOVE and UP
		 * events of the gesture coming to the detector.
		 */
		@SuppressLint("ClickableViewAccessibility")
		@Override
		public boolean onTouchEvent(MotionEvent event)
		{
			super.onTouchEvent(event);

			gestureDetector.onTouchEvent(event);

			return true;
		}

		/**
		 * A disabled trip in TRIP or CONSUM mode is drawn gray; the color is applied to every
		 * CompactView of the current page, and an existing scrim re-derives its tint from
		 * currentColor.
		 */
		@Override
		public void setCurrentColor(int color)
		{
			currentColor = color;

			DashMode mode = (DashMode) modeAdapter.selected;

			if (mode == DashMode.TRIP || mode == DashMode.CONSUM)
			{
				Context context = getContext();
				Trip trip = TripRepository.current();
				boolean enabled = (AppUtils.Settings.useContext) ? trip.isEnabled(context) : trip.enabled;

				if (!enabled)
					color = Color.GRAY;
			}

			View view = getCurrentView();
			visitChildren((ViewGroup) view, new ColorApplier(color));

			Zoom.Scrim scrim = getScrim();

			if (scrim != null)
			{
				scrim.updateColor();
				scrim.setBackgroundColor(scrim.scrimColor);
			}
		}

		public void showHints()
		{
			DashRoot root = ((ViewGroup) getParent()).findViewById(DashRoot.rootViewId);
			root.hintAnimator.animateHints();
		}

		/**
		 * Skipped when a trip is active and TRIP is selected, so an active trip page is not
		 * replaced.
		 */
		public void showDefaultPage()
		{
			if (!(TripRepository.isActive() && modeAdapter.selected == DashMode.TRIP))
			{
				Page page = new DefaultPage();
				showPage(page, true, R.anim.slide_in_from_top, R.anim.slide_out_to_bottom);
			}
		}

		/**
		 * A ModePage with no page shows an error toast instead of switching.
		 */
		public void showMode(DashMode mode)
		{
			ModePage page = new ModePage(getContext(), mode);

			if (page.page != null)
				showPage(page, true, R.anim.slide_in_from_top, R.anim.slide_out_to_bottom);
			else
				AppUtils.showToast(R.string.general_action_error, true);
		}

		/**
		 * The old current view is captured before attach and the flip, then removed, so the
		 * animator keeps just the new page; an animation id of -1 keeps the previous animation,
		 * and color is reapplied to the new page.
		 */
		public void showPage(Page page, boolean showNext, int animIn, int animOut)
		{
			Context context = getContext();
			View view = getCurrentView();

			page.attach(this);

			if (animIn > -1)
				setInAnimation(context, animIn);

			if (animOut > -1)
				setOutAnimation(context, animOut);

			if (showNext)
				showNext();
			else
				showPrevious();

			Animation animation = getInAnimation();
			if (animation != null)
			{
				animation.setAnimationListener(new Animation.AnimationListener()
				{
					@Override
					public void onAnimationStart(Animation animation){}

					@Override
					public void onAnimationRepeat(Animation animation){}

					@Override
					public void onAnimationEnd(Animation animation)
					{
						// The view is read again at the end of the animation, so the ResetRunnable
						// gets the page that is current then.
						View view = getCurrentView();
						AppUtils.handler.postDelayed(new ResetRunnable(DashView.this, view), 400L);
					}
				});
			}

			removeView(view);
			setCurrentColor(currentColor);
		}

		/**
		 * Depth-first walk: a CompactView is visited but not searched further, other groups are
		 * descended, and a null container, such as getCurrentView with no child, does nothing.
		 */
		public void visitChildren(ViewGroup container, ChildVisitor visitor)
		{
			if (container == null) return;

			for (int i = 0; i < container.getChildCount(); i++)
			{
				View view = container.getChildAt(i);

				if (view instanceof CompactView)
					visitor.visit((CompactView) view);
				else if (view instanceof ViewGroup)
					visitChildren((ViewGroup) view, visitor);
			}
		}

		/**
		 * The question is the resource text plus "?"; the method name and arguments go into the
		 * fragment arguments through BaseFragment.createArguments, and the context must be the
		 * activity type cast here.
		 */
		public void showConfirmDialog(int text, String method, String... args)
		{
			Context context = getContext();
			b.m.b.d_2 activity = (b.m.b.d_2) context;
			String question = context.getString(text) + "?";
			c.c.b.c.a_2.c0(activity, DashFragment.class, BaseFragment.createArguments(question, method, args));
		}

		/**
		 * Returns null when no scrim has been created or after it removed itself at the end of a
		 * hide animation.
		 */
		public final Zoom.Scrim getScrim()
		{
			return ((Zoom.Scrim) ((View) getParent()).findViewById(zoomId));
		}

		public interface ChildVisitor
		{
			void visit(CompactView view);
		}

		/* apply zoom on pages */
		public class Zoom
		{
			/**
			 * Extra scale beyond the normal size; callers apply scale + 1.
			 */
			public float scale;
			public int translationY;

			public Scrim scrim;

			/**
			 * An existing scrim is reused; otherwise a new one is inserted at this view's index,
			 * so it draws just below the dash and above siblings added earlier.
			 */
			public Zoom()
			{
				if ((scrim = getScrim()) == null)
				{
					ViewGroup parent = (ViewGroup) getParent();
					scrim = new Scrim(getContext());
					parent.addView(scrim, parent.indexOfChild(DashView.this));
				}
			}

			/**
			 * Takes the smaller root-to-dash size ratio so the zoomed dash fits both ways; for
			 * example, root 1000x2000 over dash 500x400 gives min(2, 5) - 1 = 1.
			 */
			public final void computeScale()
			{
				ViewGroup r = ((DashContainer) getParent()).getRoot();
				float y = r.getHeight();
				float x = r.getWidth();
				x /= getWidth();
				y /= getHeight();
				scale = Math.min(x, y) - 1f;

				DashContainer parent = (DashContainer) getParent();
				int h = parent.getHeight() / 2;
				int dashCenterY = h - getHeight() / 2;

				// Moves the dash so its center meets the container's vertical center; container
				// height 1000, dash height 400 and top 100 give 300 - 100 = 200.
				translationY = dashCenterY - getTop();
			}

			public class Scrim extends View
			{
				public int scrimColor;
				public int scrimAlpha;

				public boolean shown;

				public Scrim(Context context)
				{
					super(context);

					// Clipping is turned off on the root when the scrim is created and restored
					// when it is removed in onAnimationEnd.
					setId(zoomId);
					DashView.this.setClipChildren(false);

					updateColor();
				}

				/**
				 * A black dash gets a white scrim at alpha 245; any other color gets black at
				 * alpha 225, so red gives argb(225, 0, 0, 0).
				 */
				public final void updateColor()
				{
					int c = Color.BLACK;

					if (currentColor == Color.BLACK)
					{
						scrimAlpha = 245;
						c = Color.WHITE;
					}
					else
						scrimAlpha = 225;

					int r = Color.red(c);
					int g = Color.green(c);
					int b = Color.blue(c);
					scrimColor = Color.argb(scrimAlpha, r, g, b);
				}

				/**
				 * The bounds passed in are ignored; shifting by the container's absolute position
				 * makes the scrim span the whole root, e.g. a parent at (0, 300) in a 1080x1920
				 * root gives layout(0, -300, 1080, 1620).
				 */
				@Override
				public void layout(int x1, int y1, int x2, int y2)
				{
					// always cover the whole root view
					DashContainer parent = (DashContainer) getParent();
					ViewGroup r = parent.getRoot();
					int dx = -parent.getAbsoluteLeft();
					int dy = -parent.getAbsoluteTop();

					super.layout(dx, dy, r.getWidth() + dx, r.getHeight() + dy);
				}

				/**
				 * Each animation end flips shown, so ends alternate between shown and hidden; on a
				 * hide the scrim removes itself and restores clipping, which needs exactly one
				 * view animation per show or hide.
				 */
				@Override
				public void onAnimationEnd()
				{
					if (!(shown = !shown))
					{
						ViewGroup parent = (ViewGroup) getParent();

						if (parent != null)
							parent.removeView(Scrim.this);

						DashView.this.setClipChildren(true);
					}

					super.onAnimationEnd();
				}
			}
		}

		/* gesture detector */
		public class DashGestureDetector extends SwipeGestureDetector
		{
			/**
			 * Passes a GestureListener bound to this view as the swipe handler, so swipes drive
			 * this dash.
			 */
			public DashGestureDetector(Context context)
			{
				super(context, new GestureListener(DashView.this));
			}
		}

		/**
		 * Records raw screen positions at down and at each move, and classifies a swipe only on
		 * ACTION_UP.
		 */
		public static class SwipeGestureDetector extends GestureDetector
		{
			public final PointF downPoint = new PointF();
			public final PointF currentPoint = new PointF();

			public final float minSwipeLength;

			public final SwipeHandler swipeHandler;

			public SwipeGestureDetector(Context context, SwipeHandler swipeHandler)
			{
				super(context, swipeHandler);

				// The threshold is a dimension resource, so it is in pixels, the same unit as raw
				// coordinates.
				minSwipeLength = context.getResources().getDimension(R.dimen.min_swipe_length);

				this.swipeHandler = swipeHandler;
			}

			@Override
			public boolean onTouchEvent(MotionEvent event)
			{
				boolean consumed = false;

				switch (event.getAction())
				{
					case MotionEvent.ACTION_DOWN:
					{
						// Raw coordinates keep distances independent of this view's own scale and
						// translation while zoomed.
						downPoint.x = event.getRawX();
						downPoint.y = event.getRawY();
						currentPoint.x = downPoint.x;
						currentPoint.y = downPoint.y;

						break;
					}
					case MotionEvent.ACTION_MOVE:
					{
						currentPoint.x = event.getRawX();
						currentPoint.y = event.getRawY();

						break;
					}
					case MotionEvent.ACTION_UP:
					{
						// Horizontal is tested first and wins; with a 100 px threshold, a release
						// 150 px left of the down point calls swipeLeft, and vertical is checked
						// only when horizontal travel stays within the threshold.
						if (Math.abs(currentPoint.x - downPoint.x) > minSwipeLength)
						{
							// fire horizontal swipe
							if (downPoint.x < currentPoint.x)
								swipeHandler.swipeRight();
							else
								swipeHandler.swipeLeft();

							consumed = swipeHandler.endHorizontal();
						}
						else
						{
							DashMode mode = (DashMode) modeAdapter.selected;
							// Vertical swipes are accepted only in TRIP and CONSUM, the same modes
							// whose up and down arrows animate.
							boolean verticalEnabled = (mode == DashMode.TRIP || mode == DashMode.CONSUM);

							if (verticalEnabled && Math.abs(currentPoint.y - downPoint.y) > minSwipeLength)
							{
								// fire vertical swipe
								if (downPoint.y < currentPoint.y)
									swipeHandler.swipeDown();
								else
									swipeHandler.swipeUp();

								consumed = swipeHandler.endVertical();
							}
						}

						break;
					}
				}

				// super always runs, so taps and long presses are still detected; the result is
				// true if either the detector or a swipe handler consumed the event.
				return super.onTouchEvent(event) || consumed;
			}
		}

		/* root view containing all arrows */
		public static class DashRoot extends DashContainer
		{
			public static final int rootViewId = AppUtils.generateId();

			public final HintAnimator hintAnimator;

			/**
			 * Uses the same size and position as DashView; animateHints casts every child to
			 * ArrowBase, so only arrows may be added here.
			 */
			public DashRoot(Context context, ViewGroup parent)
			{
				super(parent);

				setId(rootViewId);

				Params lp = (Params) getLayoutParams();
				lp.width = 1.35f;
				lp.height = 0.56f;
				lp.y = -0.36f;

				setLayoutArchitectGravity(Gravity.CENTER);

				new LeftArrow(context, this);
				new RightArrow(context, this);
				new UpArrow(context, this);
				new DownArrow(context, this);

				hintAnimator = new HintAnimator();
			}

			/**
			 * Left empty, so the container's root visibility is not changed through this overlay.
			 */
			@Override
			public void setRootVisible(boolean visible) {}

			/**
			 * Hints are scheduled once, one second after the first changed layout; the flag is set
			 * before posting so later layouts don't schedule them again.
			 */
			@Override
			public void onLayout(boolean changed, int l, int t, int r, int b)
			{
				super.onLayout(changed, l, t, r, b);

				if (changed)
				{
					if (!hintAnimator.hintsShown)
					{
						hintAnimator.hintsShown = true;
						AppUtils.handler.postDelayed(new HintsRunnable(hintAnimator), 1000L);
					}
				}
			}

			public class HintAnimator
			{
				/**
				 * Records that hints were scheduled, not that they finished.
				 */
				public boolean hintsShown;

				/**
				 * Hides every arrow, then animates horizontal arrows always and vertical arrows
				 * only in TRIP and CONSUM; alpha runs 0, 1, 0.75, 0.5, 0.25, 0 over two seconds
				 * with deceleration, so shown arrows end fully transparent but VISIBLE.
				 */
				public void animateHints()
				{
					DashMode mode = (DashMode) modeAdapter.selected;
					boolean animateVertical = mode == DashMode.TRIP || mode == DashMode.CONSUM;
					ArrowBase arrow;

					for (int i = 0; i < getChildCount(); i++)
					{
						arrow = (ArrowBase) getChildAt(i);
						arrow.setVisibility(View.INVISIBLE);

						if (arrow instanceof HorizontalArrowBase ||
								animateVertical && arrow instanceof VerticalArrowBase)
						{
							arrow.setVisibility(View.VISIBLE);

							arrow.setAlpha(0.6f);
							float alpha = 0.75f;
							PropertyValuesHolder phAlpha = PropertyValuesHolder.ofFloat("Alpha", 0f, 1f, alpha, 0.5f, 0.25f, 0f);
							PropertyValuesHolder[] ph = {phAlpha};
							ObjectAnimator aa = ObjectAnimator.ofPropertyValuesHolder(arrow, ph);
							aa.setInterpolator(new DecelerateInterpolator());

							aa.setDuration(2000L).start();
						}
					}
				}
			}

			/**
			 * Each arrow is 0.4 wide and high and starts invisible at alpha 0.6 until a hint
			 * animation shows it.
			 */
			public abstract static class ArrowBase extends Arrow
			{
				public ArrowBase(Context context, ViewGroup parent)
				{
					super(context, parent);

					Params lp = (Params) getLayoutParams();
					float size = 0.4f;
					lp.width = size;
					lp.height = size;

					setAlpha(0.6f);
					setVisibility(View.INVISIBLE);
				}
			}

			/**
			 * Sets only y, so vertical arrows keep the default x.
			 */
			public abstract static class VerticalArrowBase extends ArrowBase
			{
				public VerticalArrowBase(Context context, ViewGroup parent, float y)
				{
					super(context, parent);

					Params lp = (Params) getLayoutParams();
					lp.y = y;
				}
			}

			/**
			 * Sets only x, so horizontal arrows keep the default y.
			 */
			public abstract static class HorizontalArrowBase extends ArrowBase
			{
				public HorizontalArrowBase(Context context, ViewGroup parent, float x)
				{
					super(context, parent);

					Params lp = (Params) getLayoutParams();
					lp.x = x;
				}
			}

			public static class LeftArrow extends HorizontalArrowBase
			{
				public LeftArrow(Context context, ViewGroup parent)
				{
					super(context, parent, -0.35f);
				}

				/**
				 * Returns the night drawable first, then the day drawable; each arrow follows this
				 * order.
				 */
				@Override
				public int[] getDrawables()
				{
					int night = R.drawable.ic_dash_left_night;
					int day = R.drawable.ic_dash_left_day;
					return new int[]{night, day};
				}
			}

			public static class RightArrow extends HorizontalArrowBase
			{
				public RightArrow(Context context, ViewGroup parent)
				{
					super(context, parent, 0.35f);
				}

				@Override
				public int[] getDrawables()
				{
					int night = R.drawable.ic_dash_right_night;
					int day = R.drawable.ic_dash_right_day;
					return new int[]{night, day};
				}
			}

			/**
			 * Up sits at y 0.4 and Down at y -0.4; Left and Right sit at x -0.35 and 0.35.
			 */
			public static class UpArrow extends VerticalArrowBase
			{
				public UpArrow(Context context, ViewGroup parent)
				{
					super(context, parent, 0.4f);
				}

				@Override
				public int[] getDrawables()
				{
					int night = R.drawable.ic_dash_up_night;
					int day = R.drawable.ic_dash_up_day;
					return new int[]{night, day};
				}
			}

			public static class DownArrow extends VerticalArrowBase
			{
				public DownArrow(Context context, ViewGroup parent)
				{
					super(context, parent, -0.4f);
				}

				@Override
				public int[] getDrawables()
				{
					int night = R.drawable.ic_dash_down_night;
					int day = R.drawable.ic_dash_down_day;
					return new int[]{night, day};
				}
			}
		}
	}

	/**
	 * The private constructor leaves modeAdapter as the only instance; modes are added in enum
	 * declaration order.
	 */
	public static class DashModeAdapter extends ModeAdapter
	{
		private DashModeAdapter()
		{
			DashMode[] values = DashMode.values();

			for (int i = 0; i < values.length; i++)
			{
				DashMode mode = values[i];
				modes.add(mode);
			}
		}

		/**
		 * A selected mode the widgets don't support is replaced by their first mode and written
		 * back to the shared selection, so menus and swipes follow the page actually built; empty
		 * widget modes make get(0) throw, and any mode without its own case builds a TripPage.
		 */
		public static ViewGroup createView(DashModeAdapter adapter, Context context, Page widgets)
		{
			Objects.requireNonNull(adapter);

			DashMode mode = (DashMode) modeAdapter.selected;
			if (!widgets.modes.contains(mode))
			{
				mode = widgets.modes.get(0);
				modeAdapter.selected = mode;
			}

			DashLayoutBuilder builder;
			switch (mode)
			{
				default:
				case TRIP:
				{
					builder = new TripPage(adapter);
					break;
				}
				case CONSUM:
				{
					builder = new ConsumPage(adapter);
					break;
				}
				case ACCEL_STATS:
				{
					builder = new AccelStatsPage(adapter);
					break;
				}
				case ACCEL:
				{
					builder = new AccelPage(adapter, widgets);
					break;
				}
				case DECEL:
				{
					builder = new DecelPage(adapter, widgets);
					break;
				}
			}

			return builder.createContainer(context);
		}

		/**
		 * The label is the enum constant name, e.g. "ACCEL_STATS".
		 */
		@Override
		public String toLabel(Object mode)
		{
			return ((DashMode) mode).name();
		}

		@Override
		public boolean isAccelDecel(Object mode)
		{
			DashMode dmode = (DashMode) mode;
			return dmode == DashMode.ACCEL || dmode == DashMode.DECEL;
		}

		/**
		 * Title and subtitle both come from string resources of the app.
		 */
		@Override
		public String getTitle(Context context)
		{
			return context.getString(R.string.key_gui_dash);
		}

		@Override
		public String getSubtitle(Context context)
		{
			return context.getString(R.string.default_gui_iterable_dash);
		}

		/**
		 * Each builder owns its arc and spacing; setSpacing must run before rowOffset or
		 * arcOffset, since gap and slope start at 0.
		 */
		public static abstract class DashLayoutBuilder
		{
			public final ArcGeometry arc;
			public final SpacingHolder spacing;

			public DashLayoutBuilder()
			{
				arc = new ArcGeometry();
				spacing = new SpacingHolder();
			}

			/**
			 * Same as the full overload with a text size factor of 1.
			 */
			public void addRow(Context context, ViewGroup parent, Label top, TextLabel bottom, float height,
			                   float y, float width)
			{
				addRow(context, parent, top, bottom, height, 1f, y, width);
			}

			/**
			 * A non-TextLabel top is cast to Trip.Record, so other label types throw; rows get
			 * three columns in order, right-aligned title, marquee value and optional side text,
			 * and DashRow.updateLayout relies on that order.
			 */
			public void addRow(Context context, ViewGroup parent, Label top, TextLabel bottom, float height,
			                   float textSize, float y, float width)
			{
				String center = "";
				String right = "";

				if (top != null)
				{
					if (top instanceof TextLabel)
					{
						TextLabel textLabel = (TextLabel) top;
						center = textLabel.getTitle();
						right = textLabel.getSubtitle();
					}
					else
					{
						Trip.Record trip = (Trip.Record) top;
						center = trip.getTitle(context);
						right = trip.getSubtitle();
					}
				}

				int p5 = (int) context.getResources().getDimension(R.dimen.padding_5dp);
				DashRow row = new DashRow(context);
				parent.addView(row);

				DashContainer.Params container = (DashContainer.Params) row.getLayoutParams();
				// Rows narrow as y grows and stay centered: y 0.5 and width 0.5 give (2 - 0.2) *
				// 0.5 = 0.9 wide at x 0.05.
				float width5 = (2f - 0.4f * y) * width;
				container.width = width5;
				container.height = height * textSize;
				container.y = y;
				container.x = 0.5f - width5 / 2f;

				// With textSize 2 the row is twice as tall and weight is 0.5, so DashRow gives the
				// side columns half the row's pixel height.
				row.weight = 1f / textSize;

				new RightAlignedText(context, row, Typeface.NORMAL, 0, p5).setText(center);

				MarqueeText text = new MarqueeText(context, row, Typeface.BOLD, 0, 0);
				text.setMarqueeRepeatLimit(0);

				if (top != null)
					top.applyTo(text);

				// A side column is added only for a bottom label or a non-empty subtitle; the
				// bottom label wins when both exist.
				if (bottom != null || !right.isEmpty())
				{
					text = new DualTextView(context, row, Typeface.NORMAL, p5, 0);
					((LinearLayout.LayoutParams) text.getLayoutParams()).weight = 1f;

					if (bottom != null)
					{
						bottom.applyTo(text);
					}
					else
						text.setText(right);
				}
			}

			public ViewGroup createContainer(Context context)
			{
				ViewGroup parent = new RootLayout(context);
				parent.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.MATCH_PARENT));
				return parent;
			}

			/**
			 * Rows step down from 1 by the gap: with gap 0.2, index 0 gives 0.8 and index 2 gives
			 * 0.4.
			 */
			public float rowOffset(int index)
			{
				float y = 1f;
				int n = index + 1;
				float dy = n * spacing.gap;
				return y - dy;
			}

			public float arcOffset(int index)
			{
				return arc.computeArc(index, 0f);
			}

			/**
			 * Gap and slope scale with y / nrows: nrows 4 and y 0.8 give gap 0.2 and slope
			 * 0.4148148 * 0.2 ≈ 0.083; a zero count gives an infinite float rather than an
			 * exception.
			 */
			public void setSpacing(int nrows, float y)
			{
				float spacingFactor = y / (float) nrows;
				spacing.gap = spacingFactor;
				arc.slope = arc.factor * y / nrows;
			}

			public static class ArcGeometry
			{
				public float slope;
				/**
				 * Evaluates to 0.08 * 0.7407407 ≈ 0.0593.
				 */
				public final float offset = (Math.abs(-0.36f) - 0.28f) * 0.7407407f;
				public final float factor;

				public ArcGeometry()
				{
					factor = 0.4148148f;
				}

				/**
				 * Returns the half-width of a circle of radius 0.5 at distance s from its center;
				 * slope 0.083, index 0 and y 0 give s ≈ 0.142 and a result ≈ 0.479, while |s|
				 * above 0.5 yields NaN.
				 */
				public float computeArc(int index, float y)
				{
					float scale = index + 1;
					scale *= slope;
					scale += offset;
					scale -= y * factor;
					double depth = Math.pow(scale, 2d);
					return (float) Math.sqrt(0.25 - depth);
				}
			}

			public static class SpacingHolder
			{
				public float gap;
			}

			public static class DashRow extends LinearLayout implements LayoutListener
			{
				public float weight;

				public final LayoutHelper layoutHelper = new LayoutHelper();

				public DashRow(Context context)
				{
					super(context);

					setOrientation(LinearLayout.HORIZONTAL);
				}

				/**
				 * After the helper applies sizes, the title column takes half the row width,
				 * columns 0 and 2 take the weighted height only when weight is not 1, and the
				 * middle text is capped: width 600, height 80, weight 0.5 give 300 - 40 * 1.5 =
				 * 240.
				 */
				@Override
				public void updateLayout(int horizontal, int vertical)
				{
					layoutHelper.apply(this, horizontal, vertical);
					ViewGroup.LayoutParams lp = getLayoutParams();

					float rowWidth = lp.width * 0.5f;
					float rowHeight = weight * lp.height;

					View child = getChildAt(0);
					lp = child.getLayoutParams();
					lp.width = (int) rowWidth;
					if (weight != 1f)
						lp.height = (int) rowHeight;

					// getChildAt(2) is null when addRow added no side column, and then the middle
					// text may use the full half width.
					child = getChildAt(2);
					if (child != null && weight != 1f)
					{
						lp = child.getLayoutParams();
						lp.height = (int) rowHeight;
					}

					float margin;
					if (child != null)
						margin = rowWidth - rowHeight * 1.5f;
					else
						margin = rowWidth;

					int m = (int) margin;
					((TextView) getChildAt(1)).setMaxWidth(m);
				}
			}

			/**
			 * Fills the row height and wraps its width; the marquee repeats once and fades over 5
			 * dp edges, and it scrolls only while selected, which DualTextView toggles.
			 */
			public static class MarqueeText extends CompactView
			{
				public MarqueeText(Context context, ViewGroup parent, int textStyle, int paddingLeft, int paddingRight)
				{
					super(context, parent, textStyle, -1);

					LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) getLayoutParams();
					lp.height = -1;
					lp.width = -2;

					setGravity(Gravity.NO_GRAVITY);
					setPadding(paddingLeft, 0, paddingRight, 0);

					TextUtils.TruncateAt ellipsize = TextUtils.TruncateAt.MARQUEE;
					setEllipsize(ellipsize);
					int times = 1;
					setMarqueeRepeatLimit(times);
					setHorizontalFadingEdgeEnabled(true);
					int padding = (int) context.getResources().getDimension(R.dimen.padding_5dp);
					setFadingEdgeLength(padding);
				}
			}

			public static class RightAlignedText extends MarqueeText
			{
				public RightAlignedText(Context context, ViewGroup parent, int textStyle, int paddingLeft, int paddingRight)
				{
					super(context, parent, textStyle, paddingLeft, paddingRight);
				}

				/**
				 * Gravity becomes END only if the text plus 5% fits the layout width: 180 px of
				 * text gives 189 < 200 and is right-aligned.
				 */
				@Override
				public void onMeasure(int horizontal, int vertical)
				{
					super.onMeasure(horizontal, vertical);
					double measuredWidth = getPaint().measureText(getText().toString());
					measuredWidth *= 1.05d;

					if (measuredWidth < getLayoutParams().width) // text fits inside view
						setGravity(Gravity.END);
				}
			}

			public static class DualTextView extends MarqueeText
			{
				public final MeasureLabel measureLabel;

				/**
				 * The hidden label copies the style and padding so its measured width matches what
				 * this view would need.
				 */
				public DualTextView(Context context, ViewGroup parent, int textStyle, int paddingLeft, int paddingRight)
				{
					super(context, parent, textStyle, paddingLeft, paddingRight);

					measureLabel = new MeasureLabel(context);
					ViewGroup.LayoutParams lp = new LinearLayout.LayoutParams(-2, -2);
					measureLabel.setLayoutParams(lp);
					measureLabel.setTypeface(null, textStyle);
					measureLabel.setPadding(paddingLeft, 0, paddingRight, 0);
				}

				@Override
				public void onLayout(boolean changed, int l, int t, int r, int b)
				{
					super.onLayout(changed, l, t, r, b);

					// Clearing and setting selection restarts the marquee after a size change.
					if (changed) // to force marquee effect
					{
						setSelected(false);
						setSelected(true);
					}
				}

				/**
				 * The hidden label is measured with the same specs; if its width equals this
				 * view's previous measured width, the old size is kept and the full measure is
				 * skipped.
				 */
				@SuppressLint("WrongCall")
				@Override
				public void onMeasure(int horizontal, int vertical)
				{
					measureLabel.onMeasure(horizontal, vertical);

					if (measureLabel.getMeasuredWidth() == getMeasuredWidth()) // only set measured dimensions
						setMeasuredDimension(getMeasuredWidth(), getMeasuredHeight());
					else // super sets measured dimensions
						super.onMeasure(horizontal, vertical);
				}

				/**
				 * The null check covers the superclass constructor, which can call setText before
				 * measureLabel is assigned.
				 */
				@Override
				public void setText(CharSequence text, TextView.BufferType type)
				{
					super.setText(text, type);

					if (measureLabel != null)
						measureLabel.setText(text, type);
				}

				public static class MeasureLabel extends z
				{
					public MeasureLabel(Context context)
					{
						super(context, null);
					}

					/**
					 * Redeclared public so DualTextView can call it directly.
					 */
					@Override
					public void onMeasure(int horizontal, int vertical)
					{
						super.onMeasure(horizontal, vertical);
					}
				}
			}
		}
	}

	/* dialog fragment that resolves the dash view */
	public static class DashFragment extends BaseFragment
	{
		/**
		 * Returns the dash view from the hosting activity by id, or null if none is attached.
		 */
		@Override
		public Object findDashView()
		{
			return requireActivity().findViewById(dashViewId);
		}
	}

	/**
	 * Declaration order sets the adapter's mode list order.
	 */
	public enum DashMode
	{
		TRIP, CONSUM, ACCEL_STATS, ACCEL, DECEL
	}
}
