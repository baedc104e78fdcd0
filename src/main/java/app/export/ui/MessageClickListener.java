/*
 * Click listener holding a string resource id; on click it resolves that string with the clicked
 * view's context and passes the context and text to d_2.p.
 */
package app.export.ui;

import android.content.Context;
import android.view.View;

public final class MessageClickListener implements View.OnClickListener {
    public final int messageRes;

    public MessageClickListener(int messageRes) {
        this.messageRes = messageRes;
    }

    @Override
    public final void onClick(View view) {
        Context context = view.getContext();
        com.bumptech.glide.d_2.p(context, context.getString(this.messageRes));
    }
}
