/*
 * Owns one protocol session. The constructor builds the listener, the link and the poller
 * reflectively in that order, each taking the previous one or the runner itself, and then
 * registers linkListener on ScannerType.SCANNER so that link states start or fail the poller.
 * After the handshake, loadRequests fills the pool's buckets and publishes wrappers, configs,
 * settings, registry and datalog through volatile fields that other threads read. applySetting
 * later rebuilds derived parameters against those fields, and close tears everything down and
 * undoes the constructor's registration.
 */
package app.connection;

import android.content.Context;

import app.callbacks.ListenerAdapter;
import app.datalog.DatalogBuffer;
import app.gauge2.LoadTask;
import app.gauge2.ModuleDescriptor;
import app.gauge2.ParamLoader;
import app.gauge2.ParamRegistry;
import app.gauge2.SettingsReader;
import app.main.AdapterType;
import app.queue.Bucket;
import app.queue.LevelConfig;
import app.queue.LevelPreference;
import app.queue.PoolManager;
import app.queue.QueueHolder;
import app.requests.ObdRequest;
import app.service.ServiceRef;
import app.ui.holder.ViewHolderAdapter;
import app.vehicle.sensor.FilterChain;
import app.vehicle.sensor.ReflectiveParamBase;
import app.vehicle.sensor.SimpleSpeedParam;

import java.lang.ref.WeakReference;
import java.lang.reflect.Constructor;
import java.util.concurrent.atomic.AtomicInteger;

import net.melmeza.melmeza.activity.MainActivity;
import net.melmeza.melmeza.bluetooth.DataListener;
import net.melmeza.melmeza.obd.obd1.Counted;
import net.melmeza.melmeza.obd.obd1.Obd1Base;
import net.melmeza.melmeza.bluetooth.ScannerRequest;
import net.melmeza.melmeza.bluetooth.ScannerType;
import net.melmeza.melmeza.parameters.ParameterRegistry;
import net.melmeza.melmeza.preferences.car.CarProfileManager;
import net.melmeza.melmeza.system.app.MelmezaApp;

/**
 * Runs one ECU protocol over one Bluetooth link: the link (connection), the parser of the bytes it
 * receives (listener), the poller that paces the requests, and the queue (pool) the requests are
 * taken from. Built for the adapter type of the car profile.
 */
public abstract class ProtocolBase {
    public final Context context;
    public final AdapterType adapterType;
    public final DataListener listener;
    public final BluetoothConnection connection;
    public final AbstractObdPoller poller;
    /**
     * Starts the poller when the Bluetooth link comes up and stops it when the link goes down.
     */
    public final LinkStateListener linkListener;
    /**
     * The buckets are indexed by level. loadRequests clamps stored levels into their range, and
     * DtcPoller queues its requests in buckets[0] of this same pool.
     */
    public final PoolManager pool = new PoolManager();
    public final boolean background;
    /**
     * Replies handled since the runner was made.
     */
    public static final AtomicInteger totalCount = new AtomicInteger(0);
    /**
     * The service the runner works for, or null when an activity runs it (demo).
     */
    public final ServiceRef service;
    /**
     * The polling requests of the loaded protocol.
     */
    public volatile ObdRequest[] wrappers = new ObdRequest[0];
    public volatile boolean paused;
    /**
     * The live log of the loaded protocol, recorded while polling.
     */
    public volatile DatalogBuffer datalog;
    /**
     * The protocol descriptors loaded by loadRequests (one; empty before the handshake).
     */
    public volatile ModuleDescriptor[] configs = new ModuleDescriptor[0];
    /**
     * The car settings and the parameters the loaded protocol's requests were built with.
     */
    public volatile SettingsReader settings;
    /**
     * Set together with settings by loadRequests; applySetting needs both and does nothing until a
     * protocol has been loaded.
     */
    public volatile ParamRegistry registry;
    /**
     * The reference is weak so that a destroyed MainActivity can be collected while the runner
     * lives on; it starts empty and is replaced by onActivityChanged.
     */
    public volatile WeakReference<MainActivity> activity = new WeakReference<>(null);

