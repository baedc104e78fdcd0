/*
 * Wraps a Play Billing client so one object can connect, query the licence product's purchases,
 * acknowledge them, start a purchase flow and then close the connection. A caller builds an
 * instance with a product id and callbacks, then calls startConnection with a SuccessCallback,
 * such as queryPurchases in checkLicence or a LicenceFlowStarter in startLicenceCheck. Results
 * come back through onPurchasesUpdated. It queues per-product outcomes in purchaseUpdates and
 * failures in results. disconnectIfIdle closes the client once pendingRequests is zero and posts a
 * PurchaseEventDispatcher built from this instance. The closed client cannot connect again, so
 * each instance serves one connection.
 */
package net.melmeza.melmeza.auth;

import android.app.Activity;
import android.app.Dialog;
import android.app.PendingIntent;
import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import androidx.annotation.Keep;

import app.common.core.auth.AcknowledgeListener;
import app.common.core.auth.AuthDialog;
import app.common.core.auth.AuthExtras;
import app.common.core.auth.CloseButtonListener;
import app.common.core.auth.ErrorDialogOkListener;
import app.common.core.auth.Licence;
import app.common.core.auth.LicenceCheckHandler;
import app.common.core.auth.LicenceCheckRetry;
import app.common.core.auth.LicenceFlowStarter;
import app.common.core.auth.LicenceResultCallback;
import app.common.core.auth.LicenceSetupListener;
import app.common.core.auth.LicenceState;
import app.common.core.auth.PurchaseButtonListener;
import app.common.core.auth.PurchaseEventDispatcher;
import app.common.core.auth.PurchasesUpdatedHandler;
import app.common.core.device.DeviceAuthenticator;
import app.common.core.info.MessageDialog;
import app.common.core.util.AppUtils;

import c.a.a.a.b0;
import c.a.a.a.b_2;
import c.a.a.a.n;
import c.a.a.a.r;
import c.a.a.a.s;
import c.c.b.c.a_2;

import com.android.billingclient.api.ProxyBillingActivity;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import net.melmeza.melmeza.R;
import net.melmeza.melmeza.gui.Dialog$BaseDialog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A class designed to simplify in-app purchases using the Google Play Billing Library.
 * <p>
 *   It toggles the disconnection from the billing service provider automatically
 *   based on the current state.
 * </p>
 */
public class InAppPurchase {
	
	/**
	 * Turns the integer under the "error" argument into a warning message; a bundle without that
	 * key falls to the default branch as -1000.
	 */
	public static class ErrorDialog extends AuthDialog {
		
		public static final int requestCode;
		
		@Override
		public Dialog onCreateDialog (Bundle savedInstanceState) {
			View view = super.inflateView(R.layout.dialog_auth);
			final Bundle args = this.requireArguments();
			final int errorCode = args.getInt("error", -1000);
			final String errorMsg;
			// Worked examples: error 3 gives "Google Play billing service unavailable. (3)", -3
			// gives the timeout text, and 5 gives "Google Play billing error (5)".
			switch (errorCode) {
				/* Service unavailable / billing unavailable. */
				case 2:
				case 3:
					errorMsg = "Google Play billing service unavailable. (" + errorCode + ")";
					break;
				case -3:
					errorMsg = "Google Play service timeout";
					break;
				case -1:
					errorMsg = "Google Play service disconnected";
					break;
				default:
					errorMsg = "Google Play billing error (" + errorCode + ")";
			}
			super.messageView(view).setText(errorMsg);
			// The OK button's listener receives the same arguments bundle, so it sees the error
			// code this message was built from.
			return builder()
					.setTitle(R.string.dialog_warning_title)
					.setView(view)
					.setIcon(R.drawable.ic_warning)
					.setPositiveButton(R.string.ok_button, new ErrorDialogOkListener(this, args))
					.create();
		}
		
		static {
			requestCode = 0;
		}
	}
	
	/**
	 * Immutable record of one product's outcome and the callback meant to receive it; recordState
	 * appends these to purchaseUpdates instead of calling the callback directly.
	 */
	public static class PurchaseUpdate {
		
		public final PurchaseCallback listener;
		public final String           sku;
		public final String           state;
		
		public PurchaseUpdate(PurchaseCallback listener, String sku, String state) {
			this.listener = listener;
			this.sku = sku;
			this.state = state;
		}
	}
	
	/**
	 * Immutable error entry appended to results; -100 marks failures found locally, such as a
	 * purchase with no registered listener or a product missing from skuDetailsMap.
	 */
	public static class BillingResult {
		
		public final int    responseCode;
		public final String debugMessage;
		
		public BillingResult(int responseCode, String debugMessage) {
			this.responseCode = responseCode;
			this.debugMessage = debugMessage;
		}
	}
	
	/** Receives the purchase state of a product. */
	public interface PurchaseCallback {
		
