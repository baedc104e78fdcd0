package app.auth;

import app.billing.BillingTask;
import app.core.BillingBuilder;
import app.core.BillingHelper;
import app.core.BillingResponses;
import app.core.BillingResult;
import app.core.PendingBillingHelper;
import app.core.QueryTask;
import app.profile.ReportCallback;
import app.purchase.PurchaseHelper;
import app.result.ErrorResult;
import app.scheduling.TaggedValue;
import app.tasks.CallbackTask;
import app.ui.toast.Toaster;
import app.ui.tasks.SwitchRunnable;
import app.ui.util.AppUtils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.preference.Preference;

import com.android.billingclient.api.Purchase;
import com.google.android.gms.internal.play_billing.zzco;
import com.google.android.gms.internal.play_billing.zze;

import java.lang.ref.WeakReference;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

import net.melmeza.melmeza.preferences.PreferenceValue;

import org.json.JSONObject;

/**
 * A preference value stored in SharedPreferences under key. The Object fields mean different
 * things per constructor. The four-argument form holds a Context, the default value and a
 * Preference class. The two-argument form holds a BillingHelper and a WeakReference to an
 * Activity, and dependency later holds a BillingErrorListener. Each method's casts assume the
 * matching constructor.
 */
public abstract class BillingPreference implements PreferenceValue {
    public final Object context;
    public final String key;
    public final Object activityRef;
    public Object dependency;

    public BillingPreference(Context context, String key, Object obj, Class dependency) {
        this.context = context;
        this.key = key;
        this.activityRef = obj;
        this.dependency = dependency;
    }

    /**
     * Only codes -100, 5, 0, -2 and 4 reach logException; any other code is dropped. Code 5 with
     * message "x" logs "Google billing error=5, debugMessage=x".
     */
    public static void logBillingError(int i, String str) {
        String billingErrorLiveData =
                "Google billing error=" + i + ", debugMessage=" + str;
        if (i == -100
                || i == 5
                || i == 0
                || i == -2
                || i == 4) {
            AppUtils.logException(new Throwable(billingErrorLiveData));
        }
    }

    public abstract Object readValue(
            SharedPreferences sharedPreferences, String str, Object def);

    public abstract boolean writeValue(
            SharedPreferences sharedPreferences, String str, Object obj);

    public abstract void refreshState();

    @Override
    public Object getValue() {
        // activityRef serves as the default when nothing is stored.
        Object def = this.activityRef;
        String str = this.key;
        SharedPreferences sharedPref = androidx.preference.G_2.a((Context) this.context);
        try {
            def = readValue(sharedPref, str, def);
        } catch (ClassCastException e) {
            sharedPref.edit().remove(str).apply();
            AppUtils.logException(e);
            e.toString();
        }
        return def;
    }

    public boolean accepts(String str) {
        return trySetValue(str);
    }

    @Override
    public boolean trySetValue(Object obj) {
        return writeValue(
                androidx.preference.G_2.a((Context) this.context), this.key, obj);
    }

    /**
     * Ends the connection, then delivers at most once. dependency is cleared before posting, so a
     * repeat call finds null and delivers nothing.
     */
    public void deliverResult(ResultCallback resultCallback) {
        ((BillingHelper) this.context).endConnection();
        com.bumptech.glide.d_2.q((Activity) ((WeakReference) this.activityRef).get());
        BillingErrorListener billingErrorListener =
                (BillingErrorListener) this.dependency;
        if (billingErrorListener != null) {
            this.dependency = null;
            AppUtils.runOnMainThread(new SwitchRunnable(4, resultCallback, billingErrorListener));
        }
    }

    public void reportError(int i, String str) {
        logBillingError(i, str);
        // Logging happens first, so filtered codes reach logException even when no listener is
        // waiting.
        deliverResult(new ErrorResult(i, this, str));
    }

