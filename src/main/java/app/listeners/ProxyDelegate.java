package app.listeners;



import app.auth.AccountRecord;
import app.auth.AuthFlowFragment;
import app.auth.BillingDialog;
import app.auth.BillingErrorListener;
import app.auth.BillingPreference;
import app.auth.NetworkErrorDialog;
import app.auth.TokenHolder;

import app.display.GaugeLayoutHelper;










import app.gauge.BaseGaugeView;
import app.gauge.GaugeFactory;
import app.gauge.GaugeScreenController;
import app.gauge.ObdChannelFilter;
import app.gauge.ParameterGauge;







import app.service.PlatformCompat;

import app.profile.FileOperations;


import app.work.tasks.BluetoothSession;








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
import androidx.core.view.ContentInfoCompat;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.material.behavior.SwipeDismissBehavior;
import app.callbacks.LibraryCalls;
import com.google.firebase.FirebaseNetworkException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Objects;
import java.util.WeakHashMap;

import net.melmeza.melmeza.parameters.Parameter;

import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParserException;

/**
 * One object serving many roles. `kind` says which role an instance serves, and `target` holds the
 * collaborator for that role. Every method casts `target` to the type its role expects, so calling
 * a method meant for another kind throws ClassCastException.
 */
public class ProxyDelegate implements UnitConverter, FileOperations, BillingErrorListener, GaugeFactory, OnFailureListener {
    // selects which of the implemented roles this instance serves
    public final int kind;
    /**
     * Not final, and its type depends on `kind`. The constructors below set it, and some kinds
     * leave it null.
     */
    public Object target;
    /**
     * Kind 8: the manifest parser that MultiRoleHolder's version check reads.
     */
    public Object value;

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
                // The API-level helper of the merged class: nothing in the program creates it.
                throw new UnsupportedOperationException();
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

    public ProxyDelegate(final Object callback) {
        this.kind = 19;
        // A null callback fails here with NullPointerException instead of on first use.
        Preconditions.checkNotNull(callback);
        this.target = callback;
    }

    public ProxyDelegate(final HashMap values) {
        this.kind = 27;
        // Copies the builder's values, so later builder changes are not seen. The copy is
        // read-only and rejects writes with UnsupportedOperationException.
        this.target = Collections.unmodifiableMap(new HashMap<>(values));
    }

    public Object getDelegate() {
        // Library glue of the merged class (a context factory): nothing in the program uses it.
        throw new UnsupportedOperationException();
    }

    public void accept(final Object o, final Object o2) {
        // The FIDO client call of the merged class (a Play services internal): nothing in the
        // program uses it.
        throw new UnsupportedOperationException();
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
        // The maps settings of the merged class; the map code uses UiSettings of the served maps
        // library, whose binder calls are not public.
        throw new UnsupportedOperationException();
    }

    public void setEnabledFlag(final boolean b) {
        // Same as setVisibleFlag.
        throw new UnsupportedOperationException();
    }

    /**
     * Synchronized so handlers are not walked concurrently by two callers. The order follows the
     * HashSet and is unspecified.
     */
    public synchronized void notifyListeners(final Object o) {
        // The split-install listener registry of the merged class: nothing in the program uses it.
        throw new UnsupportedOperationException();
    }

    public void zza(final Object zzaql) {
        // Ads glue of the merged class (the ads library is not in this build).
        throw new UnsupportedOperationException();
    }

    public void zza(final boolean b, final int n, final String s, final String s2) {
        // Ads glue of the merged class (the ads library is not in this build).
        throw new UnsupportedOperationException();
    }

    public void loadErrors() throws IOException, XmlPullParserException {
        // Split-install glue of the merged class: nothing in the program uses it.
        throw new UnsupportedOperationException();
    }