		/**
		 * state is one of "stateNotPurchased", "statePending", "statePurchased" or
		 * "stateCheckFailed"; sku is null for the not-purchased and check-failed cases.
		 */
		void onResult(String state, String sku);
	}
	
	/**
	 * startConnection runs this only when setup reports code 0.
	 */
	public interface SuccessCallback {
		
		void onSuccess();
	}
	
	/**
	 * checkLicence's implementation treats codes -3 and -1 as retryable and every other code as
	 * final.
	 */
	public interface SetupListener {
		
		void onSetupFinished(int responseCode);
	}
	
	/**
	 * One LicenceCheckHandler feeds both the result callback and the setup listener, so purchase
	 * results and setup failures reach the same handler. The instance is always built for
	 * SKU_ACC_LICENCE whatever skuId is. skuId only goes to the handler and setup listener.
	 * LicenceFlowStarter runs once the connection succeeds.
	 */
	public static void startLicenceCheck (b.m.b.d_2 activity, AuthExtras extra,
	                                      String skuId,
	                                      Class<? extends Dialog$BaseDialog> warningDialogClass)
	{
		final LicenceCheckHandler callbacks = new LicenceCheckHandler(activity, warningDialogClass, extra, skuId);
		final InAppPurchase iap = new InAppPurchase(activity, InAppPurchase.SKU_ACC_LICENCE,
				new LicenceResultCallback(callbacks, activity, extra),
				new LicenceSetupListener(callbacks, activity, extra, skuId, warningDialogClass));
		iap.startConnection(new LicenceFlowStarter(iap, activity, InAppPurchase.SKU_ACC_LICENCE));
	}
	
	/**
	 * Base dialog with a visible purchase button whose label and message are string resource ids
	 * that show stores in the arguments.
	 */
	public abstract static class PurchaseDialog extends AuthDialog {
		
		public static void show (b.m.b.d_2 activity, AuthExtras extra, Class<? extends Dialog$BaseDialog> dialogClass,
		                         int buttonTextId, int textId)
		{
			// show writes into extra.args itself, so the caller's AuthExtras bundle is changed and
			// that same bundle becomes the dialog's arguments.
			extra.args.putInt("text", textId);
			extra.args.putInt("buttonText", buttonTextId);
			a_2.d0(activity, dialogClass, extra.args, null, false);
		}
		
		@Override
		public Dialog onCreateDialog (Bundle savedInstanceState) {
			final Bundle args = this.requireArguments();
			// AuthExtras is rebuilt from the arguments so the purchase button's listener carries
			// the same extras that show stored.
			final AuthExtras extra = new AuthExtras(args);
			View view = super.inflateView(R.layout.dialog_auth_account);
			Button b = view.findViewById(R.id.purchaseButton);
			b.setText(extra.args.getInt("buttonText", -1));
			b.setVisibility(View.VISIBLE);
			b.setOnClickListener(new PurchaseButtonListener(this, extra));
			this.messageView(view).setText(extra.args.getInt("text", -1));
			return builder()
					.setTitle(R.string.app_auth_in_app_purchase_button_2)
					.setView(view)
					.create();
		}
	}
	
	/**
	 * Adds a Close button before the parent builds the dialog. The button only survives if
	 * builder() returns the same builder to both calls.
	 */
	public static class PendingDialog extends PurchaseDialog {
		
		public static final int requestCode;
		
		@Override
		public Dialog onCreateDialog (Bundle savedInstanceState) {
			builder().setNegativeButton(R.string.close_button, CloseButtonListener.INSTANCE);
			return super.onCreateDialog(savedInstanceState);
		}
		
		static {
			requestCode = 0;
		}
	}
	
	/**
	 * Non-static so recordState can append to the owning instance's purchaseUpdates; pairs one
	 * Purchase with the listener of its product.
	 */
	public class PurchaseProcessor {
		
		public final Purchase         purchase;
		public final PurchaseCallback listener;
		
		public PurchaseProcessor(Purchase purchase, PurchaseCallback listener) {
			this.purchase = purchase;
			this.listener = listener;
		}
		
		/** Queues the given state of this purchase for delivery to its listener. */
		public final void recordState(String state) {
			// The value stored in the sku field is purchase.a(), the same value onPurchasesUpdated
			// checks as the purchase token.
			InAppPurchase.this.purchaseUpdates.add(new PurchaseUpdate(this.listener,
					this.purchase.a(), state));
		}
	}
	
	/** The SKU corresponding to the "scanner licence" product. */
	@Keep public static final String SKU_ACC_LICENCE = "melmeza_scanner_user_account_licence";
	
