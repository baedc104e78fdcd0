/*
 * Holds the export selection as an array of SelectableParam. Entry 0 is the GPS position, followed
 * by one entry per datalog parameter in pidList order. A click opens ParameterDialog with the
 * array. The dialog's result arrives in onFragmentResult, which takes the returned array and asks
 * the controller to refresh. combineHash folds the selection into the controller's options hash.
 */
package app.export.ui;

import android.content.res.Resources;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentResultListener;

import app.datalog.NumericFunction;

import net.melmeza.melmeza.parameters.Parameter;

import java.util.ArrayList;

/**
 * Picks the parameters to export through {@linkplain ParameterDialog} and contributes the selection to the
 * options hash
 */
public final class ParamsPicker implements HashContributor, View.OnClickListener, FragmentResultListener {
    public final ExportController controller;
    public SelectableParam[] params;
    public int hash;

    public ParamsPicker(ExportController controller, View view) {
        this.controller = controller;
        Resources res = view.getResources();
        ArrayList list = controller.data.pidList;
        // The array has one slot more than pidList, for the GPS entry at index 0; ExportThread
        // reads params[0].selected as the GPS flag.
        this.params = new SelectableParam[list.size()+1];
        SelectableParam[] array = this.params;
        array[0] = new SelectableParam("gps_pos", "GPS");
        int n = list.size();
        for (int i = 0; i < n; i++) {
            Parameter var = ((NumericFunction) list.get(i)).parameters;
            // Keys are the parameters' name2 values, which ExportThread matches against pidList to
            // pick the functions to export.
            array[i + 1] = new SelectableParam(var.name2, var.formatLabel(res, false, true, true));
        }

        view.setOnClickListener(this);
        Fragment fragment = controller.fragment;
        // Registering with the fragment as lifecycle owner ties delivery of the dialog result to
        // that fragment's lifecycle.
        fragment.getParentFragmentManager().setFragmentResultListener("dialogParametersKey", fragment, this);
    }

    @Override
    public final int combineHash(int hash) {
        for (SelectableParam p : this.params) {
            // Each entry adds one bit to the hash, so both order and selection matter. For
            // example, starting from 1, a selected entry then an unselected one give 31*(31*1+1)+0
            // = 992.
            hash = 31*hash+(p.selected ? 1 : 0);
        }
        return hash;
    }

    @Override
    public final void onClick(View view) {
        Bundle args = new Bundle();
        args.putParcelableArray("bundleParams", this.params);
        com.bumptech.glide.c_2.o(controller.fragment.requireActivity(), ParameterDialog.class, args, "dialogParameters", true);
    }

    @Override
    public final void onFragmentResult(String request, Bundle updated) {
        ExportController controller = this.controller;
        if ("dialogParametersKey".equals(request)) {
            Parcelable[] data = updated.getParcelableArray("bundleParams");
            // The current array is kept when the same instance comes back or the result holds
            // none.
            if (this.params != data && data != null) {
                this.params = (SelectableParam[]) data;
            }
            // The hash field is refreshed here, while updateView computes its own hash through
            // combineHash.
            int hash = combineHash(1);
            if (this.hash != hash) {
                this.hash = hash;
            }
            controller.updateView();
        }
    }
}
