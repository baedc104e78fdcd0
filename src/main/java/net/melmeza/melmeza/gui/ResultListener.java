package net.melmeza.melmeza.gui;

import android.os.Bundle;

import androidx.fragment.app.FragmentResultListener;

/**
 * Extends FragmentResultListener, but onResultReceived takes the bundle first and the key second.
 */
public interface ResultListener extends FragmentResultListener {

    /**
     * Invoked with the result data and its key.
     *
     * @param responseData The result data.
     * @param requestKey   The key for the request.
     */
    void onResultReceived(final Bundle responseData, final String requestKey);
}