    public Object createStore() {
        // Event-store glue of the merged class: nothing in the program uses it.
        throw new UnsupportedOperationException();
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

    public ProxyDelegate(Object taskListener, Object creationOptions) {
        this.kind = 14;
        this.target = creationOptions;
    }

    public Object getData() {
        // Data-store glue of the merged class: nothing in the program uses it.
        throw new UnsupportedOperationException();
    }

    public boolean performAction(final int n, final int n2, final Bundle bundle) {
        return false;
    }

    @Override
    public float fromBase(final float n) {
        // Inverse of toBase: fromBase asks the wrapped converter for toBase.
        return ((UnitConverter) this.target).toBase(n);
    }

    public void close() {
        // Releases only a client that was acquired. A null client means there is nothing to
        // release.
        if (((ContentProviderClient) this.target) != null) {
            ((ContentProviderClient) this.target).release();
        }
    }

    @Override
    public ObdChannelFilter getDatalogFilter() {
        return ((GaugeScreenController) this.target).channelFilter;
    }

    public String[] getSupportedFeatures() {
        // WebView-support glue of the merged class (androidx.webkit is not in this build).
        throw new UnsupportedOperationException();
    }

    public Object getStatics() {
        // Same as getSupportedFeatures.
        throw new UnsupportedOperationException();
    }

    public Object createWebView(final WebView webView) {
        // Same as getSupportedFeatures.
        throw new UnsupportedOperationException();
    }

    public Object updateData(final Object correction, final Object continuation) {
        // Data-store glue of the merged class: nothing in the program uses it.
        throw new UnsupportedOperationException();
    }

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

    public boolean swipeDismiss(final View view) {
        final SwipeDismissBehavior swipeDismissBehavior = (SwipeDismissBehavior) this.target;
        // When the behavior declines the view, nothing is moved and false is returned.
        if (swipeDismissBehavior.canSwipeDismissView(view)) {
            final int layoutDirection = view.getLayoutDirection();
            boolean b = true;
            if (layoutDirection != 1) {
                b = false;
            }
            final int e = (Integer) LibraryCalls.field(SwipeDismissBehavior.class, "swipeDirection", swipeDismissBehavior);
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
            final SwipeDismissBehavior.OnDismissListener b2 = (SwipeDismissBehavior.OnDismissListener) LibraryCalls.field(SwipeDismissBehavior.class, "listener", swipeDismissBehavior);
            if (b2 != null) {
                b2.onDismiss(view);
            }
            return true;
        }
        return false;
    }

    public ContentInfoCompat buildContentInfo() {
        return ContentInfoCompat.toContentInfoCompat(((ContentInfo.Builder) this.target).build());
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
            final TokenHolder tokenHolder = flowState.getAuthInfo();
            final String title = accountRecord.title;
            Objects.requireNonNull(title);
            tokenHolder.savePurchase(title, accountRecord.message, accountRecord.detail);
            final JSONObject store = tokenHolder.store;
            store.remove("checkedIds");
            store.remove("error_code");
            store.remove("expire");
            store.remove("skip_backend");
            flowState.saveAuthData(store.toString());
            // A pending purchase resets the flow state to 0 and shows the billing dialog. It
            // returns without setting `play_visited` or resuming.
            if ("statePending".equals(accountRecord.message)) {
                authFlowFragment.getFlowState().saveTaskId(0);
                BillingDialog.show(authFlowFragment);
                return;
            }
        }
        ((Bundle) flowState.bundle).putBoolean("play_visited", true);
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

    public Object get() {
        // Library glue of the merged class (a provider factory): nothing in the program uses it.
        throw new UnsupportedOperationException();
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
        // Firebase Auth's token refresher (not served here) is the only user of this role.
        throw new UnsupportedOperationException();
    }

    public void setFlags(final int n) {
        PlatformCompat.setContentFlags((ContentInfo.Builder) this.target, n);
    }

    public Object getPageOverride(int i) {
        return null;
    }

    public Object getPageAt(int i) {
        return null;
    }

    public void attach(final Object map) {
        // The maps lifecycle glue of the merged class: nothing in the program uses it.
        throw new UnsupportedOperationException();
    }

    public Object wrapTunnelRequest(final Object appEvent) {
        // Split-install glue of the merged class: nothing in the program uses it.
        throw new UnsupportedOperationException();
    }

    public void setExtras(Bundle extras) {
        PlatformCompat.setContentExtras((ContentInfo.Builder) this.target, extras);
    }

    public void setLinkUri(Uri uri) {
        PlatformCompat.setContentLinkUri((ContentInfo.Builder) this.target, uri);
    }
}
