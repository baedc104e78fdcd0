/*
 * Builds a client around a d_2 wrapper of the platform TopicsManager, choosing the wrapper by
 * extension version, and starts topic fetches through it. create reads that version through
 * q0.a_2.a only on SDK 30 or later and treats older releases as version 0. Version 5 or higher
 * wraps the manager with 1, exactly 4 wraps it with 0, and anything lower makes create return
 * null. fetchTopics hands a FetchTopicsJob built from this client and the request to F_2 and
 * com.bumptech.glide.d_2, and returns the O3.a_2 they produce.
 */
package topics;

import B4.F_2;
import B4.N_2;

import G4.o_2;

import android.adservices.topics.TopicsManager;
import android.content.Context;
import android.os.Build;

import s4.h;

import v0.d_2;
import v0.f_2;

public final class TopicsClient {
   public final f_2 topicsService;

   public TopicsClient(f_2 topicsService) {
      this.topicsService = topicsService;
   }

   public static final TopicsClient create(Context context) {
      h.e(context, "context");
      int sdkInt = Build.VERSION.SDK_INT;
      q0.a_2 versionInfo = q0.a_2.a;
      int fallbackVersion = 0;
      int extensionVersion;
      if (sdkInt >= 30) {
         extensionVersion = versionInfo.a();
      } else {
         extensionVersion = 0;
      }

      d_2 service;
      if (extensionVersion >= 5) {
         Object systemService = context.getSystemService(TopicsManager.class);
         h.d(systemService, "context.getSystemService…opicsManager::class.java)");
         TopicsManager manager = (TopicsManager)systemService;
         service = new d_2(manager, 1);
      } else {
         // Reached only for versions below 5, so this second read selects the mode-0 wrapper only
         // when it gives exactly 4.
         if (sdkInt >= 30) {
            extensionVersion = versionInfo.a();
         } else {
            extensionVersion = fallbackVersion;
         }

         if (extensionVersion == 4) {
            Object systemService = context.getSystemService(TopicsManager.class);
            h.d(systemService, "context.getSystemService…opicsManager::class.java)");
            TopicsManager manager = (TopicsManager)systemService;
            service = new d_2(manager, 0);
         } else {
            service = null;
         }
      }

      // No wrapper means a null client; e.g. on SDK 29 the version is taken as 0 and create
      // returns null, so callers must check.
      TopicsClient client;
      if (service != null) {
         client = new TopicsClient(service);
      } else {
         client = null;
      }

      return client;
   }

   public O3.a_2 fetchTopics(v0.a_2 request) {
      h.e(request, "request");
      I4.d_2 dispatcher = N_2.a;
      return com.bumptech.glide.d_2.c(F_2.c(F_2.b(o_2.a), new FetchTopicsJob(this, request, null)));
   }
}
