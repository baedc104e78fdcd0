/*
 * Binds one row that shows a parameter condition and lets the user edit it. A click opens
 * ParameterPickerFragment with the current JSON passed as "condition". The picker's result comes
 * back under "requestKeyParams", is written into the shared arguments as "jsonStr", and the row is
 * redrawn from it through ParamLoader.
 */
package net.melmeza.melmeza.activity;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentResultListener;

import app.fuel.ParamLoader;
import app.fuel.ParamSummary;
import net.melmeza.melmeza.R;

public final class ParamsItemBinder implements View.OnClickListener, FragmentResultListener {

    public final FilterEditFragment fragment;

    public final TextView textView;

    /**
     * This bundle is shared with the owner and changed in place by onFragmentResult, so the owner
     * sees the edited "jsonStr".
     */
    public final Bundle arguments;

    public final Resources resources;

    public final TextView secondaryTextView;

    public ParamsItemBinder(FilterEditFragment fragment, TextView textView, Bundle bundle, Resources resources, TextView textView2) {
        this.fragment = fragment;
        this.textView = textView;
        this.arguments = bundle;
        this.resources = resources;
        this.secondaryTextView = textView2;
        textView.setOnClickListener(this);
        // The listener is tied to the fragment's lifecycle, so results are delivered only while
        // the fragment is at least started.
        fragment.getParentFragmentManager().setFragmentResultListener("requestKeyParams", fragment, this);
    }

    public final void showParams(ParamLoader paramLoader) {
        ParamSummary summary = ParamLoader.buildSummary(paramLoader.readEntries(), this.resources);
        // With no summary the row shows the generic parameter title and clears the second line.
        if (summary != null) {
            this.textView.setText(summary.text);
            this.secondaryTextView.setText(summary.summary);
        } else {
            this.textView.setText(R.string.title_parameter);
            this.secondaryTextView.setText(null);
        }
    }

    @Override
    public final void onClick(View view) {
        Bundle bundle = new Bundle();
        bundle.putString("condition", this.arguments.getString("jsonStr"));
        bundle.putString("requestKey", "requestKeyParams");
        FragmentActivity activity = this.fragment.requireActivity();
        Class fragmentClass = FilterEditFragment.ParameterPickerFragment.class;
        // The picker replies through the "requestKey" given here, the same key this binder listens
        // on.
        com.bumptech.glide.c_2.o(activity, fragmentClass, bundle, null, false);
    }

    @Override
    public final void onFragmentResult(String resultKey, Bundle resultBundle) {
        // A missing "condition" stores null in "jsonStr", and the row is then rendered from that
        // null.
        String condition = resultBundle.getString("condition");
        this.arguments.putString("jsonStr", condition);
        showParams(new ParamLoader(condition, 1));
    }
}
