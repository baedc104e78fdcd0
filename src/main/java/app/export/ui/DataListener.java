/*
 * Callback a playback calls with its own state, after a seek has repositioned it.
 */
package app.export.ui;

public interface DataListener {

    void onUpdate(PlaybackSync playback);

}
