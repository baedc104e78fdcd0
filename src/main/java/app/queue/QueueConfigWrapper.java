/*
 * Builds the rows of the polling-queue screen from a protocol connection. For each request it
 * collects the parameter sets of its ParameterBase handlers and wraps the request in a
 * LevelPreference tied to one shared QueueHolder. It then adds a SeekBarPreferenceItem that shares
 * the config object with every other row. The static inflate creates the layout in which the
 * constructor looks up R.id.channelQueue.
 */
package app.queue;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.manager.r_2;

import java.util.ArrayList;

import app.connection.ProtocolBase;
import app.requests.ObdRequest;
import app.ui.util.AppUtils;
import binary.ParameterBase;
import net.melmeza.melmeza.R;
import net.melmeza.melmeza.system.SyncListIterator;

/**
 * The polling-queue settings screen: one row per request of the running protocol, each with a
 * level slider (its bucket in the pool) and the parameters the request reads.
 */
public final class QueueConfigWrapper {
    public final ItemAdapter adapter;
    /**
     * The level balancer (r_2 kind 7) that shows each row's share of the polls.
     */
    public final r_2 config;

    public QueueConfigWrapper(View view, ProtocolBase connection) {
        // Without a view (the parameter dialog binds single rows through config.j) there is no list.
        Context context = view != null ? view.getContext() : AppUtils.appContext;
        this.adapter = new ItemAdapter(LayoutInflater.from(context));
        if (view != null) {
            RecyclerView list = (RecyclerView) view.findViewById(R.id.channelQueue);
            list.setLayoutManager(new LinearLayoutManager(context));
            list.setAdapter(this.adapter);
        }
        // A null connection gives no requests and no pool, so the screen stays empty but still
        // gets its config object.
        ObdRequest[] requests = connection == null ? new ObdRequest[0] : connection.wrappers;
        PoolManager pool = connection == null ? null : connection.pool;
        this.config = new r_2(pool, this.adapter.items);
        // Rows are built only when the connection has at least one config; the first config sets
        // the levels that every row shares.
        if (connection != null && connection.configs.length > 0) {
            LevelConfig levels = new LevelConfig();
            connection.configs[0].configureLevels(levels);
            QueueHolder holder = new QueueHolder(pool, requests, levels);
            for (ObdRequest request : requests) {
                ArrayList parameters = new ArrayList();
                SyncListIterator handlers = request.list.cursor();
                while (handlers.hasNext()) {
                    Object handler = handlers.next();
                    // Handlers that are not ParameterBase, or that carry no parameters, add
                    // nothing to the row.
                    if (handler instanceof ParameterBase && ((ParameterBase) handler).parameters != null) {
                        parameters.add(((ParameterBase) handler).parameters);
                    }
                }
                LevelPreference level = new LevelPreference(context, request, holder);
                this.adapter.items.add(new SeekBarPreferenceItem(level, request.getName(), parameters, this.config));
            }
        }
        // This runs once, after every row is in the list the config was built with; only then is
        // the adapter told to redraw them all.
        this.config.l(false);
        this.adapter.notifyDataSetChanged();
    }

    public static View inflate(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.channel_queue_config, container, false);
        view.findViewById(R.id.queueLevelDescription).setSelected(true);
        view.findViewById(R.id.queueAllottedRatioDescription).setSelected(true);
        return view;
    }
}
