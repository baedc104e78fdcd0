/*
 * Holds OBD channels in six numbered levels and hands them out one at a time, serving lower levels
 * more often. It also builds a settings list with one seek-bar row per channel for choosing that
 * channel's level. ConfigWrapper.createView creates the list, and initialize leads to setup, which
 * builds a LevelBalancer. The balancer fills the shared row list from the running queue and shows
 * each row's share. Moving a bar updates the shares, while onValueChanged stores the level and
 * moves the channel between buckets under the queue's lock.
 */
package net.melmeza.melmeza.obd.queue;

import android.app.Activity;
import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.Keep;
import androidx.core.content.ContextCompat;
import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.base.core.gui.layout.ExpandableLayoutInitializer;
import app.base.core.obd.ServiceRegistry;
import app.base.core.obd.channel.Channel;
import app.base.core.obd.channel.QueueConfigSetup;
import app.base.core.obd.registry.DefaultServiceRegistry;
import app.base.core.parameter.Parameter;
import app.base.core.system.service.ServiceCallback;
import app.base.core.system.service.ServiceConnector;
import app.base.core.system.service.ServiceContainer;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import net.melmeza.melmeza.R;
import net.melmeza.melmeza.activity.MainActivity;
import net.melmeza.melmeza.activity.SettingsActivity;
import net.melmeza.melmeza.gui.layout.ExpandableLinearLayout;
import net.melmeza.melmeza.preferences.Preferences.SeekBarPreference;
import net.melmeza.melmeza.preferences.Preferences.SeekBarPreferenceIntWrapper;

import util.text.helper.common.Strings;

/**
 * Subclasses supply the level table and level count; every bucket change and poll goes through
 * this object's monitor.
 */
public abstract class Queue<T extends Channel> implements Iterable<T> {
    /**
     * Set by stop; after that add and remove do nothing, and rows no longer move channels between
     * buckets.
     */
    public boolean stopped;
    /**
     * The index is the level, from 0 to 5.
     */
    public final Bucket[] buckets = new Bucket[6];

    /**
     * The flag is set under the lock so add and remove see it, but channels are released outside
     * the lock through the iterator.
     */
    public void stop() {
        synchronized (this) {
            stopped = true;
        }
        for (T item : this)
            item.release();
    }

    /**
     * Example: with channel A at level 0 and B at level 1, calls return A, B, A, then settle into
     * the repeating order A, A, B. This happens because an exhausted level 0 restarts the scan
     * once before B's level is reached again.
     */
    public synchronized T pollNext() {
        int total = 0;
        for (Bucket bucket : buckets) total += bucket.size;
        // Without this check the endless scan below would never find a channel and never return.
        if (total == 0) return null;
        // An exhausted level sends the scan back to level 0 on its first visit
        // and passes it on to the next level on the second one.
        while (true) {
            for (int i = 0; i <= 5; i++) {
                Bucket bucket = buckets[i];
                // Counts visits since this level last passed the scan on; a level that returns a
                // channel keeps its count.
                bucket.pending++;
                T item = null;
                // readIndex starts at -1 and wraps back to -1 past the last channel, so the visit
                // that reaches the end yields nothing.
                if (++bucket.readIndex >= bucket.size)
                    bucket.readIndex = -1;
                else
                    item = (T) bucket.items[bucket.readIndex];
                if (item != null)
                    return item;
                if (bucket.pending == 1) i = -1;
                else bucket.pending = 0;
            }
        }
    }

    /**
     * Reads the whole backing arrays, spare slots past size included, so nulls are skipped; level
     * 0 comes first.
     */
    public synchronized ArrayList<T> allItems() {
        ArrayList<T> items = new ArrayList<>();
        for (Bucket bucket : buckets)
            for (Channel item : bucket.items)
                if (item != null) items.add((T) item);
        return items;
    }

    /**
     * Every bucket exists from the start, so polling and adding need no null checks.
     */
    public Queue() {
        for (int i = 0; i < buckets.length; i++) buckets[i] = new Bucket();
    }

    /**
     * level must be 0 to 5 or the array access throws; the same channel can be added twice.
     */
    @SafeVarargs
    public final synchronized void add(int level, T... items) {
        if (stopped) return;
        for (T item : items) buckets[level].add(item);
    }