    /**
     * Each early failure logs an event and dispatches its result straight to the ResultDispatcher.
     */
    public void queryPurchases() {
        ResultDispatcher resultDispatcher = new ResultDispatcher(this);
        BillingHelper billingClient = (BillingHelper) this.context;
        BillingResult result;
        if (!billingClient.isReady()) {
            result = BillingResponses.SERVICE_DISCONNECTED;
            billingClient.logEvent(2, 9, result);
            resultDispatcher.dispatch(result, zzco.zzl());
        } else if (TextUtils.isEmpty("inapp")) {
            zze.zzl("BillingClient", "Please provide a valid product type.");
            result = BillingResponses.INVALID_PRODUCT_TYPE;
            billingClient.logEvent(50, 9, result);
            resultDispatcher.dispatch(result, zzco.zzl());
        } else if (BillingHelper.executeWithTimeout(
                        new QueryTask(billingClient, resultDispatcher),
                        30000L,
                        new BillingTask(28, billingClient, resultDispatcher),
                        billingClient.getExecutor(),
                        billingClient.getHandler())
                == null) {
            result = billingClient.getTimeoutResult();
            billingClient.logEvent(25, 9, result);
            resultDispatcher.dispatch(result, zzco.zzl());
        }
    }

    public void startConnection(final BillingErrorListener billingErrorListener) {
        // The listener must be stored before connecting, since deliverResult reads it from
        // dependency.
        this.dependency = billingErrorListener;
        com.bumptech.glide.d_2.t((Activity) ((WeakReference) this.activityRef).get());
        CallbackTask task = new CallbackTask(this, 14);
        ((BillingHelper) this.context).startConnection(task);
    }

    /**
     * Instantiates the Class held in dependency through its (Context) constructor, even when that
     * constructor is not public. Any reflection failure is rethrown as RuntimeException. This only
     * works for the four-argument constructor.
     */
    public Preference createPreference() {
        Preference createPreference;
        try {
            Constructor declaredConstructor =
                    ((Class) this.dependency).getDeclaredConstructor(new Class[] {Context.class});
            declaredConstructor.setAccessible(true);
            createPreference = (Preference) declaredConstructor.newInstance((Context) this.context);
        } catch (Exception e) {
            throw new RuntimeException("PR_PR_WR_GE", e);
        }
        createPreference.F(this.key);
        createPreference.D(this.activityRef);
        createPreference.L = true;
        createPreference.M = false;
        // Subclasses get the preference after its key and default are set.
        onPreferenceCreated(createPreference);
        return createPreference;
    }

    public void onPreferenceCreated(Preference preference) {
    }

    /**
     * Code 0 processes each purchase. Code 7, or code 5 whose debug message contains "pending",
     * triggers a fresh purchase query. Every other code is reported with an "onPurchasesUpdate():
     * " prefix.
     */
    public void onPurchasesUpdated(
            BillingResult result, List purchases) {
        int responseCode = result.responseCode;
        String str = result.debugMessage;
        if (responseCode == 0) {
            if (purchases != null) {
                PurchaseHelper purchaseHelper =
                        new PurchaseHelper(this);
                for (Purchase purchase : (List<Purchase>) purchases) {
                    int purchaseState;
                    // A JSON purchaseState of 4 maps to 2. Anything else, including a missing
                    // value (read as 1), maps to 1.
                    if (purchase.c.optInt("purchaseState", 1) != 4) {
                        purchaseState = 1;
                    } else {
                        purchaseState = 2;
                    }
                    if (purchaseState != 1) {
                        if (purchaseState != 2) {
                            purchaseHelper.recordPurchaseState(null, -100);
                        } else {
                            purchaseHelper.recordPurchaseState(purchase, 0);
                        }
                    } else if (purchase.c.optBoolean("acknowledged", true)) {
                        purchaseHelper.recordPurchaseState(purchase, 0);
                    } else {
                        // Unacknowledged purchases are collected in secondary and acknowledged by
                        // token, falling back to purchaseToken.
                        if (((ArrayList) purchaseHelper.secondary)
                                == null) {
                            purchaseHelper.secondary = new ArrayList();
                        }
                        ((ArrayList) purchaseHelper.secondary)
                                .add(purchase);
                        JSONObject jSONObject = purchase.c;
                        String optString =
                                jSONObject.optString(
                                        "token", jSONObject.optString("purchaseToken"));
                        if (optString != null) {
                            TaggedValue params = new TaggedValue(1);
                            params.value = optString;
                            ReportCallback reportCallback =
                                    new ReportCallback(
                                            this, purchaseHelper, purchase, 6);
                            ((BillingHelper) this.context).acknowledgePurchase(params, reportCallback);
                        } else {
                            throw new IllegalArgumentException("Purchase token must be set");
                        }
                    }
                }
                purchaseHelper.removePurchase(null);
            } else {
                reportError(-100, "purchases list is null");
            }
        } else if (responseCode == 7
                || (responseCode == 5 && str.contains("pending"))) {
            queryPurchases();
        } else {
            reportError(
                    responseCode, "onPurchasesUpdate(): " + str);
        }
    }

