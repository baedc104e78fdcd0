/*
 * Holds account or licence data as a JSON store that subclasses read and the flow writes. It adds
 * purchase receipts to the store and saves it under a device address through CoreUtils.
 */
package app.auth;

import org.json.JSONException;

import app.maps.loader.MapsHelper;
import app.core.CoreUtils;
import net.melmeza.melmeza.system.SafeJsonObject;

public abstract class TokenHolder {

    public final SafeJsonObject store;
    public int type;

    public TokenHolder(SafeJsonObject bundle) {
        this.type = 0;
        this.store = bundle;
    }

    /**
     * Type 1 accepts null data and starts with an empty store; every other type is stored as 0 and
     * parses the data.
     */
    public TokenHolder(String data, int type) {
        this.type = type;
        switch (type) {
            case 1:
                if (data != null) {
                    this.store = SafeJsonObject.parseOrEmpty(data);
                } else {
                    this.store = new SafeJsonObject();
                }
                return;
            default:
                // same as the JSON constructor, which resets the type
                this.type = 0;
                this.store = SafeJsonObject.parseOrEmpty(data);
        }
    }

    /**
     * Returns null instead of throwing when the key is missing.
     */
    public String getString(String key) {
        try {
            return store.getString(key);
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * The purchase time is stored in seconds, not milliseconds.
     */
    public void savePurchase(String token, String state, String orderId) {
        SafeJsonObject json = this.store;
        json.putSafe(token, "purchase_token");
        json.putSafe(state, "purchase_state");
        json.putSafe(orderId, "purchase_order_id");
        json.putLongSafe(System.currentTimeMillis() / 1000L,"purchase_time");
    }

    /**
     * Copies receipt fields only when the source has a purchase token; a missing source time is
     * stored as -1.
     */
    public void saveReceipt(AuthInfo profile) {
        String token = profile.getString("purchase_token");
        if (token != null) {
            SafeJsonObject json = this.store;
            json.putSafe(token, "purchase_token");
            json.putSafe(profile.getString("purchase_state"), "purchase_state");
            json.putSafe(profile.getString("purchase_order_id"), "purchase_order_id");
            json.putLongSafe(
                profile.store.optLong("purchase_time", -1L),
                "purchase_time"
            );
        }
    }

    /**
     * Returns the exact JSON text it stored under the address.
     */
    public String persist(String address) {
        String data = this.store.toString();
        CoreUtils.storeProfileValue(MapsHelper.app, address, data);
        return data;
    }

    @Override
    public final String toString() {
        // Every type gives the same JSON text of the store.
        switch (this.type) {
            case 0:
                return store.toString();
            default:
                return store.toString();
        }
    }
}