    /**
     * LevelBalancer uses this count minus one as the level for channel types that no table row
     * lists.
     */
    public abstract int levelCount();

    /**
     * Row l lists the channel types that start at level l; rows 0 to 5 are read, so at least six
     * rows are needed.
     */
    public abstract int[][] levelTable();

    @Override
    public Iterator<T> iterator() {
        return new QueueIterator<>(this);
    }

    /**
     * Only the last matching occurrence in that level's bucket is taken out.
     */
    @SafeVarargs
    public final synchronized void remove(int level, T... items) {
        if (stopped) return;
        for (T item : items) buckets[level].remove(item);
    }

    /**
     * The first size slots hold channels and the remaining slots are null.
     */
    public static class Bucket {
        public Channel[] items;
        public int size;
        /**
         * Slot of the channel last returned by pollNext, or -1 before the first one.
         */
        public int readIndex;
        public int pending;

        public Bucket() {
            items = new Channel[5];
            size = 0;
            readIndex = -1;
            pending = 0;
        }

        /**
         * Capacity grows in steps of five: the sixth channel turns a five-slot array into a
         * ten-slot one.
         */
        public void add(Channel item) {
            size++;
            if (size > items.length)
                items = Arrays.copyOf(items, items.length + 5);
            items[size - 1] = item;
        }

        public void remove(Channel item) {
            int removeAt = -1;
            // The loop keeps going after a match and compares by identity, so with duplicates the
            // last one wins.
            for (int i = 0; i < size; i++) if (items[i] == item) removeAt = i;
            if (removeAt > -1) {
                // Shifts later channels down one slot, then clears the freed last slot so filled
                // slots stay packed.
                System.arraycopy(items, removeAt + 1, items, removeAt, size - removeAt - 1);
                items[--size] = null;
                // Shrinks once more than five slots are spare: capacity 10 drops to 5 when size
                // falls to 4, not at 5.
                if (items.length - size > 5)
                    items = Arrays.copyOf(items, items.length - 5);
            }
        }
    }

    /**
     * Pairs the level table with the level used for channel types found in no row.
     */
    public static class Levels {
        public final int[][] levelTable;
        public final int defaultLevel;

        public Levels(int[][] levelTable, int defaultLevel) {
            this.levelTable = levelTable;
            this.defaultLevel = defaultLevel;
        }
    }

    /**
     * One seek-bar setting per channel, stored under the channel name joined with "queueLevel".
     */
    public static class LevelPreferenceWrapper extends SeekBarPreferenceIntWrapper {
        public interface ChangeListener {}

        public class _Preference extends _PreferenceInt {
            public final LevelPreferenceWrapper wrapper = LevelPreferenceWrapper.this;
            /**
             * Level this row currently shows; it starts from the stored value and is what
             * LevelBalancer counts.
             */
            public int level = getIntValue();
            public View view;
            /**
             * Last share set by LevelBalancer, kept so bindView can show it again on a new view.
             */
            public float ratio;

            public _Preference(Context context) {
                super(context);
            }

            @Override
            public Integer progressToValue(int value, Integer minValue, Integer maxValue, Integer step) {
                return maxValue - (minValue + (value * step));
            }

            @Override
            public int valueToProgress(Number index, Number value, Number exponent, Number unitTimesVal) {
                return computeProgress(exponent.intValue() - index.intValue(),
                        (Integer) value, (Integer) exponent, (Integer) unitTimesVal);
            }

            @Override
            public void onValueChanged(Integer def) {
                Preference.d_2 changeListener = this.f;
                if (changeListener == null || notifyChangeListener(changeListener, def))
                    persistValue(def);
                if (listener != null) {
                    // The queue is held weakly, so once it is collected the move is skipped.
                    Queue queue = ((ConfigWrapper.LevelBalancer) listener).queueRef.get();
                    if (queue != null) {
                        synchronized (queue) {
                            if (!queue.stopped) {
                                // Move the channel into the bucket of its new level
                                search:
                                for (Bucket bucket : queue.buckets)
                                    for (Channel item : bucket.items)
                                        if (item != null && item.name().equals(queueName)) {
                                            // Matches by channel name and moves only the first
                                            // match; a channel already at level def is still
                                            // removed and re-added.
                                            bucket.remove(item);
                                            queue.add(def, item);
                                            break search;
                                        }
                            }
                        }
                    }
                }
            }

