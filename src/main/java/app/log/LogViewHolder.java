/*
 * Holds the time and message text views of one inflated log row, looked up by resource id, so
 * MultiAdapter can fill them while binding.
 */
package app.log;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class LogViewHolder extends RecyclerView.ViewHolder {

    public final TextView timeView;

    public final TextView messageView;

    public LogViewHolder(final View view) {
        super(view);
        this.timeView = (TextView)view.findViewById((int)2131362638);
        this.messageView = (TextView)view.findViewById((int)2131362639);
    }
}
