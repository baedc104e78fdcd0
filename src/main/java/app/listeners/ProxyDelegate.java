package app.listeners;

import app.MapHolder;

import app.ads.AdHolder;

import app.auth.AccountRecord;
import app.auth.AuthFlowFragment;
import app.auth.BillingDialog;
import app.auth.BillingErrorListener;
import app.auth.BillingPreference;
import app.auth.NetworkErrorDialog;
import app.auth.TokenHolder;

import app.display.GaugeLayoutHelper;

import app.config.ConfigBuilder;

import app.coroutines.Continuation;

import fido.parcel.CreationOptions;

import app.data.DataHolder;

import app.errors.ParcelException;

import app.events.AppEvent;
import app.events.EventException;
import app.events.EventModule;
import app.events.EventSource;
import app.events.EventStore;

import app.factory.ProviderFactory;

import app.fido.TaskListener;
import app.fido.TaskResultCallback;

import app.flow.DataSource;

import callbacks.FoldFunction;

import app.gauge.BaseGaugeView;
import app.gauge.GaugeFactory;
import app.gauge.GaugeScreenController;
import app.gauge.ObdChannelFilter;
import app.gauge.ParameterGauge;

import app.handlers.Handler;

import app.install.ActionRegistry;
import app.install.Limits;
import app.install.ValueListener;
import app.install.ValueProvider;

import app.mapcalls.MapCallback;
import app.mapcalls.PendingTask;

import app.mapmodel.MapInstance;

import app.maps.MapSettingsProxy;

import app.pages.ApiLevel26Helper;
import app.pages.LegacyHelper;
import app.pages.Page;

import app.service.PlatformCompat;

import app.profile.FileOperations;

import app.providers.Provider;

import app.work.tasks.BluetoothSession;

import app.store.ContinuationWrapper;

import app.swipe.OnDismissListener;

import app.tasks.ContextFactory;

import app.transfer.ContentInfoHolder;
import app.transfer.Delegate;

import app.tunnel.Callback;
import app.tunnel.Toaster;
import app.tunnel.TunnelException;

import app.ui.ContentPayload;
import app.ui.Presenter;
import app.ui.ViewState;

import app.ui.util.LanguageChangeHandler;

import android.content.ClipData;
import android.content.ContentProviderClient;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcel;
import android.os.RemoteException;
import android.view.ContentInfo;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.internal.ads.zzaqg;
import com.google.android.gms.internal.ads.zzaql;
import com.google.android.gms.internal.ads.zzcas;
import com.google.android.gms.internal.ads.zzcfo;
import com.google.android.gms.internal.ads.zzche;
import com.google.android.gms.internal.fido.zzp;
import com.google.android.gms.internal.fido.zzs;
import com.google.android.gms.internal.maps.zza;
import com.google.android.gms.internal.maps.zzc;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.material.behavior.SwipeDismissBehavior;
import com.google.firebase.FirebaseNetworkException;
import com.google.firebase.auth.internal.zzas;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Objects;
import java.util.WeakHashMap;

import net.melmeza.melmeza.parameters.Parameter;

import org.chromium.support_lib_boundary.StaticsBoundaryInterface;
import org.chromium.support_lib_boundary.WebViewProviderBoundaryInterface;
import org.chromium.support_lib_boundary.WebViewProviderFactoryBoundaryInterface;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParserException;

/**
 * One object serving many roles. `kind` says which role an instance serves, and `target` holds the
 * collaborator for that role. Every method casts `target` to the type its role expects, so calling
 * a method meant for another kind throws ClassCastException.
 */
public class ProxyDelegate implements UnitConverter, app.callbacks.Listener, FileOperations, Provider, Callback, Handler, Delegate, ValueListener, ValueProvider, com.google.android.gms.common.api.internal.t_2, BillingErrorListener, Presenter, GaugeFactory, zzche, zzaqg, app.pages.Listener, app.data.Listener, OnFailureListener {
    // selects which of the implemented roles this instance serves
    public final int kind;
    /**
     * Not final, and its type depends on `kind`. The constructors below set it, and some kinds
     * leave it null.
     */
    public Object target;

    public ProxyDelegate(final Object target, final int kind) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Only kinds 17 and 9 get a target here. Kind 17 picks a helper by API level, and kind 9
     * starts the empty set that notifyListeners walks. Any other kind leaves `target` null.
     */
    public ProxyDelegate(final int n) {
        this.kind = n;
        switch (n) {
            case 17: {
                if (Build.VERSION.SDK_INT >= 26) {
                    this.target = new ApiLevel26Helper(this);
                    return;
                }
                this.target = new LegacyHelper(this);
                return;
            }
            case 9: {
                this.target = new HashSet();
                return;
            }
        }
    }

