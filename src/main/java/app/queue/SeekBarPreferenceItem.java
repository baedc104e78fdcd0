/*
 * A slider preference row for one request's queue level, backed by a LevelPreference and matched
 * to the request by its name key. bindView attaches the item to a row view: the seek bar, the
 * level label, an expandable list of parameter labels and a value label. When a new level is
 * accepted, it is stored and the request is moved into the pool bucket at that index. Levels are
 * shown one-based, and manager.l(true) is called after each value change.
 */
package app.queue;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import binding.PreferenceBinder;

import com.bumptech.glide.manager.r_2;

import app.requests.ObdRequest;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

import net.melmeza.melmeza.gui.drawables.TwoStateCollapsibleIconImageView;
import net.melmeza.melmeza.gui.layout.ExpandableLinearLayout;
import net.melmeza.melmeza.parameters.Parameter;
import net.melmeza.melmeza.preferences.NumberConverter;
import net.melmeza.melmeza.preferences.SeekBarValueHelper;
import net.melmeza.melmeza.preferences.SliderPreferenceBinding;

import views.LayoutChangeHandler;

public final class SeekBarPreferenceItem extends SliderPreferenceBinding {
  @NonNull public final LevelPreference state;
  @NonNull public final String key;
  @NonNull public final ArrayList parameters;
  @NonNull public final r_2 manager;
  /**
   * Set by bindView and cleared by ItemAdapter.onViewRecycled; while it is null, setValueText only
   * stores the value.
   */
  @Nullable public View itemView;
  /**
   * The last value given to setValueText; each bind shows it again.
   */
  public float value;

  public SeekBarPreferenceItem(@NonNull LevelPreference prefs, @NonNull String key, @NonNull ArrayList parameters, @NonNull r_2 manager) {
    super(prefs, createBinder());
    this.state = prefs;
    this.key = key;
    this.parameters = parameters;
    this.manager = manager;
    // The slider starts at the stored level, which must be an Integer.
    super.seekHelper.setCurrentValue((Integer) (Number) this.state.getValue());
  }

  private static PreferenceBinder createBinder() {
    // The binder converts through RangePreference with Integer values, and its values come from a
    // resource.
    PreferenceBinder binder = new NumberConverter(RangePreference.class, Integer.class);
    binder.setValues(2130903522);
    return binder;
  }

  @SuppressLint("RestrictedApi")
  public static void bindView(@NonNull SeekBarPreferenceItem item, @NonNull View view) {
    item.itemView = view;
    SeekBar seekBar = (SeekBar) view.findViewById(2131362508);
    SeekBarValueHelper seekHelper = item.seekHelper;
    seekHelper.bindSeekBar(seekBar);
    item.valueView = (TextView) view.findViewById(2131362506);
    Integer value = (Integer) seekHelper.currentValue;
    TextView valueView = item.valueView;
    // The level label is set only if the row contains that view.
    if (valueView != null) {
      valueView.setText(item.format(value));
    }

    ExpandableLinearLayout expandableLayout = (ExpandableLinearLayout) view.findViewById(2131362460);
    // Parameter labels are built only when the layout's visibility is not 8.
    if (expandableLayout.getVisibility() != 8) {
      TwoStateCollapsibleIconImageView icon = (TwoStateCollapsibleIconImageView) view.findViewById(2131362702);
      expandableLayout.icon = icon;
      // An expanded layout has its flag cleared and then receives onClick. A collapsed layout that
      // has an icon gets a LayoutChangeHandler instead.
      if (expandableLayout.expanded) {
        expandableLayout.expanded = false;
        expandableLayout.onClick((View) expandableLayout);
      } else if (icon != null) {
        expandableLayout.addOnLayoutChangeListener(new LayoutChangeHandler(expandableLayout, 0));
      }

      // Old labels are removed first, so binding the same row again does not stack duplicate
      // labels.
      expandableLayout.removeAllViews();
      Context context = view.getContext();
      Resources res = context.getResources();
      int padding = (int) context.getResources().getDimension(2131165998);
      Iterator iterator = item.parameters.iterator();

      while (iterator.hasNext()) {
        Parameter parameter = (Parameter) iterator.next();
        TextView textView = new TextView(context);
        textView.setText((CharSequence) parameter.formatLabel(res, false, true, true));
        textView.setTextSize(2, 12.0F);
        textView.setPadding(0, padding, 0, padding);
        expandableLayout.addView((View) textView);
        ViewGroup.LayoutParams layoutParams = textView.getLayoutParams();
        // The layout params are read after addView, once the parent has supplied them, and the
        // width is then set to -1.
        layoutParams.width = -1;
      }
    }

    // Shows the stored value again in the newly bound row.
    item.setValueText(item.value);
  }

  @NonNull
  @Override
  public final String format(@NonNull Number number) {
    // Shows the level plus one, so level 0 appears as "1" and level 5 as "6".
    return String.valueOf(((Integer) number + 1));
  }

  @Override
  public final void onValueChanged(@NonNull Number value) {
    super.onValueChanged((Integer) value);
    this.manager.l(true);
  }

  @Override
  public final boolean trySetValue(@NonNull Object value) {
    // Both setting paths go through select, and its result tells whether the preference accepted
    // the value.
    return this.select((Integer) value);
  }

  @Override
  public final boolean validate(@NonNull Number value) {
    return this.select((Integer) value);
  }

  /**
   * Stores v and then moves the request. Example: with v = 2, the first bucket that holds the key
   * gives up that request, and it is appended to buckets[2]. v must be 0 to 5, or indexing the
   * buckets fails. The lock is on the buckets array, and each Bucket call also locks its own
   * bucket.
   */
  public final boolean select(Integer v) {
    boolean success = this.preference.trySetValue((Object) v);
    if (success) {
      r_2 manager = this.manager;
      int position = v;
      String key = this.key;
      // The pool comes from a WeakReference in manager.d. If it has been cleared, only the
      // preference changes.
      PoolManager pool = (PoolManager) ((WeakReference) manager.d).get();
      if (pool != null) {
        Bucket[] buckets = pool.buckets;
        synchronized (buckets) {
          // Move the item with this key into the bucket for the selected level
          for (Bucket bucket : pool.buckets) {
            ObdRequest removedTask = bucket.removeByKey(key);
            if (removedTask != null) {
              pool.buckets[position].add(removedTask);
              return success;
            }
          }
          return success;
        }
      }
    }

    return success;
  }

  @SuppressLint({"SetTextI18n"})
  public final void setValueText(float value) {
    this.value = value;
    if (this.itemView != null) {
      TextView textView = (TextView) itemView.findViewById(2131362504);
      // Two decimals in the default locale, so 3.14159 shows as "3.14" or with that locale's
      // decimal separator.
      textView.setText((CharSequence)String.format(Locale.getDefault(), "%.2f", value));
    }
  }
}
