/*
 * A two-level LevelListDrawable that swaps between a play icon and a pause icon.
 */
package drawable;

import android.content.Context;
import android.graphics.drawable.LevelListDrawable;

import androidx.core.content.ContextCompat;

/**
 * The play button of the datalog screen: selectDrawable(0) shows the play icon (playback
 * stopped), selectDrawable(1) the pause icon (playing).
 */
public final class PlayPauseDrawable extends LevelListDrawable {
    public PlayPauseDrawable(Context context, int pauseIcon, int playIcon) {
        // Level 0 gets the play icon and level 1 the pause icon, although the constructor takes
        // the pause icon first.
        addLevel(0, 0, ContextCompat.getDrawable(context, playIcon));
        addLevel(1, 1, ContextCompat.getDrawable(context, pauseIcon));
        // Shows the play icon until another level is selected.
        selectDrawable(0);
    }
}
