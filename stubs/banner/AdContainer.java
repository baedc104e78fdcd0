/*
 * Stand-in for the banner ad container (the ads SDK, play-services-ads, is not in this build): no
 * ad is shown, the ad slot is hidden.
 */
package banner;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

public final class AdContainer {
    public AdContainer(Activity activity, ViewGroup slot) {
        slot.setVisibility(View.GONE);
    }
}
