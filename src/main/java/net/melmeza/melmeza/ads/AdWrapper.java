/*
 * Holds one AdContainer reference in a final field.
 */
package net.melmeza.melmeza.ads;

import banner.AdContainer;

public final class AdWrapper {

    public final AdContainer ad;

    public AdWrapper(AdContainer ad) {
        this.ad = ad;
    }
}
