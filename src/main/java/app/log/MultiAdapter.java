/*
 * Serves a RecyclerView in one of two modes, fixed by the constructor used. In mode 0 the owner is
 * the Logger2 and the data source is a LayoutInflater, and rows show the newest entries of the
 * logger's buffer. In mode 1 the data source is an array of SelectableParam, and every row is a
 * plain CheckBox that shares a single DialogClickListener.
 */
package app.log;

import app.export.ui.RowViewHolder;
import app.export.ui.SelectableParam;
import app.fuel.dialog.DialogClickListener;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.buildware.widget.indeterm.IndeterminateCheckBox;

import net.melmeza.melmeza.activity.LogActivity;

import androidx.recyclerview.widget.RecyclerView;

// Adapter for either the log lines (mode 0) or a list of selectable parameters (mode 1).
public final class MultiAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final int mode;

    public final Object dataSource;

    public final Object owner;

    /**
     * The inflater is taken from the activity here, so that onCreateViewHolder can inflate log
     * rows without needing the activity again.
     */
    public MultiAdapter(final Logger2 owner, final LogActivity logActivity) {
        super();
        this.mode = 0;
        this.owner = owner;
        this.dataSource = LayoutInflater.from((Context)logActivity);
    }

    public MultiAdapter(final SelectableParam[] dataSource, final IndeterminateCheckBox indeterminateCheckBox) {
        super();
        this.mode = 1;
        this.dataSource = dataSource;
        // The header check box gets a kind 3 listener built from this adapter and the array. The
        // row listener is then invoked once with a null view before any row exists.
        this.owner = new DialogClickListener(2, (Object)dataSource, indeterminateCheckBox);
        ((View)indeterminateCheckBox).setOnClickListener((View.OnClickListener)new DialogClickListener(3, (Object)this, (Object)dataSource));
        ((DialogClickListener) this.owner).onClick((View)null);
    }

    @Override
    public final int getItemCount() {
        switch (this.mode) {
            default: {
                return ((SelectableParam[])this.dataSource).length;
            }
            case 0: {
                final LogBuffer buffer = ((Logger2) this.owner).buffer;
                synchronized (buffer) {
                    // Read under the buffer's lock. Capping at the limit means only the newest
                    // limit entries are counted, even though the buffer can hold up to 64 more.
                    // For example, with a limit of 128 and 150 stored entries, the count is 128,
                    // and position 0 maps to stored index 22 through LogBuffer.get.
                    return Math.min(buffer.size(), buffer.limit);
                }
            }
        }
    }

    @Override
    public final void onBindViewHolder(final RecyclerView.ViewHolder holder, final int n) {
        switch (this.mode) {
            default: {
                final RowViewHolder rowViewHolder = (RowViewHolder)holder;
                final SelectableParam selectableParam = ((SelectableParam[])this.dataSource)[n];
                final CheckBox checkBox = (CheckBox) rowViewHolder.itemView;
                // The tag carries the parameter on the view itself, because every row shares the
                // one click listener set in onCreateViewHolder.
                checkBox.setTag(selectableParam);
                checkBox.setText(selectableParam.label);
                // Both the text and the checked state are set on every bind, so a recycled check
                // box never keeps the state of the row it showed before.
                checkBox.setChecked(selectableParam.selected);
                return;
            }
            case 0: {
                final LogViewHolder logViewHolder = (LogViewHolder) holder;
                final LogEntry entry = ((Logger2) this.owner).buffer.get(n);
                logViewHolder.timeView.setText(entry.timestamp);
                logViewHolder.messageView.setText(entry.message);
                return;
            }
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup viewGroup, final int n) {
        switch (this.mode) {
            default: {
                final Context context = viewGroup.getContext();
                // The row is a check box built in code rather than inflated from a layout.
                final View view = new CheckBox(context);
                final RowViewHolder rowViewHolder = new RowViewHolder(view);
                view.setOnClickListener((DialogClickListener)this.owner);
                return rowViewHolder;
            }
            case 0: {
                // Passing false for attachToRoot leaves adding the view to the parent to the
                // RecyclerView.
                return new LogViewHolder(((LayoutInflater)this.dataSource).inflate(2131558639, viewGroup, false));
            }
        }
    }
}