    /**
     * The poller class is an inner class of the protocol; the listener class takes the protocol
     * (as Counted); the connection class takes the listener. A null connection class is a plain
     * Bluetooth link.
     */
    public ProtocolBase(Context context, AdapterType adapterType, Class pollerClass, Class<? extends BluetoothConnection> connectionClass, Class<? extends DataListener> listenerClass, boolean background) {
        this.context = context;
        this.adapterType = adapterType;
        this.background = background;
        // A runner started from a ServiceRef context keeps it as service; any other context leaves
        // service null.
        this.service = context instanceof ServiceRef ? (ServiceRef) context : null;
        try {
            // The listener constructor must take exactly Counted. newInstance(this) works only
            // when the concrete runner is a Counted, and fails with an IllegalArgumentException
            // otherwise.
            Constructor listenerConstructor = listenerClass.getDeclaredConstructor(Counted.class);
            listenerConstructor.setAccessible(true);
            this.listener = (DataListener) listenerConstructor.newInstance(this);
            // A null connectionClass falls back to the plain BluetoothConnection, which must also
            // have a constructor that takes DataListener.
            Class linkClass = connectionClass == null ? BluetoothConnection.class : connectionClass;
            Constructor linkConstructor = linkClass.getDeclaredConstructor(DataListener.class);
            linkConstructor.setAccessible(true);
            this.connection = (BluetoothConnection) linkConstructor.newInstance(this.listener);
            // A non-static inner class's constructor takes its enclosing instance as its
            // parameter, so the enclosing class is looked up and the runner is passed as that
            // instance.
            Constructor pollerConstructor = pollerClass.getDeclaredConstructor(pollerClass.getEnclosingClass());
            pollerConstructor.setAccessible(true);
            this.poller = (AbstractObdPoller) pollerConstructor.newInstance(this);
            this.linkListener = new LinkStateListener(this);
            // Registration comes last, after the poller exists, because LinkStateListener reaches
            // runner.connection and runner.poller as soon as a state arrives; a failure before
            // this step leaves no listener on the scanner.
            ScannerType.SCANNER.addListener(this.linkListener);
        } catch (Exception e) {
            // Any reflective failure aborts construction, and the adapter type is included in the
            // message.
            throw new RuntimeException("PR_BA_CR " + adapterType, e);
        }
    }

    /**
     * Builds the runner of the given protocol class through its (Context, Class connection class,
     * int flags, boolean background) constructor.
     */
    public static ProtocolBase create(Class protocolClass, Class connectionClass, Context context, int flags, boolean background) {
        try {
            // The concrete protocol class must declare exactly this four-argument constructor;
            // flags is passed through as an int.
            Constructor constructor = protocolClass.getDeclaredConstructor(Context.class, Class.class, int.class, boolean.class);
            constructor.setAccessible(true);
            return (ProtocolBase) constructor.newInstance(context, connectionClass, flags, background);
        } catch (Exception e) {
            // The protocol class goes into the message so the runner that failed to build can be
            // identified.
            throw new RuntimeException("PR_BA_NE " + protocolClass, e);
        }
    }

    /**
     * User parameter definitions stored under the key for this adapter type, or null.
     */
    public abstract ListenerAdapter buildConfig(MelmezaApp application, AdapterType adapterType, String key);

    /**
     * Loads the protocol into the queue: one polling request per block, each in the bucket its
     * stored level picks (the protocol's default level when none is stored). The settings are the
     * car profile's, over what the handshake found (spec, from the descriptor's buildSpec); the
     * parameters are those of the live registry, which takes in the channels that the ECU
     * reported when they are not the ones it was built for.
     */
    public void loadRequests(ViewHolderAdapter spec) {
        // spec.tertiary must hold the ModuleDescriptor, otherwise the cast throws
        // ClassCastException.
        ModuleDescriptor descriptor = (ModuleDescriptor) spec.tertiary;
        // The link adds what it knows of the car (the demo's emulator: its gear ratios).
        this.connection.onUpdate(spec);
        // The settings are read for the profile id selected at this moment and kept until the next
        // loadRequests.
        SettingsReader settings = spec.loadIconMap(this.context, CarProfileManager.profileId);
        ParamLoader loader = descriptor.newInstance(new ParamRegistry(descriptor, ParameterRegistry.instance), settings, false);
        // Equal hash codes count as the same channel list. Any list whose hashCode differs from
        // the registry map's version triggers finalizeRegistry.
        if (loader.registry.map.version != settings.list.hashCode()) {
            // The ECU reported other channels than the registry was built for: they join it.
            loader.finalizeRegistry();
        }
        this.settings = settings;
        this.registry = loader.registry;
        // createRequest runs on the loader before the LoadTask, whose run result is cast to
        // ObdRequest[].
        loader.createRequest();
        // The load task also sets up the parameters derived from the read ones.
        ObdRequest[] requests = (ObdRequest[]) new LoadTask(loader, 0).run();
        LevelConfig levels = new LevelConfig();
        // The descriptor fills a fresh LevelConfig, and QueueHolder combines it with the pool and
        // the requests so that LevelPreference can fall back to a default level.
        descriptor.configureLevels(levels);
        QueueHolder holder = new QueueHolder(this.pool, requests, levels);
        Bucket[] buckets = this.pool.buckets;
        // Clearing and refilling happen under one lock on the bucket array, so code that also
        // synchronizes on it sees either the old set or the new one, never a mix. All old requests
        // are removed before any new one is added.
        synchronized (buckets) {
            for (Bucket bucket : buckets) {
                bucket.clear();
            }
            for (ObdRequest request : requests) {
                int level = (Integer) new LevelPreference(this.context, request, holder).getValue();
                // The level is clamped into the bucket range. With 4 buckets, a stored level of 7
                // goes to bucket 3 and a level of -2 goes to bucket 0.
                buckets[Math.max(0, Math.min(buckets.length - 1, level))].add(request);
            }
        }
        // wrappers and configs are published only after the buckets are filled.
        this.wrappers = requests;
        this.configs = new ModuleDescriptor[]{descriptor};
        // Obd1Base.forAdapter picks the factory for this adapter type, and the buffer is built
        // over the same requests, type and profile id.
        this.datalog = Obd1Base.forAdapter(this.adapterType).createBuffer(this.adapterType, CarProfileManager.profileId, requests);
    }