            @Override
            public void showValue(Number value) {
                Integer newLevel = (Integer) value;
                TextView textView = valueView;
                if (textView != null) textView.setText(formatValue(newLevel));
                level = newLevel;
                if (listener != null) ((ConfigWrapper.LevelBalancer) listener).recalculate(true);
            }

            @Override
            public String formatValue(Number sel) {
                return super.formatValue(sel.intValue() + 1);
            }

            @Override
            public void onBindViewHolder(PreferenceViewHolder holder) {
                super.onBindViewHolder(holder);
                bindView(holder.itemView);
            }

            /**
             * Shows two decimals in the default locale, so 33.333 appears as 33.33; with no view
             * bound only the value is kept.
             */
            public void setRatio(float ratio) {
                this.ratio = ratio;
                if (view != null)
                    ((TextView) view.findViewById(R.id.queueAllottedRatio)).setText(
                            String.format(Locale.getDefault(), "%.2f", ratio));
            }

            /**
             * Can run many times for one preference. Each run points the shared seek-bar helper at
             * this view's bar, rebuilds the parameter labels, and redraws the stored share and
             * level.
             */
            public final void bindView(View view) {
                this.view = view;
                SeekBar seekBar = view.findViewById(R.id.queueLevelSeekBar);
                SeekBarPreference.SeekBarHelper helper = seekBarHelper;
                helper.seekBar = seekBar;
                helper.update();
                if (seekBar != null)
                    seekBar.setOnSeekBarChangeListener(helper);
                valueView = view.findViewById(R.id.queueLevel);
                ExpandableLinearLayout container =
                        view.findViewById(R.id.parameterContainer);
                if (container.getVisibility() != View.GONE) {
                    container.icon = view.findViewById(R.id.twoStateCollapsibleIcon);
                    // A toggle requested before binding is replayed as a click; otherwise an
                    // initializer is added as a layout change listener.
                    if (!container.togglePending)
                        container.addOnLayoutChangeListener(
                                new ExpandableLayoutInitializer(container));
                    else {
                        container.togglePending = false;
                        container.onClick(container);
                    }
                    // Clears labels from an earlier bind so repeated binds do not stack them.
                    container.removeAllViews();
                    Context context = view.getContext();
                    int p = (int) context.getResources().getDimension(
                            R.dimen.padding_2dp);

                    // LevelBalancer sets parameters right after creating each wrapper, before any
                    // binding.
                    if (parameters == null) throw new IllegalStateException(
                            "onBindView() called with field \"parameters\" being null. "
                                    + "Called wrong constructor!");
                    for (Parameter parameter : parameters) {
                        TextView label = new TextView(context);
                        label.setText(parameter.getDefinition().getLabel());
                        label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                        label.setPadding(0, p, 0, p);
                        container.addView(label);
                        // Layout params exist only after addView, so the width is set afterwards.
                        label.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
                    }
                }
                setRatio(ratio);
                // Calls the parent's showValue so binding does not trigger a share recalculation.
                super.showValue(level);
            }
        }

        public final String queueName;
        public List<Parameter> parameters;
        public ChangeListener listener;

        public LevelPreferenceWrapper(Context context, Channel item, Levels levels) {
            super(context);
            queueName = item.name();
            key = Strings.join(queueName, "queueLevel");
            // The first level whose table lists the channel's type, else the default level
            int l = 0;
            // Example: a type listed only in row 2 gives default 2; a type in no row leaves l at
            // 6, so levels.defaultLevel is used.
            search:
            for (; l <= 5; l++)
                for (int type : levels.levelTable[l])
                    if (item.getType() == type) break search;
            defaultValue = l <= 5 ? l : levels.defaultLevel;
        }

        @Override
        public Preference createPreference(Context context, Preference preference) {
            // The passed preference is replaced by the row type, which is why getPreference can be
            // cast to _Preference.
            return super.createPreference(context, new _Preference(context));
        }
    }