    /**
     * Captures the settings' converter as it is at this moment, not later reassignments. See
     * DefaultUnitSettings, which relies on that order.
     */
    public ProxyDelegate(final DefaultUnitSettings settings) {
        this.kind = 0;
        this.target = settings.converter;
    }

    public ProxyDelegate(final MapCallback callback) {
        this.kind = 19;
        // A null callback fails here with NullPointerException instead of on first use.
        Preconditions.checkNotNull(callback);
        this.target = callback;
    }

    public ProxyDelegate(final ConfigBuilder builder) {
        this.kind = 27;
        // Copies the builder's values, so later builder changes are not seen. The copy is
        // read-only and rejects writes with UnsupportedOperationException.
        this.target = Collections.unmodifiableMap(new HashMap<>(builder.values));
    }

    @Override
    public Object getDelegate() {
        // Kind 1 expects `target` to be another ProxyDelegate wrapping the context holder. Every
        // other kind expects the holder directly.
        switch (this.kind) {
            case 1: {
                return new ContextFactory(((app.tasks.ContextHolder) ((ProxyDelegate) this.target).target).context);
            }
            default: {
                return ((app.tasks.ContextHolder) this.target).context;
            }
        }
    }

    @Override
    public void accept(final Object o, final Object o2) {
        // The TaskCompletionSource is completed through the callback. `target` must be the
        // CreationOptions stored by the kind 14 constructor.
        final zzp client = (zzp) o;
        final TaskResultCallback callback = new TaskResultCallback((TaskCompletionSource) o2);
        ((zzs) client.getService()).zzc(callback, (CreationOptions) this.target);
    }

    @Override
    public float toBase(final float n) {
        // Directions are swapped. toBase asks the wrapped converter for fromBase, so this instance
        // is the inverse of the one it wraps.
        return ((UnitConverter) this.target).fromBase(n);
    }

    @Override
    public void writeContent(final String s) {
    }

    public void setVisibleFlag(final boolean b) {
        try {
            final zza delegate = (MapSettingsProxy) this.target;
            final Parcel parcel = delegate.zza();
            // static read kept so the class is initialised
            final int ignored = zzc.zza;
            // The boolean travels as an int, 1 for true and 0 for false. RemoteException is
            // rethrown unchecked as ParcelException.
            parcel.writeInt(b ? 1 : 0);
            delegate.zzc(8, parcel);
        } catch (RemoteException ex) {
            throw new ParcelException(ex);
        }
    }

    public void setEnabledFlag(final boolean b) {
        try {
            final zza delegate = (MapSettingsProxy) this.target;
            final Parcel parcel = delegate.zza();
            // static read kept so the class is initialised
            final int ignored = zzc.zza;
            parcel.writeInt(b ? 1 : 0);
            // Same encoding as setVisibleFlag. Only the transaction code passed to zzc differs.
            delegate.zzc(1, parcel);
        } catch (RemoteException ex) {
            throw new ParcelException(ex);
        }
    }

    /**
     * Synchronized so handlers are not walked concurrently by two callers. The order follows the
     * HashSet and is unspecified.
     */
    public synchronized void notifyListeners(final Object o) {
        final Iterator<LanguageChangeHandler> iterator = ((HashSet<LanguageChangeHandler>) this.target).iterator();
        while (iterator.hasNext()) {
            iterator.next().onEvent(o);
        }
    }

    @Override
    public void zza(final zzaql zzaql) {
        ((zzcas) this.target).zzd(zzaql);
    }

    @Override
    public void zza(final boolean b, final int n, final String s, final String s2) {
        final zzcfo adWebView = ((AdHolder) this.target).adWebView;
        // A missing ad web view makes this a no-op.
        if (adWebView == null) {
            return;
        }
        adWebView.zzaa();
    }

    @Override
    public void loadErrors() throws IOException, XmlPullParserException {
        final ActionRegistry registry = (ActionRegistry) this.target;
        registry.register("split-install-errors", new BluetoothSession(registry, 12));
    }

    @Override
    public Object createStore() {
        return new EventStore(((EventModule) this.target).owner.context);
    }

    public ProxyDelegate(final Context context, final Uri uri) {
        this.kind = 10;
        // Kind 10. The client is null when no provider matches the URI, which is why close and
        // queryData check for null.
        this.target = context.getContentResolver().acquireUnstableContentProviderClient(uri);
    }

    @Override
    public void deleteFile2(final String s) {
    }

    public ProxyDelegate(ClipData primaryClip, int plainTextData) {
        this.kind = 16;
        this.target = PlatformCompat.newContentInfoBuilder(primaryClip, plainTextData);
    }