	/** Initializes a new instance of the class and creates the billing client.
	 * @param context the {@link Context} that "owns" this class; kept as the activity if it is one
	 * @param skuId the Google Play SKU id that this instance is referring to
	 * @param listener receives the purchase state of {@code skuId}
	 * @param setupListener the listener given to this instance for setup results
	 */
	public InAppPurchase(Context context, String skuId, PurchaseCallback listener,
	                     SetupListener setupListener)
	{
		// The listener is registered before the null check, and the check runs before the client
		// is built, so a null context throws IllegalArgumentException and no billing client
		// exists.
		this.listeners.put(skuId, listener);
		// A context that is not an Activity is kept as a null reference, so activityRef.get()
		// yields null later in startConnection and disconnectIfIdle.
		this.activityRef = new WeakReference<>(context instanceof Activity ? (Activity) context : null);
		this.setupListener = setupListener;
		PurchasesUpdatedHandler responseListener = new PurchasesUpdatedHandler(this);
		if (context == null)
			throw new IllegalArgumentException("Please provide a valid Context.");
		/* The billing client reports purchase updates to the handler created above. */
		this.billingClient = new c.a.a.a.c_2(null, context, responseListener);
	}
	
	/**
	 * Any state other than "statePurchased" is handled as pending. When purchased, the extras are
	 * marked purchased, the licence copy from withAccount(null) takes the token, and a
	 * MessageDialog shows. When pending, the original licence takes the token and PendingDialog is
	 * offered. Both paths bind the licence to the device address and store it back.
	 */
	public static void applyPurchaseState(b.m.b.d_2 activity, AuthExtras extra,
	                                      String purchaseToken, String purchaseState)
	{
		final Licence licence = extra.getLicence();
		LicenceState ed = licence;
		if ("statePurchased".equals(purchaseState)) {
			extra.markPurchased();
			ed = licence.withAccount(null);
			ed.setState(purchaseToken, "statePurchased");
			final String message = activity.getString(R.string.app_auth_in_app_purchase_licence_obtained);
			int messageRequestCode = MessageDialog.requestCode;
			final Bundle args = new Bundle();
			args.putString("message", message);
			a_2.c0(activity, MessageDialog.class, args);
		} else {
			extra.markPending();
			ed.setState(purchaseToken, "statePending");
			int pendingRequestCode = PendingDialog.requestCode;
			PurchaseDialog.show(activity, extra, PendingDialog.class, R.string.app_auth_in_app_purchase_button_1,
					R.string.app_auth_in_app_purchase_pending);
		}
		// The device from extra is dereferenced without a check, so the extras must carry one
		// here.
		final BluetoothDevice device = extra.getDevice();
		extra.setLicence(ed.forDevice(device.getAddress()));
		// Authentication runs only for a purchase, and only after the device-bound licence is
		// stored in extra.
		if ("statePurchased".equals(purchaseState))
			DeviceAuthenticator.authenticate(activity, device);
	}
	
	/** Queries the licence purchase; retries up to three times when the billing service times out
	 * or disconnects. */
	public static void checkLicence(Context context, PurchaseCallback callback) {
		// A one-element array lets the anonymous listener change the count, since captured locals
		// must be effectively final. For -3 or -1, the post-increment reads 0, 1 and 2 and
		// retries. The fourth such failure reads 3 and reports "stateCheckFailed". Any other code
		// fails at once without touching the count.
		final int[] playBillingRetryCount = {0};
		InAppPurchase iap = new InAppPurchase(context, SKU_ACC_LICENCE, callback, new SetupListener() {
			@Override
			public void onSetupFinished(int error) {
				/* -3: service timeout, -1: service disconnected */
				if ((error != -3 && error != -1) || playBillingRetryCount[0]++ >= 3) {
					callback.onResult("stateCheckFailed", null);
				} else {
					final Handler handler = AppUtils.handler;
					// Waits 2000 ms on AppUtils.handler. This same listener is passed along, so
					// its counter persists only across setups that report back to it.
					handler.postDelayed(new LicenceCheckRetry(context, callback, this), 2000L);
				}
			}
		});
		
		// queryPurchases runs only after a successful connection; a failed setup is passed to
		// reportError by startConnection.
		iap.startConnection(iap::queryPurchases);
	}
	
	/**
	 * onPurchasesUpdated walks every entry here, so each registered product gets a result, a
	 * queued state or an acknowledge request per query.
	 */
	public final HashMap<String, PurchaseCallback> listeners = new HashMap<>();
	public final List<BillingResult> results = new ArrayList<>();
	public final WeakReference<Activity> activityRef;
	public final SetupListener setupListener;
	public final b_2 billingClient;
	/**
	 * launchBillingFlow calls get on this map without a check, so it must be assigned before any
	 * flow is launched.
	 */
	public HashMap<String, SkuDetails> skuDetailsMap;
	public final List<PurchaseUpdate> purchaseUpdates = new ArrayList<>();
	/**
	 * Counts acknowledgements in flight. onPurchasesUpdated raises it before each acknowledge
	 * call, and disconnectIfIdle(true) lowers it. The connection closes only when it reaches zero.
	 */
	public int pendingRequests;
	