    public static class ConfigWrapper {
        public interface ConfigListener {}

        /**
         * Keeps the shared row list and each row's share of polls in step; every level change
         * calls recalculate.
         */
        public static class LevelBalancer
                implements LevelPreferenceWrapper.ChangeListener, ConfigListener {
            public final List<LevelPreferenceWrapper._Preference> preferences;
            public final WeakReference<Queue<? extends Channel>> queueRef;
            /**
             * Set once any level changes after construction; nothing here clears it.
             */
            public boolean dirty;

            /**
             * Adds one row per channel now in the queue, in level order, to the given list; setup
             * passes the adapter's list so the rows show.
             */
            public LevelBalancer(ServiceRegistry<?> registry,
                                 List<LevelPreferenceWrapper._Preference> preferences) {
                this.preferences = preferences;
                Context context = registry.context;
                Queue<? extends Channel> queue = registry.queue;
                queueRef = new WeakReference<>(queue);
                Levels levels = new Levels(queue.levelTable(), queue.levelCount() - 1);
                for (Channel item : queue.allItems()) {
                    LevelPreferenceWrapper wrapper =
                            new LevelPreferenceWrapper(context, item, levels);
                    wrapper.listener = this;
                    wrapper.parameters = item.getParameters(true);
                    wrapper.range.arrayRes = R.array.range_queue_level;
                    preferences.add((LevelPreferenceWrapper._Preference) wrapper.getPreference());
                }
                recalculate(false);
            }

            /**
             * Binds the view to the first row whose parameter list holds this exact parameter
             * object; rows checked before it must have parameters set.
             */
            public void bindParameterView(View view, Parameter parameter) {
                for (LevelPreferenceWrapper._Preference preference : preferences) {
                    boolean isParamView = false;
                    List<Parameter> parameters = preference.wrapper.parameters;
                    if (parameters == null) throw new IllegalStateException(
                            "onBindView() called with field \"parameters\" being null. "
                                    + "Called wrong constructor!");
                    for (Parameter pref_parameter : parameters)
                        if (parameter == pref_parameter) {
                            isParamView = true;
                            break;
                        }
                    if (isParamView) {
                        preference.bindView(view);
                        break;
                    }
                }
            }

            /**
             * Example: one channel at level 0 and one at level 1. Level 0 sets aside 50, and level
             * 1 gives 25 and keeps 25. The four empty levels then add about 20.06 to the first
             * level and leave about 4.94, which also goes to it. Level 0 shows 75 and level 1
             * shows 25, summing to 100.
             */
            public void recalculate(boolean levelChanged) {
                dirty |= levelChanged;
                int[] levels = new int[6];
                for (LevelPreferenceWrapper._Preference preference : preferences)
                    levels[preference.level]++;
                // Split 100 between the levels; the first used level also takes what is left over
                float allotted = 100, allottedTaken = 0;
                int firstLevel = Integer.MAX_VALUE;
                for (int l = 0; l <= 5; l++) {
                    // Each empty level after the first used one gives a third of the running share
                    // to the first level and keeps two thirds.
                    if (levels[l] == 0) {
                        if (firstLevel != Integer.MAX_VALUE) {
                            allottedTaken += allotted / 3;
                            allotted = allotted / 3 * 2;
                        }
                    } else {
                        // A used level splits the running share into count plus one parts, one per
                        // channel and one carried on.
                        allotted /= levels[l] + 1;
                        if (firstLevel == Integer.MAX_VALUE) {
                            firstLevel = l;
                            allottedTaken += allotted * levels[l];
                        }
                    }
                    if (l > firstLevel)
                        for (LevelPreferenceWrapper._Preference preference : preferences)
                            if (preference.level == l)
                                preference.setRatio(allotted);
                }
                // With no rows there is nothing to set.
                if (firstLevel == Integer.MAX_VALUE) return;
                for (LevelPreferenceWrapper._Preference preference : preferences)
                    if (preference.level == firstLevel)
                        preference.setRatio((allotted + allottedTaken) / levels[firstLevel]);
            }
        }

