/*
 * An IntPreference that stores one request's queue level, with its key built by a_2.k from the
 * task id and "queueLevel". The second constructor uses the request's name as the id. Its default
 * is the level set for the request's id in the holder's config, or config.size when that id has no
 * entry.
 */
package app.queue;

import app.requests.ObdRequest;

import android.content.Context;

import androidx.annotation.NonNull;


import net.melmeza.melmeza.preferences.IntPreference;

public class LevelPreference extends IntPreference {
  public LevelPreference(Context context, String taskId, int defaultLevel) {
    super(context, com.google.android.gms.internal.ads.a_2.k(taskId, "queueLevel"), defaultLevel);
  }

  public LevelPreference(@NonNull final Context context, @NonNull final ObdRequest item, @NonNull QueueHolder holder) {
    this(
        context,
        item.getName(),
        holder.config.levels.get(item.id, holder.config.size));
  }
}