	/** Updates the value of {@link #pendingRequests} then if it is zero, disconnects from Google
	 * Play. */
	public final void disconnectIfIdle(boolean lowerRequestCount) {
		// false only reads the count, as reportError and onPurchasesUpdated do; true lowers it
		// first. Example: with two acknowledgements pending, the first true call leaves 1 and
		// returns, and the second leaves 0 and closes.
		final int pending = lowerRequestCount ? --this.pendingRequests : this.pendingRequests;
		if (pending != 0)
			return;
		final c.a.a.a.c_2 client = (c.a.a.a.c_2) this.billingClient;
		// One try covers all teardown steps, so the first failure is logged and the rest are
		// skipped, while finally still sets the closed state.
		try {
			client.d.a();
			final n connection = client.g;
			if (connection != null) {
				synchronized (connection.b) {
					connection.d = null;
					connection.c_4 = true;
				}
			}
			// Unbinding needs both g and f set; f is cleared afterwards either way.
			if (client.g != null && client.f != null) {
				c.c.b.b.g.h.a_2.a("BillingClient", "Unbinding from service.");
				client.e.unbindService(client.g);
				client.g = null;
			}
			client.f = null;
			final ExecutorService executor = client.r;
			if (executor != null) {
				executor.shutdownNow();
				client.r = null;
			}
		} catch (Exception e) {
			c.c.b.b.g.h.a_2.b("BillingClient", "There was an exception while ending connection: " + e);
		} finally {
			/* Marks the client as closed. */
			client.a = 3;
		}
		// Runs even when teardown threw; the argument may be null for a non-Activity context or a
		// collected activity.
		a_2.U(this.activityRef.get());
		// Posting defers the dispatcher to a later turn of AppUtils.handler, after the current
		// call such as onPurchasesUpdated has returned.
		AppUtils.handler.post(new PurchaseEventDispatcher(this));
	}
	
	/** Stores the received list of purchases in the class-scope lists which will be processed after
	 * this method exits. */
	public final void onPurchasesUpdated(int responseCode, List<Purchase> purchases)
	{
		String err;
		// Code 0 is the success path. responseCode is overwritten with -100 first, so a null list
		// is reported as -100 with "purchases list is null".
		if (responseCode == 0) {
			responseCode = -100;
			if (purchases != null) {
				for (Purchase purchase : purchases) {
					// A purchase whose productId has no registered listener is never delivered; it
					// only adds a -100 entry to results.
					final String skuId = purchase.c.optString("productId");
					if (!this.listeners.containsKey(skuId))
						this.results.add(new BillingResult(-100, "callback returned null for sku=" + skuId));
				}
				for (Map.Entry<String, PurchaseCallback> entry : this.listeners.entrySet()) {
					final String sku = entry.getKey();
					final PurchaseCallback listener = entry.getValue();
					Purchase purchase = null;
					for (Purchase purchase1 : purchases) {
						/* Gets the purchase that corresponds to this callback. */
						if (sku.equals(purchase1.c.optString("productId"))) {
							purchase = purchase1;
							break;
						}
					}
					// A registered product with no matching purchase is reported straight to its
					// listener with a null sku, not queued in purchaseUpdates.
					if (purchase == null) {
						listener.onResult("stateNotPurchased", null);
						continue;
					}
					final PurchaseProcessor processor = new PurchaseProcessor(purchase, listener);
					String state;
					/* A purchase state of 4 marks a pending purchase; anything else counts as purchased. */
					final int purchaseState = purchase.c.optInt("purchaseState", 1) != 4 ? 1 : 2;
					switch (purchaseState) {
					case 2:
						state = "statePending";
						break;
					case 1:
						// A missing "acknowledged" field defaults to true, so only a purchase that
						// explicitly reports false is acknowledged here. Its state is then not
						// recorded in this loop; the processor goes to AcknowledgeListener
						// instead.
						if (!processor.purchase.c.optBoolean("acknowledged", true)) {
							final String purchaseToken = processor.purchase.a();
							if (purchaseToken == null)
								throw new IllegalArgumentException("Purchase token must be set");
							final c.a.a.a.a_2 p = new c.a.a.a.a_2();
							p.a = purchaseToken;
							// Raised before the request so the disconnectIfIdle(false) after the
							// loop sees a nonzero count and keeps the connection open.
							++InAppPurchase.this.pendingRequests;
							final AcknowledgeListener acknowledgeListener = new AcknowledgeListener(processor);
							final c.a.a.a.c_2 client = (c.a.a.a.c_2) InAppPurchase.this.billingClient;
							final c.a.a.a.f_2 ackResult;
							// Each early failure calls acknowledgeListener.a with a fixed result,
							// so the listener sees one outcome on every path. Only a non-null
							// future from client.e leaves it to the submitted task, with 30000 as
							// the timeout, and moves on.
							if (!client.a()) {
								ackResult = c.a.a.a.o.l;
							} else if (TextUtils.isEmpty(p.a)) {
								c.c.b.b.g.h.a_2.b("BillingClient", "Please provide a valid purchase token.");
								ackResult = c.a.a.a.o.i;
							} else if (!client.l) {
								ackResult = c.a.a.a.o.b;
							} else {
								if (client.e(new c.a.a.a.w(client, p, acknowledgeListener), 30000L,
										new c.a.a.a.x(acknowledgeListener)) != null)
									continue;
								ackResult = client.b();
							}
							acknowledgeListener.a(ackResult);
							continue;
						}
						state = "statePurchased";
						break;
					default:
						state = "stateNotPurchased";
					}
					processor.recordState(state);
				}
				
				// The count is left unchanged, so the connection closes here only when no
				// acknowledgement was started in the loop.
				disconnectIfIdle(false);
				return;
			}
			err = "purchases list is null";
		} else {
			/* The item is already owned. */
			if (responseCode == 7) {
				// Code 7 triggers a fresh query instead of an error, so the existing purchase
				// still reaches its listener through the success path.
				this.queryPurchases();
				return;
			}
			err = "handlePurchases()";
		}
		// Both failure branches end here, and reportError also attempts the disconnect.
		reportError(responseCode, err);
	}
	
