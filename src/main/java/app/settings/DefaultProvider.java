/*
 * Supplies a new StorageImpl on every zzb call and keeps no state between calls.
 */
package app.settings;

import com.google.android.gms.internal.ads.zzhii;

public final class DefaultProvider implements zzhii {
    @Override
    public final Object zzb() {
        StorageImpl storageImpl = new StorageImpl();
        return storageImpl;
    }
}
