/*
 * A two-step runnable. The kind 1 instance only starts a named thread that runs a kind 0 copy with
 * the same context. The profile write itself therefore never runs on the thread that ran kind 1.
 */
package app.profile;

import android.content.Context;

import androidx.profileinstaller.ProfileInstaller;

/**
 * Writes the app's baseline profile through the served androidx.profileinstaller: kind 1 (posted a
 * few seconds after start-up) starts a background thread that runs kind 0, which writes it.
 */
public final class ProfileInstallTask implements Runnable {
    public final Context context;
    public final int kind;

    public ProfileInstallTask(Context context, int kind) {
        this.context = context;
        this.kind = kind;
    }

    @Override
    public final void run() {
        // Any kind other than 1 writes the profile directly on the current thread.
        if (this.kind == 1) {
            new Thread(new ProfileInstallTask(this.context, 0), "Melmeza_ProfileInstaller").start();
        } else {
            ProfileInstaller.writeProfile(this.context);
        }
    }
}