    /**
     * Reports a state of this runner's link; the demo, whose emulated link has no Bluetooth
     * session, reports itself CONNECTED this way.
     */
    public void request(ScannerRequest request) {
        // Submits to ScannerType.SCANNER, the same object the constructor registered linkListener
        // on.
        ScannerType.SCANNER.submit(request);
    }

    /**
     * A car setting of the profile changed (key: its resource id, as in the settings map): the
     * loaded requests' derived parameters are built again with the new value, each in place of the
     * one it replaces.
     */
    public void applySetting(int key, Object value) {
        // Read once into a local, because settings is volatile and loadRequests may replace it.
        SettingsReader settings = this.settings;
        // Before the first loadRequests there is nothing to rebuild, and the value is not stored
        // anywhere either.
        if (settings == null) {
            return;
        }
        // The new value goes into the shared settings map before the derived parameters are
        // rebuilt, so they are built with it.
        settings.values.put(key, value);
        // FilterChain is built over the current wrappers and registry, and add hands each rebuilt
        // parameter to it.
        FilterChain filter = new FilterChain(this.wrappers, this.registry);
        // The first argument is -1 when test.Polling.priority is HIGH and 0 otherwise; every
        // element returned must be a ReflectiveParamBase.
        for (Object derived : android.support.v4.media.session.b_2.m(test.Polling.priority == signal.SignalLevel.HIGH ? -1 : 0, settings, this.registry, SimpleSpeedParam.class)) {
            filter.add((ReflectiveParamBase) derived);
        }
    }

    public DatalogBuffer getDatalog() {
        return this.datalog;
    }

    /**
     * Told when an activity comes or goes (attached false).
     */
    public void onActivityChanged(MainActivity activity, boolean attached) {
        // Passing attached as false clears the reference even when activity is not the one that is
        // held.
        this.activity = new WeakReference<>(attached ? activity : null);
    }

    /**
     * Drops pending timed work; the link stays up. Protocols that time their requests override it.
     */
    public void stop() {
    }

    /**
     * Lets go of listeners registered elsewhere.
     */
    public void release() {
    }

    /**
     * Shuts the runner down: pending work, polling, the link and outside listeners. What the live
     * log recorded since its last swap goes to its file (on a worker thread).
     */
    public void close() {
        // Pending timed work is dropped before the poller is failed and the link is disconnected.
        stop();
        // The poller is failed directly rather than waiting for the disconnect to reach
        // linkListener as a state change.
        this.poller.fail(timing.Timestamp.now());
        this.connection.disconnect();
        // Read once from the volatile field; it stays null when no protocol was ever loaded, and
        // then nothing is swapped.
        DatalogBuffer datalog = this.datalog;
        if (datalog != null) {
            datalog.swapBuffers(true);
        }
        // Every request of the loaded protocol is cancelled. wrappers is empty before
        // loadRequests, so the loop then does nothing.
        for (ObdRequest request : this.wrappers) {
            request.cancel();
        }
        release();
        // Undoes the constructor's registration, so after this no link state reaches this runner's
        // poller.
        ScannerType.SCANNER.removeListener(this.linkListener);
    }
}