    public ProxyDelegate(TaskListener taskListener, CreationOptions creationOptions) {
        this.kind = 14;
        this.target = creationOptions;
    }

    @Override
    public DataSource getData() {
        return ((DataHolder) this.target).data;
    }

    public boolean performAction(final int n, final int n2, final Bundle bundle) {
        return false;
    }

    @Override
    public float fromBase(final float n) {
        // Inverse of toBase: fromBase asks the wrapped converter for toBase.
        return ((UnitConverter) this.target).toBase(n);
    }

    @Override
    public void close() {
        // Releases only a client that was acquired. A null client means there is nothing to
        // release.
        if (((ContentProviderClient) this.target) != null) {
            ((ContentProviderClient) this.target).release();
        }
    }

    @Override
    public ObdChannelFilter getDatalogFilter() {
        return ((GaugeScreenController) this.target).datalogFilter;
    }

    @Override
    public String[] getSupportedFeatures() {
        return ((WebViewProviderFactoryBoundaryInterface) this.target).getSupportedFeatures();
    }

    @Override
    public StaticsBoundaryInterface getStatics() {
        return (StaticsBoundaryInterface) GaugeLayoutHelper.createProxy(StaticsBoundaryInterface.class, ((WebViewProviderFactoryBoundaryInterface) this.target).getStatics());
    }

    @Override
    public WebViewProviderBoundaryInterface createWebView(final WebView webView) {
        return (WebViewProviderBoundaryInterface) GaugeLayoutHelper.createProxy(WebViewProviderBoundaryInterface.class, ((WebViewProviderFactoryBoundaryInterface) this.target).createWebView(webView));
    }

    @Override
    public Object updateData(final FoldFunction correction, final Continuation continuation) {
        return ((DataHolder) this.target).update(new ContinuationWrapper(correction, null), continuation);
    }

    @Override
    public Cursor queryData(final Uri uri, String[] array, final String[] array2) {
        // Returns null when no client was acquired, and also when the remote call fails.
        if (((ContentProviderClient) this.target) == null) {
            return null;
        }
        try {
            return ((ContentProviderClient) this.target).query(uri, array, "query = ?", array2, null, null);
        }
        catch (RemoteException ex) {
            return null;
        }
    }

    @Override
    public boolean swipeDismiss(final View view) {
        final SwipeDismissBehavior swipeDismissBehavior = (SwipeDismissBehavior) this.target;
        // When the behavior declines the view, nothing is moved and false is returned.
        if (swipeDismissBehavior.v(view)) {
            // static read kept so the class is initialised
            final WeakHashMap viewMap = ViewState.viewMap;
            final int layoutDirection = view.getLayoutDirection();
            boolean b = true;
            if (layoutDirection != 1) {
                b = false;
            }
            final int e = swipeDismissBehavior.e;
            int n;
            // Slides left (-1) when e is 0 in a right-to-left layout, or e is 1 in a left-to-right
            // one. Otherwise it slides right. A 300 px wide view moves by -300 or +300.
            if ((e == 0 && b) || (e == 1 && !b)) {
                n = -1;
            }
            else {
                n = 1;
            }
            view.offsetLeftAndRight(n * view.getWidth());
            // After moving off by its full width the view is also made fully transparent, then the
            // listener, if any, is told.
            view.setAlpha(0.0f);
            final OnDismissListener b2 = swipeDismissBehavior.b;
            if (b2 != null) {
                b2.onDismiss(view);
            }
            return true;
        }
        return false;
    }

    @Override
    public ContentPayload buildContentInfo() {
        return new ContentPayload(new ContentInfoHolder(((ContentInfo.Builder) this.target).build()));
    }

    @Override
    public void onBillingError(final int n, final BillingPreference billingPreference, final String s) {
        // Codes 1 and 5 are passed on as a purchase result carrying that error code. Any other
        // code records `error` and `debugMessage` in the flow state bundle and shows the network
        // error dialog.
        if (n != 1 && n != 5) {
            final AuthFlowFragment authFlowFragment = (AuthFlowFragment) this.target;
            final Bundle bundle = (Bundle) authFlowFragment.getFlowState().bundle;
            bundle.putInt("error", n);
            bundle.putString("debugMessage", s);
            AuthFlowFragment.BaseAuthDialog.showDialog(authFlowFragment, NetworkErrorDialog.class, null);
            return;
        }
        final AccountRecord accountRecord = new AccountRecord();
        accountRecord.errorCode = n;
        onPurchase(accountRecord);
    }