	/** Launches the billing flow for the specified {@code sku} and reports an error if it could
	 * not be started. */
	public final void launchBillingFlow(Activity activity, String sku) {
		// An unknown sku is reported as -100 rather than thrown.
		final SkuDetails skuDetails = this.skuDetailsMap.get(sku);
		if (skuDetails != null) {
			// The list always holds this one entry, so the multi-item branches below do not apply
			// to it.
			final ArrayList<SkuDetails> skuDetailsList = new ArrayList<>();
			skuDetailsList.add(skuDetails);
			if (skuDetailsList.isEmpty())
				throw new IllegalArgumentException("SkuDetails must be provided.");
			for (int i = 0; i < skuDetailsList.size(); i++) {
				if (skuDetailsList.get(i) == null)
					throw new IllegalArgumentException("SKU cannot be null.");
			}
			if (skuDetailsList.size() > 1) {
				final SkuDetails first = skuDetailsList.get(0);
				final String skuType = first.b();
				for (int i = 0; i < skuDetailsList.size(); i++) {
					final SkuDetails other = skuDetailsList.get(i);
					if (!skuType.equals("play_pass_subs") && !other.b().equals("play_pass_subs")
							&& !skuType.equals(other.b()))
						throw new IllegalArgumentException("SKUs should have the same type.");
				}
				final String packageName = first.c();
				for (int i = 0; i < skuDetailsList.size(); i++) {
					final SkuDetails other = skuDetailsList.get(i);
					if (!skuType.equals("play_pass_subs") && !other.b().equals("play_pass_subs")
							&& !packageName.equals(other.c()))
						throw new IllegalArgumentException("All SKUs must have the same package name.");
				}
			}
			/* Sets the SKU details and starts the billing flow. */
			final c.a.a.a.e_2 p = new c.a.a.a.e_2();
			// True when the first entry's c() is non-empty, and that alone makes hasExtraParams
			// true further down.
			p.a = !skuDetailsList.get(0).c().isEmpty();
			p.b = null;
			p.e = null;
			p.c = null;
			p.d = null;
			p.f = 0;
			p.g = skuDetailsList;
			p.h = false;
			final c.a.a.a.c_2 client = (c.a.a.a.c_2) this.billingClient;
			c.a.a.a.f_2 result;
			// The labelled blocks route outcomes. break notifyListener passes result to client.d,
			// then to reportError if its code is nonzero. break done skips client.d, because that
			// call already happened or the flow started. break serviceDisconnected, or an invalid
			// connection, sets o.l.
			done: {
				notifyListener: {
					serviceDisconnected: {
						if (client.a()) {
							final ArrayList items = new ArrayList<>();
							items.addAll(p.g);
							final SkuDetails first = (SkuDetails) items.get(0);
							final String skuType = first.b();
							// Each capability check logs and picks a fixed result without
							// contacting the service.
							if (skuType.equals("subs") && !client.h) {
								c.c.b.b.g.h.a_2.b("BillingClient", "Current client doesn't support subscriptions.");
								result = c.a.a.a.o.n;
								break notifyListener;
							}
							final String oldSku = p.c;
							if (oldSku != null && !client.i) {
								c.c.b.b.g.h.a_2.b("BillingClient",
										"Current client doesn't support subscriptions update.");
								result = c.a.a.a.o.o;
								break notifyListener;
							}
							final boolean hasExtraParams = p.h || p.b != null || p.e != null || p.f != 0 || p.a;
							if (hasExtraParams && !client.k) {
								c.c.b.b.g.h.a_2.b("BillingClient",
										"Current client doesn't support extra params for buy intent.");
								result = c.a.a.a.o.g;
								break notifyListener;
							}
							if (items.size() > 1 && !client.p) {
								c.c.b.b.g.h.a_2.b("BillingClient",
										"Current client doesn't support multi-item purchases.");
								result = c.a.a.a.o.p;
								break notifyListener;
							}
							// Joins the items' string forms for the log lines, e.g. two items give
							// "A, B".
							String skuList = "";
							for (int i = 0; i < items.size(); i++) {
								skuList = skuList + items.get(i);
								if (i < items.size() - 1)
									skuList = skuList.concat(", ");
							}
							c.c.b.b.g.h.a_2.a("BillingClient",
									"Constructing buy intent for " + skuList + ", item type: " + skuType);
							final Callable callable;
							if (client.k) {
								final Bundle extras = new Bundle();
								extras.putString("playBillingLibraryVersion", client.b);
								if (p.f != 0)
									extras.putInt("prorationMode", p.f);
								if (!TextUtils.isEmpty(p.b))
									extras.putString("accountId", p.b);
								if (!TextUtils.isEmpty(p.e))
									extras.putString("obfuscatedProfileId", p.e);
								if (p.h)
									extras.putBoolean("vr", true);
								if (!TextUtils.isEmpty(p.c))
									extras.putStringArrayList("skusToReplace",
											new ArrayList<>(Arrays.asList(new String[]{p.c})));
								if (!TextUtils.isEmpty(p.d))
									extras.putString("oldSkuPurchaseToken", p.d);
								if (!TextUtils.isEmpty(null))
									extras.putString("oldSkuPurchaseId", null);
								if (!TextUtils.isEmpty(null))
									extras.putString("paymentsPurchaseParams", null);
								if (client.l && client.q)
									extras.putBoolean("enablePendingPurchases", true);
								final ArrayList<String> skuDetailsTokens = new ArrayList<>();
								final ArrayList<String> offerIdTokens = new ArrayList<>();
								final ArrayList<String> offerIds = new ArrayList<>();
								final ArrayList<Integer> offerTypes = new ArrayList<>();
								boolean hasOfferIdToken = false;
								boolean hasOfferId = false;
								boolean hasOfferType = false;
								for (int i = 0; i < items.size(); i++) {
									final SkuDetails details = (SkuDetails) items.get(i);
									// The offer lists get one entry per item, empty or 0 when
									// absent, so they stay index-aligned. Each list is sent only
									// if some entry is non-empty or nonzero. skuDetailsTokens
									// keeps only non-empty tokens.
									if (!details.b.optString("skuDetailsToken").isEmpty())
										skuDetailsTokens.add(details.b.optString("skuDetailsToken"));
									String offerIdToken = "";
									// Malformed JSON in details.a leaves the token as an empty
									// string instead of failing.
									try {
										offerIdToken = new JSONObject(details.a).optString("offer_id_token");
									} catch (JSONException ignored) {}
									final String offerId = details.b.optString("offer_id");
									final int offerType = details.b.optInt("offer_type");
									offerIdTokens.add(offerIdToken);
									hasOfferIdToken |= !TextUtils.isEmpty(offerIdToken);
									offerIds.add(offerId);
									hasOfferId |= !TextUtils.isEmpty(offerId);
									offerTypes.add(offerType);
									hasOfferType |= offerType != 0;
								}
								if (!skuDetailsTokens.isEmpty())
									extras.putStringArrayList("skuDetailsTokens", skuDetailsTokens);
								if (hasOfferIdToken) {
									// An offer token without client.n support aborts the launch
									// with o.h rather than dropping the token.
									if (!client.n) {
										result = c.a.a.a.o.h;
										break notifyListener;
									}
									extras.putStringArrayList("SKU_OFFER_ID_TOKEN_LIST", offerIdTokens);
								}
								if (hasOfferId)
									extras.putStringArrayList("SKU_OFFER_ID_LIST", offerIds);
								if (hasOfferType)
									extras.putIntegerArrayList("SKU_OFFER_TYPE_LIST", offerTypes);
								final boolean hasSkuPackageName;
								if (!TextUtils.isEmpty(first.c())) {
									extras.putString("skuPackageName", first.c());
									hasSkuPackageName = true;
								} else
									hasSkuPackageName = false;
								if (!TextUtils.isEmpty(null))
									extras.putString("accountName", null);
								if (items.size() > 1) {
									final ArrayList<String> additionalSkus = new ArrayList<>(items.size() - 1);
									final ArrayList<String> additionalSkuTypes = new ArrayList<>(items.size() - 1);
									// Index 0 is the primary item, so only items from index 1 go
									// into additionalSkus and additionalSkuTypes.
									for (int i = 1; i < items.size(); i++) {
										additionalSkus.add(((SkuDetails) items.get(i)).a());
										additionalSkuTypes.add(((SkuDetails) items.get(i)).b());
									}
									extras.putStringArrayList("additionalSkus", additionalSkus);
									extras.putStringArrayList("additionalSkuTypes", additionalSkuTypes);
								}
								// PROXY_PACKAGE comes from the launching activity's intent; an
								// unknown package sends "package not found" as its version.
								if (!TextUtils.isEmpty(activity.getIntent().getStringExtra("PROXY_PACKAGE"))) {
									final String proxyPackage = activity.getIntent().getStringExtra("PROXY_PACKAGE");
									extras.putString("proxyPackage", proxyPackage);
									try {
										extras.putString("proxyPackageVersion",
												client.e.getPackageManager().getPackageInfo(proxyPackage, 0).versionName);
									} catch (PackageManager.NameNotFoundException e) {
										extras.putString("proxyPackageVersion", "package not found");
									}
								}
								// Worked choice: client.o_2 with a package name yields 15;
								// otherwise client.l yields 9, then p.h yields 7, else 6. Here p.h
								// is false, so without client.l the value is 6.
								final int apiVersion = client.o_2 && hasSkuPackageName ? 15 : client.l ? 9 : p.h ? 7 : 6;
								callable = new c.a.a.a.a0(client, apiVersion, first, skuType, p, extras);
							} else {
								// b0 is chosen only when an old sku is set; p.c is null here, so g
								// is used.
								callable = oldSku != null ? new b0(client, p, first)
										: new c.a.a.a.g(client, first, skuType);
							}
							// Waits at most 5000 ms. A timeout or cancellation sets o.m, and any
							// other exception breaks out to o.l.
							final Future future = client.e(callable, 5000L, null);
							try {
								final Bundle buyIntentBundle = (Bundle) future.get(5000L, TimeUnit.MILLISECONDS);
								final int responseCode = c.c.b.b.g.h.a_2.d(buyIntentBundle, "BillingClient");
								final String debugMessage = c.c.b.b.g.h.a_2.e(buyIntentBundle, "BillingClient");
								// A nonzero code from the bundle goes to client.d here and is
								// reported after the blocks with the bundle's own debug message.
								if (responseCode != 0) {
									c.c.b.b.g.h.a_2.b("BillingClient",
											"Unable to buy item, Error response code: " + responseCode);
									result = new c.a.a.a.f_2();
									result.a = responseCode;
									result.b = debugMessage;
									client.d(result);
									break done;
								}
								// The PendingIntent travels to ProxyBillingActivity. The purchase
								// outcome arrives later, not from this method, and result o.k
								// skips client.d.
								final Intent intent = new Intent(activity, ProxyBillingActivity.class);
								intent.putExtra("BUY_INTENT", (PendingIntent) buyIntentBundle.getParcelable("BUY_INTENT"));
								activity.startActivity(intent);
							} catch (TimeoutException | CancellationException e) {
								c.c.b.b.g.h.a_2.b("BillingClient",
										"Time out while launching billing flow: ; for sku: " + skuList
										+ "; try to reconnect");
								result = c.a.a.a.o.m;
								break notifyListener;
							} catch (Exception e) {
								c.c.b.b.g.h.a_2.b("BillingClient",
										"Exception while launching billing flow: ; for sku: " + skuList
										+ "; try to reconnect");
								break serviceDisconnected;
							}
							result = c.a.a.a.o.k;
							break done;
						}
					}
					result = c.a.a.a.o.l;
				}
				client.d(result);
			}
			if (result.a != 0)
				this.reportError(result.a, result.b);
		} else
			this.reportError(-100, "sku not found in sku details map, sku=" + sku);
	}
	
