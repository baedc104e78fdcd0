/*
 * Imports a picked profile file as a new profile. The source is opened twice: the first parse only
 * captures the profile name, and the second parses the settings into a PreferenceTree rooted at
 * the profile list. After the root passes its checks, a profile is added under that name, and the
 * appliers of the single root entry write into one editor, which is applied once. Any exception
 * deletes the profile just added, if there is one, and shows a failure toast. The callback runs
 * only when imported was set.
 */
package app.profile;

import android.content.Context;
import android.content.SharedPreferences;

import app.connectivity.NetworkConnectivityMonitor;
import app.core2.MultiModeHelper;
import app.display.GaugeLayoutHelper;
import app.dispatch.MultiRoleHolder;
import app.listeners.ProxyDelegate;
import app.log.Logger2;
import app.maps.loader.MapsHelper;
import app.parcel2.ParcelHelper;
import app.prefs.CarPreferenceBase;
import app.prefs.PreferenceBase;
import tasks.Callback;
import app.ui.util.AppUtils;
import app.ui.util.PickListener;
import app.ui.util.UiUtils;

import net.melmeza.melmeza.R;

import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class ProfileImportTask extends PickListener {

  public final CarPreferenceFactory rootManager;
  public final Callback onDone;
  public PreferenceTree tree;

  public ProfileImportTask(CarPreferenceFactory rootManager, Callback callback2) {
    // The flag passed to PickListener is true exactly when no callback is given.
    super(callback2 == null);
    this.rootManager = rootManager;
    this.onDone = callback2;
  }

  @Override
  public final String[] getMimeTypes() {
    return new String[] { "prof-name" };
  }

  @Override
  public final void onPicked(NetworkConnectivityMonitor importTask) {
    boolean imported = false;
    Context context = MapsHelper.app;
    CarPreferenceBase manager = null;
    String keyPrefix = null;
    try {
      // first pass reads only the profile name
      String profileName;
      // openInputStream2 is called once per pass, so the source must be readable twice.
      InputStream nameStream = importTask.openInputStream2();
      try {
        // One-slot array that ProxyDelegate fills as an out-parameter; if parsing never fills it,
        // the name stays null and the import fails.
        String[] nameHolder = new String[] { null };
        ParcelHelper.parseXmlTags(nameStream, new ProxyDelegate(nameHolder, 3));
        profileName = nameHolder[0];
      } catch (Throwable error) {
        // A close error is attached as suppressed, so the parse error is the one reported.
        try {
          nameStream.close();
        } catch (Throwable closeError) {
          error.addSuppressed(closeError);
        }
        throw error;
      }
      nameStream.close();
      if (profileName == null) {
        throw new IllegalStateException("profile name is null");
      }

      // second pass reads the settings themselves
      InputStream stream = importTask.openInputStream2();
      try {
        // Only bindings whose type is a PreferenceBase subclass reach the parser's name-to-class
        // map, while PreferenceTree receives the full settings map.
        HashMap settings = GaugeLayoutHelper.buildSettingsMap();
        HashMap types = new HashMap();
        Iterator iterator = settings.entrySet().iterator();

        while (iterator.hasNext()) {
          ClassBinding binding = (ClassBinding) ((Map.Entry) iterator.next()).getValue();
          if (PreferenceBase.class.isAssignableFrom(binding.type)) {
            types.put(binding.name, binding.type);
          }
        }

        CarPreferenceBase root = this.rootManager;
        if (root == null) {
          manager = new CarPreferenceFactory(context);
        } else {
          manager = root;
        }

        this.tree = new PreferenceTree(null, manager, settings);
        ParcelHelper.parseXmlTags(stream, new MultiRoleHolder(this, types, context, settings, 3, false));
        PreferenceTree rootNode = this.tree;
        // The root must be exactly the profile list, not a subclass.
        if (rootNode.type != CarPreferenceFactory.class) {
          throw new InvalidClassException("root manager class mismatch");
        }

        ConditionalEntry[] persistGroups = rootNode.entries;
        if (persistGroups == null || persistGroups.length != 1) {
          throw new IllegalStateException("persist groups null or len mismatch");
        }

        // The profile is added only after both checks pass, so a malformed file creates nothing;
        // from here on a failure deletes keyPrefix.
        keyPrefix = manager.add(profileName);
        MultiModeHelper helper = new MultiModeHelper(context, 6);
        // Every applier writes through this one editor, which the single apply below commits. If
        // an applier throws, apply is never reached, and the catch removes the added profile.
        SharedPreferences.Editor editor = ((SharedPreferences)helper.secondary).edit();
        ConditionalEntry entry = persistGroups[0];
        PreferenceApplier[] appliers = entry.appliers;
        int i = appliers.length;
        for (int j = 0; j < i; ++j) {
          appliers[j].apply(helper, editor, keyPrefix);
        }

        editor.apply();
        Logger2.info("Profile imported successfully: " + profileName);
        // The success toast appears only when the PickListener flag multiple is set.
        if (super.multiple) {
          UiUtils.toast(
              String.format(context.getString(R.string.q_), "\"" + profileName + "\""), true);
        }
      } catch (Throwable error) {
        try {
          stream.close();
        } catch (Throwable closeError) {
          error.addSuppressed(closeError);
        }

        throw error;
      }

      // This is set before the final close, so it stays true even if that close throws and the
      // catch runs.
      imported = true;
      stream.close();
    } catch (Exception error) {
      // drop whatever part of the profile was already written
      if (manager != null && keyPrefix != null) {
        manager.delete(keyPrefix);
      }
      // Every exception shows the failure toast; only an IOException is also passed to
      // AppUtils.logException.
      UiUtils.toastResource(R.string.q8, true);
      Logger2.info("Profile import failed: " + error);
      if (error instanceof IOException) {
        AppUtils.logException(error);
      }

      error.toString();
    }

    if (imported) {
      Callback task = this.onDone;
      if (task != null) {
        task.run();
      }
    }
  }
}
