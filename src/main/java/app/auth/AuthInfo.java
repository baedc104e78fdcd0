/*
 * Reads licence data kept in a JSON store: its expiry, whether a device id is in the "ids" or
 * "trials" array, and whether required fields are present. It can also build a fresh holder that
 * keeps only the token as a local copy.
 */
package app.auth;

import java.util.Objects;

import org.json.JSONArray;

import net.melmeza.melmeza.system.SafeJsonObject;

public final class AuthInfo extends TokenHolder {

    public AuthInfo(String data, int type) {
        super(data, type);
    }

    public AuthInfo(SafeJsonObject bundle) {
        super(bundle);
    }

    /**
     * True when "expire" is later than now; a missing value reads as -1 and gives false.
     */
    public boolean isExpired() {
        return this.store.optLong("expire", -1L) > System.currentTimeMillis();
    }

    /**
     * A missing array throws NullPointerException rather than returning false, and step 6 relies
     * on that for "trials".
     */
    public boolean containsId(String key, String target) {
        JSONArray ids = this.store.optJSONArray(key);
        Objects.requireNonNull(ids);
        int length = ids.length();
        for (int i = 0; i < length; i++) {
            String id = ids.optString(i);
            if (target.equals(id)) return true;
        }
        return false;
    }

    /**
     * Only mode 0 is checked; any other mode returns false.
     */
    public boolean isIncomplete(int mode) {
        if (mode != 0) return false;
        SafeJsonObject store = this.store;
        return store.optJSONArray("ids") == null ||
            store.optJSONArray("trials") == null ||
            store.optString("token").isEmpty();
    }

    /**
     * Passing null stores only "token_local"; the set time is in seconds.
     */
    public AuthInfo copyWithLocalToken(Long expireTime) {
        AuthInfo opt = new AuthInfo("", 0);
        String token = this.store.optString("token");
        SafeJsonObject bundle = opt.store;
        bundle.putSafe(token, "token_local");
        if (expireTime != null) {
            bundle.putLongSafe(expireTime,"token_local_exp_time");
            bundle.putLongSafe(System.currentTimeMillis() / 1000L,"token_local_set_time");
        }
        return opt;
    }
}
