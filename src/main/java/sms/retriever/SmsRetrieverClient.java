/*
 * Abstract l_2 subclass whose instances share one static i_2 built from the name
 * "SmsRetriever.API", a b_2 made with 9, and an h instance. The Activity constructor passes the
 * activity twice, and the Context constructor passes null second.
 */
package sms.retriever;

import A2.b_2;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.common.api.e_2;
import com.google.android.gms.common.api.h;
import com.google.android.gms.common.api.i_2;
import com.google.android.gms.common.api.k_2;
import com.google.android.gms.common.api.l_2;

public abstract class SmsRetrieverClient extends l_2 {
   private static final h clientKey = new h();
   private static final com.google.android.gms.common.api.a_2 clientAdapter = new b_2(9);
   private static final i_2 smsApi;

   static {
      // Static initializers run in textual order, so clientAdapter and clientKey are already set
      // here; moving this block above them would pass nulls.
      smsApi = new i_2("SmsRetriever.API", clientAdapter, clientKey);
   }

   public SmsRetrieverClient(Activity activity) {
      super(activity, activity, smsApi, e_2.p, k_2.c);
   }

   public SmsRetrieverClient(Context context) {
      super(context, null, smsApi, e_2.p, k_2.c);
   }
}