	/** Queries the Google Play Billing Library regarding the product purchases. */
	public final void queryPurchases() {
		final c.a.a.a.c_2 client = (c.a.a.a.c_2) this.billingClient;
		Purchase.a_2 result;
		// An invalid connection gives o.l without contacting the service.
		if (!client.a()) {
			result = new Purchase.a_2(c.a.a.a.o.l, null);
		} else if (TextUtils.isEmpty("inapp")) {
			c.c.b.b.g.h.a_2.b("BillingClient", "Please provide a valid SKU type.");
			result = new Purchase.a_2(c.a.a.a.o.f, null);
		} else {
			// The query runs through client.e and is awaited at most 5000 ms. A timeout or
			// cancellation maps to o.m and any other failure to o.j.
			final Future future = client.e(new c.a.a.a.h(client, "inapp"), 5000L, null);
			try {
				result = (Purchase.a_2) future.get(5000L, TimeUnit.MILLISECONDS);
			} catch (TimeoutException | CancellationException e) {
				result = new Purchase.a_2(c.a.a.a.o.m, null);
			} catch (Exception e) {
				result = new Purchase.a_2(c.a.a.a.o.j, null);
			}
		}
		// Every outcome goes through onPurchasesUpdated, with result.b.a as the code and result.a
		// as the list. That method reports failures, handles code 7 and attempts the disconnect.
		this.onPurchasesUpdated(result.b.a, result.a);
	}
	
