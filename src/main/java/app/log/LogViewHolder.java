package app.log;

import android.view.View;
import android.widget.TextView;

import recycler.ItemHolder;

public final class LogViewHolder extends ItemHolder {

    public final TextView timeView;

    public final TextView messageView;

    /**
     * The two text views are looked up once, when the holder is created.
     */
    public LogViewHolder(final View view) {
        super(view);
        this.timeView = (TextView)view.findViewById((int)2131362638);
        this.messageView = (TextView)view.findViewById((int)2131362639);
    }
}