    @Override
    public void onPurchase(final AccountRecord accountRecord) {
        final AuthFlowFragment authFlowFragment = (AuthFlowFragment) this.target;
        final BluetoothSession flowState = authFlowFragment.getFlowState();
        // Saves only a successful record (error code 0) that has a message. A null title then
        // throws NullPointerException. The four keys are dropped before the state string is saved.
        if (accountRecord.errorCode == 0 && accountRecord.message != null) {
            final TokenHolder tokenHolder = flowState.getTokenHolder();
            final String title = accountRecord.title;
            Objects.requireNonNull(title);
            tokenHolder.savePurchase(title, accountRecord.message, accountRecord.detail);
            final JSONObject store = tokenHolder.store;
            store.remove("checkedIds");
            store.remove("error_code");
            store.remove("expire");
            store.remove("skip_backend");
            flowState.saveState(store.toString());
            // A pending purchase resets the flow state to 0 and shows the billing dialog. It
            // returns without setting `play_visited` or resuming.
            if ("statePending".equals(accountRecord.message)) {
                authFlowFragment.getFlowState().setState(0);
                BillingDialog.show(authFlowFragment);
                return;
            }
        }
        ((Bundle) flowState.target).putBoolean("play_visited", true);
        authFlowFragment.resumeTask();
    }

    @Override
    public BaseGaugeView createGauge(final Object o, final ViewGroup viewGroup, final int n, final int n2, final boolean b) {
        // `o` must be a Parameter, or the cast throws.
        return new ParameterGauge((GaugeScreenController) this.target, viewGroup, n, n2, b, (Parameter) o);
    }

    @Override
    public Parameter parameterOf(final Object o) {
        return (Parameter) o;
    }

    @Override
    public Object get() {
        return new ProviderFactory((Context) ((app.providers.ContextHolder) this.target).context, new Toaster(7), new Toaster(6));
    }

    @Override
    public boolean renameTo(final String s, final String s2) {
        // Only the `prof-name` key is handled: its new name goes into slot 0 of the target array
        // and false is returned. Other keys return true and change nothing.
        if ("prof-name".equals(s)) {
            ((String[]) this.target)[0] = s2;
            return false;
        }
        return true;
    }

    @Override
    public void onFailure(final Exception ex) {
        // Only network failures schedule a token refresh. All other failures are ignored.
        if (!(ex instanceof FirebaseNetworkException)) {
            return;
        }
        zzas.zza().c("Failure to refresh token; scheduling refresh after failure");
        ((com.google.firebase.auth.internal.a_2) this.target).b.zzd();
    }

    @Override
    public void setFlags(final int n) {
        PlatformCompat.setContentFlags((ContentInfo.Builder) this.target, n);
    }

    public Page getPageOverride(int i) {
        return null;
    }

    public Page getPageAt(int i) {
        return null;
    }

    public void attach(final MapInstance map) {
        final MapHolder holder = (MapHolder) this.target;
        // The map is set before the queued tasks run, so each task sees it. Clearing afterwards
        // keeps a task from running twice.
        holder.map = map;
        final Iterator iterator = holder.callbacks.iterator();
        while (iterator.hasNext()) {
            ((PendingTask) iterator.next()).run();
        }
        holder.callbacks.clear();
        holder.pending = null;
    }

    @Override
    public AppEvent wrapTunnelRequest(final AppEvent appEvent) {
        // static read kept so the class is initialised
        final int defaultCode = TunnelException.defaultCode;
        try {
            final int limit = Limits.limit;
            if (appEvent != null) {
                final int state = appEvent.state;
                // Only a missing previous event, or one in state 0, 5, 6 or 7, may be followed.
                // Any other state throws EventException(-1).
                if (state != 0 && state != 5 && state != 6 && state != 7) {
                    throw new EventException(-1);
                }
            }
            // The attempt count starts at 1 and otherwise grows by one; a previous attempt of 2
            // gives 3. The event always carries a fresh empty list.
            return AppEvent.create((appEvent != null) ? (appEvent.attempt + 1) : 1, 1, 0, 0L, 0L, ((EventSource) this.target).data, new ArrayList());
        }
        catch (final RuntimeException ex) {
            // Unchecked exceptions pass through unchanged. Only checked ones are wrapped in
            // TunnelException.
            throw ex;
        }
        catch (final Exception ex2) {
            throw new TunnelException("TunnelExceptions should always be unwrapped to deal with the checked exception underneath, this message should never be seen if TunnelException is used properly.", ex2);
        }
    }

    @Override
    public void setExtras(Bundle extras) {
        PlatformCompat.setContentExtras((ContentInfo.Builder) this.target, extras);
    }

    @Override
    public void setLinkUri(Uri uri) {
        PlatformCompat.setContentLinkUri((ContentInfo.Builder) this.target, uri);
    }
}