    /**
     * Removes the key only when it is present, so no editor is opened for an absent key.
     */
    public void clearValue() {
        SharedPreferences sharedPref =
                androidx.preference.G_2.a((Context) this.context);
        String str = this.key;
        if (sharedPref.contains(str)) {
            sharedPref.edit().remove(str).apply();
        }
    }

    public String provide() {
        // Assumes the stored value is a String; anything else throws ClassCastException.
        return (String) getValue();
    }

    public BillingPreference(Context context, int resId, Object activityRef, Class dst) {
        // Resolves the preference key from a string resource.
        this(context, context.getString(resId), activityRef, dst);
    }

    public BillingPreference(Context context, String str) {
        this.key = str;
        // activityRef wraps null when context is not an Activity, so get() may return null later.
        this.activityRef = new WeakReference(
                context instanceof Activity ? (Activity) context : null);
        BillingBuilder billingClientBuilder2 =
                new BillingBuilder(context);
        billingClientBuilder2.purchaseListener = new ResultDispatcher(this);
        billingClientBuilder2.pendingListener = new Toaster(21);
        // new BillingBuilder(context) has already run before context is checked for null.
        if (context == null) {
            throw new IllegalArgumentException("Please provide a valid Context.");
        } else if ((ResultDispatcher)
                        billingClientBuilder2.purchaseListener
                == null) {
            throw new IllegalArgumentException(
                    "Please provide a valid listener for purchases updates.");
        } else if ((Toaster) billingClientBuilder2.pendingListener == null) {
            throw new IllegalArgumentException(
                    "Pending purchases for one-time products must be supported.");
        } else {
            BillingHelper billingClient;

            ((Toaster) billingClientBuilder2.pendingListener)
                    .getClass();
            if ((ResultDispatcher)
                            billingClientBuilder2.purchaseListener
                    != null) {
                // PendingBillingHelper is used when the builder reports pending support, otherwise
                // BillingHelper.
                if (billingClientBuilder2.isPendingSupported()) {
                    billingClient =
                            new PendingBillingHelper(
                                    (Toaster)
                                            billingClientBuilder2.pendingListener,
                                    context,
                                    (ResultDispatcher)
                                            billingClientBuilder2.purchaseListener);
                } else {
                    billingClient =
                            new BillingHelper(
                                    (Toaster)
                                            billingClientBuilder2.pendingListener,
                                    context,
                                    (ResultDispatcher)
                                            billingClientBuilder2.purchaseListener);
                }
            } else if (billingClientBuilder2.isPendingSupported()) {
                billingClient =
                        new PendingBillingHelper(
                                (Toaster)
                                        billingClientBuilder2.pendingListener,
                                context);
            } else {
                billingClient =
                        new BillingHelper(
                                (Toaster) billingClientBuilder2.pendingListener,
                                context);
            }
            this.context = billingClient;
        }
    }
}