        /**
         * Displays the list that LevelBalancer fills; share and level updates draw into whichever
         * view each row was last bound to.
         */
        public static class PreferenceAdapter
                extends RecyclerView.Adapter<PreferenceAdapter.RowHolder> {
            public final LayoutInflater inflater;
            public final List<LevelPreferenceWrapper._Preference> preferences = new ArrayList<>();

            public static class RowHolder extends RecyclerView.ViewHolder {
                public RowHolder(View itemView) {
                    super(itemView);
                    // Holders are never recycled, so each row keeps its own view.
                    setIsRecyclable(false);
                }
            }

            public PreferenceAdapter(LayoutInflater inflater) {
                this.inflater = inflater;
            }

            @Override
            public RowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View row = inflater.inflate(R.layout.channel_queue_config_row,
                        parent, false);
                return new RowHolder(row);
            }

            @Override
            public void onBindViewHolder(RowHolder holder, int position) {
                View row = holder.itemView;
                preferences.get(position).bindView(row);
                // Odd positions get the tinted background, striping the list.
                int bckgRes = (position & 1) == 1 ? R.color.transparent05 : R.color.transparent00;
                row.setBackgroundColor(ContextCompat.getColor(row.getContext(), bckgRes));
            }

            @Override
            public int getItemCount() {
                return preferences.size();
            }

            @Override
            public void o(RowHolder holder) {
                LevelPreferenceWrapper._Preference preference = preferences.get(holder.e());
                preference.view = null;
                preference.valueView = null;
                SeekBarPreference.SeekBarHelper helper = preference.seekBarHelper;
                helper.seekBar = null;
                helper.update();
            }
        }

        public PreferenceAdapter adapter;
        public LevelBalancer balancer;

        @Keep
        public void restoreDefaults() {
            for (LevelPreferenceWrapper._Preference preference : adapter.preferences) {
                preference.onValueChanged(preference.level = (Integer) preference.wrapper.defaultValue);
                preference.seekBarHelper.update();
                TextView textView = preference.valueView;
                if (textView != null)
                    textView.setText(preference.formatValue(preference.seekBarHelper.value));
            }
            balancer.recalculate(true);
        }

        /**
         * The ViewGroup argument only supplies layout params, because the inflated view is not
         * attached. This must run before initialize, which reads adapter.
         */
        public View createView(LayoutInflater inflater,
                               ViewGroup savedInstanceState) {
            View view = inflater.inflate(R.layout.channel_queue_config,
                    savedInstanceState, false);
            adapter = new PreferenceAdapter(inflater);
            RecyclerView recyclerView = view.findViewById(R.id.channelQueue);
            recyclerView.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
            recyclerView.setAdapter(adapter);
            view.findViewById(R.id.queueLevelDescription).setSelected(true);
            view.findViewById(R.id.queueAllottedRatioDescription).setSelected(true);
            return view;
        }

        /**
         * Only acts while the adapter has no rows. A SettingsActivity connects to the service and
         * continues through QueueConfigSetup, while any other activity is cast to MainActivity and
         * uses its container's registry, or null without one.
         */
        public void initialize(Activity activity) {
            if (adapter.getItemCount() == 0) {
                if (activity instanceof SettingsActivity) {
                    ServiceConnector helper = new ServiceConnector(activity);
                    helper.connect(new ServiceCallback(new QueueConfigSetup(this, activity)));
                } else {
                    ServiceContainer mainActivity = ((MainActivity) activity).getServiceContainer();
                    setup(mainActivity == null ? null : mainActivity.getRegistry(), activity);
                }
            }
        }

        /**
         * Builds the balancer only once; with no registry, a DefaultServiceRegistry over the
         * context is used, and with no adapter the rows go into a list nothing displays.
         */
        public final void setup(ServiceRegistry<?> serviceRegistry, Context context) {
            if (balancer == null) {
                if (serviceRegistry == null)
                    serviceRegistry = new DefaultServiceRegistry(context);
                balancer = adapter == null ?
                    new LevelBalancer(serviceRegistry, new ArrayList<>()) :
                    new LevelBalancer(serviceRegistry, adapter.preferences);
            }
            if (adapter != null)
                adapter.a.b();
        }
    }
}
