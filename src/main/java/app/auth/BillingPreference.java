/*
 * Wraps either one SharedPreferences key or one billing product, depending on the constructor, and
 * runs the purchase check for the product form. In that form, startConnection stores the error
 * listener and connects. Store answers reach onPurchasesUpdated, which records each purchase,
 * acknowledges unacknowledged ones, re-queries on some codes and otherwise ends in reportError.
 * deliverResult ends the connection and hands the result to the stored listener at most once. In
 * the value form, getValue, trySetValue and clearValue apply the subclass's readValue and
 * writeValue to the default SharedPreferences of the stored Context.
 */
package app.auth;

import app.profile.ReportCallback;
import app.purchase.PurchaseHelper;
import app.result.ErrorResult;
import app.ui.tasks.SwitchRunnable;
import app.ui.util.AppUtils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.Preference;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.QueryPurchasesParams;

import java.lang.ref.WeakReference;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

import net.melmeza.melmeza.preferences.PreferenceValue;

/**
 * A preference value stored in SharedPreferences under key. The Object fields mean different
 * things per constructor. The four-argument form holds a Context, the default value and a
 * Preference class. The two-argument form holds a BillingClient and a WeakReference to an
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
     * The message is always built, but it is passed to AppUtils.logException only for the five
     * listed codes. For example, code 3 leaves no log entry.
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

    /**
     * Called when the billing connection is set up. Only the billing role (BillingLoggerPreference)
     * has work here; the preference wrappers never connect.
     */
    public void refreshState() {
    }

    @Override
    public Object getValue() {
        Object def = this.activityRef;
        String str = this.key;
        SharedPreferences sharedPref = androidx.preference.PreferenceManager.getDefaultSharedPreferences((Context) this.context);
        try {
            // A ClassCastException means the stored entry has a type readValue can't handle. The
            // entry is removed and the default (the value held in activityRef in the four-argument
            // form) is returned, so the next read finds no entry.
            def = readValue(sharedPref, str, def);
        } catch (ClassCastException e) {
            sharedPref.edit().remove(str).apply();
            AppUtils.logException(e);
            e.toString();
        }
        return def;
    }

    public boolean accepts(String str) {
        // String input takes the same write path as trySetValue and returns writeValue's answer.
        return trySetValue(str);
    }

    @Override
    public boolean trySetValue(Object obj) {
        return writeValue(
                androidx.preference.PreferenceManager.getDefaultSharedPreferences((Context) this.context), this.key, obj);
    }

    public void deliverResult(ResultCallback resultCallback) {
        ((BillingClient) this.context).endConnection();
        com.bumptech.glide.d_2.q((Activity) ((WeakReference) this.activityRef).get());
        BillingErrorListener billingErrorListener =
                (BillingErrorListener) this.dependency;
        // Clearing dependency before posting means a repeated call, such as reportError after a
        // delivered result, only ends the connection and posts nothing until startConnection
        // stores a new listener.
        if (billingErrorListener != null) {
            this.dependency = null;
            AppUtils.runOnMainThread(new SwitchRunnable(4, resultCallback, billingErrorListener));
        }
    }

    public void reportError(int i, String str) {
        logBillingError(i, str);
        deliverResult(new ErrorResult(i, this, str));
    }

    /**
     * Asks the billing client for the owned one-time products; the answer goes to
     * onPurchasesUpdated through a ResultDispatcher.
     */
    public void queryPurchases() {
        ((BillingClient) this.context).queryPurchasesAsync(
                QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build(),
                new ResultDispatcher(this));
    }

    /**
     * The listener is stored before connecting, so any result or error that arrives through the
     * dispatcher finds it in dependency.
     */
    public void startConnection(final BillingErrorListener billingErrorListener) {
        this.dependency = billingErrorListener;
        com.bumptech.glide.d_2.t((Activity) ((WeakReference) this.activityRef).get());
        ((BillingClient) this.context).startConnection(new ResultDispatcher(this));
    }

    /**
     * The Class in dependency must have a constructor taking one Context. It may be non-public,
     * since it is made accessible. Any failure, including a missing constructor, becomes a
     * RuntimeException. Key, default value and multi-line title are set before the
     * onPreferenceCreated hook runs, so subclasses receive a configured widget.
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
        createPreference.setKey(this.key);
        createPreference.setDefaultValue(this.activityRef);
        createPreference.setSingleLineTitle(false);
        onPreferenceCreated(createPreference);
        return createPreference;
    }

    public void onPreferenceCreated(Preference preference) {
    }

    public void onPurchasesUpdated(
            BillingResult result, List purchases) {
        int responseCode = result.getResponseCode();
        String str = result.getDebugMessage();
        // Only code 0 reaches per-purchase handling. A null purchase list with code 0 is reported
        // as -100.
        if (responseCode == 0) {
            if (purchases != null) {
                PurchaseHelper purchaseHelper =
                        new PurchaseHelper(this);
                for (Purchase purchase : (List<Purchase>) purchases) {
                    // 1 is purchased, 2 pending.
                    int purchaseState = purchase.getPurchaseState();
                    // A state other than 1 or 2 records (null, -100). Pending purchases and
                    // acknowledged purchased ones record the purchase with 0. Unacknowledged
                    // purchased ones are collected and acknowledged, and the outcome goes to a
                    // ReportCallback.
                    if (purchaseState != 1) {
                        if (purchaseState != 2) {
                            purchaseHelper.recordPurchaseState(null, -100);
                        } else {
                            purchaseHelper.recordPurchaseState(purchase, 0);
                        }
                    } else if (purchase.isAcknowledged()) {
                        purchaseHelper.recordPurchaseState(purchase, 0);
                    } else {
                        // Unacknowledged purchases are collected in secondary and acknowledged by
                        // token.
                        if (((ArrayList) purchaseHelper.secondary)
                                == null) {
                            purchaseHelper.secondary = new ArrayList();
                        }
                        ((ArrayList) purchaseHelper.secondary)
                                .add(purchase);
                        String optString = purchase.getPurchaseToken();
                        if (optString != null) {
                            AcknowledgePurchaseParams params =
                                    AcknowledgePurchaseParams.newBuilder().setPurchaseToken(optString).build();
                            ReportCallback reportCallback =
                                    new ReportCallback(
                                            this, purchaseHelper, purchase, 6);
                            ((BillingClient) this.context).acknowledgePurchase(params, reportCallback);
                        } else {
                            throw new IllegalArgumentException("Purchase token must be set");
                        }
                    }
                }
                // Runs once, after every purchase in the list has been handled.
                purchaseHelper.removePurchase(null);
            } else {
                reportError(-100, "purchases list is null");
            }
        } else if (responseCode == 7
                || (responseCode == 5 && str.contains("pending"))) {
            // Code 7, or code 5 whose debug message contains "pending", is not reported. The owned
            // purchases are queried again, and that answer comes back into this method.
            queryPurchases();
        } else {
            // Any other code becomes an error result. For example, code 3 with message "x" turns
            // into reportError(3, "onPurchasesUpdate(): x"), which is delivered as an ErrorResult
            // but not logged.
            reportError(
                    responseCode, "onPurchasesUpdate(): " + str);
        }
    }

    public void clearValue() {
        SharedPreferences sharedPref =
                androidx.preference.PreferenceManager.getDefaultSharedPreferences((Context) this.context);
        String str = this.key;
        // The key is removed only when present, so a missing key applies no edit.
        if (sharedPref.contains(str)) {
            sharedPref.edit().remove(str).apply();
        }
    }

    public String provide() {
        // Throws ClassCastException when the stored or default value isn't a String.
        return (String) getValue();
    }

    /**
     * Same as the four-argument constructor, except that the key is looked up from a string
     * resource.
     */
    public BillingPreference(Context context, int resId, Object activityRef, Class dst) {
        this(context, context.getString(resId), activityRef, dst);
    }

    /**
     * Billing form: key is the product id that PurchaseQuery sends to the store. activityRef
     * refers to the Context only if it is an Activity, otherwise to null. The BillingClient routes
     * purchase updates back to this object through a ResultDispatcher. dependency stays null until
     * startConnection.
     */
    public BillingPreference(Context context, String str) {
        this.key = str;
        this.activityRef = new WeakReference(
                context instanceof Activity ? (Activity) context : null);
        // Pending purchases of one-time products are accepted; their state is kept as pending.
        this.context = BillingClient.newBuilder(context)
                .setListener(new ResultDispatcher(this))
                .enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build())
                .build();
    }
}