	/** Shows a progress dialog and connects to the Google Play billing service.
	 * @param callback the callback that will run after the connection to Google Play is
	 *                 established.
	 */
	public final void startConnection(final SuccessCallback callback) {
		// Receives activityRef.get(), which is null for a non-Activity context.
		a_2.f0(this.activityRef.get());
		// Code 0 runs callback.onSuccess; anything else goes to reportError, which may close the
		// client. On the bind path this listener goes to client.g instead of being called here.
		final c.a.a.a.d_2 listener = new c.a.a.a.d_2() {
			@Override
			public void a(c.a.a.a.f_2 billingResult) {
				final int responseCode = billingResult.a;
				if (responseCode == 0)
					callback.onSuccess();
				else
					InAppPurchase.this.reportError(responseCode, billingResult.b);
			}
		};
		final c.a.a.a.c_2 client = (c.a.a.a.c_2) this.billingClient;
		c.a.a.a.f_2 result;
		// The log texts give the states: 1 is a connect in progress and 3 is a closed client. A
		// closed client cannot reconnect.
		if (client.a()) {
			c.c.b.b.g.h.a_2.a("BillingClient", "Service connection is valid. No need to re-initialize.");
			result = c.a.a.a.o.k;
		} else {
			final int state = client.a;
			if (state == 1) {
				c.c.b.b.g.h.a_2.b("BillingClient", "Client is already in the process of connecting to billing service.");
				result = c.a.a.a.o.d;
			} else if (state == 3) {
				c.c.b.b.g.h.a_2.b("BillingClient",
						"Client was already closed and can't be reused. Please create another instance.");
				result = c.a.a.a.o.l;
			} else {
				// Marked as connecting before binding; every failure below resets it to 0 so a
				// later call may try again.
				client.a = 1;
				final s broadcastManager = client.d;
				final r receiver = broadcastManager.b;
				final Context context = broadcastManager.a;
				final IntentFilter filter = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");
				// The flag keeps the PURCHASES_UPDATED receiver from being registered twice across
				// repeated connects.
				if (!receiver.b) {
					context.registerReceiver(receiver.c_4.b, filter);
					receiver.b = true;
				}
				c.c.b.b.g.h.a_2.a("BillingClient", "Starting in-app billing setup.");
				client.g = new n(client, listener);
				final Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
				intent.setPackage("com.android.vending");
				final List<ResolveInfo> services = client.e.getPackageManager().queryIntentServices(intent, 0);
				// Only the first resolved service is tried, and only if it belongs to
				// com.android.vending and has a name.
				if (services != null && !services.isEmpty()) {
					final ServiceInfo serviceInfo = services.get(0).serviceInfo;
					if (serviceInfo != null) {
						final String packageName = serviceInfo.packageName;
						final String name = serviceInfo.name;
						final String message;
						if ("com.android.vending".equals(packageName) && name != null) {
							final ComponentName component = new ComponentName(packageName, name);
							final Intent bindIntent = new Intent(intent);
							bindIntent.setComponent(component);
							bindIntent.putExtra("playBillingLibraryVersion", client.b);
							// A successful bind returns without calling the listener, which was
							// handed to client.g above.
							if (client.e.bindService(bindIntent, client.g, 1)) {
								c.c.b.b.g.h.a_2.a("BillingClient", "Service was bonded successfully.");
								return;
							}
							message = "Connection to Billing service is blocked.";
						} else {
							message = "The device doesn't have valid Play Store.";
						}
						c.c.b.b.g.h.a_2.b("BillingClient", message);
					}
				}
				client.a = 0;
				c.c.b.b.g.h.a_2.a("BillingClient", "Billing service unavailable on device.");
				result = c.a.a.a.o.c;
			}
		}
		// Reached on every path except a successful bind, including an already-valid connection,
		// which passes o.k.
		listener.a(result);
	}
	
	/** Records an error, then disconnects from Google Play if no request is pending. */
	public final void reportError(int responseCode, String debugMessage) {
		// Records first, then tries to disconnect; while acknowledgements are outstanding the
		// connection stays open until the count reaches zero.
		this.results.add(new BillingResult(responseCode, debugMessage));
		this.disconnectIfIdle(false);
	}
	
}
