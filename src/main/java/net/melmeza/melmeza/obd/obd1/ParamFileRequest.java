/*
 * File picker for the user-config table fragment, limited to the application/hpar MIME type, that
 * keeps the fragment for result handlers such as ParamLoadCallback.
 */
package net.melmeza.melmeza.obd.obd1;

import app.ui.util.FilePicker;

public final class ParamFileRequest extends FilePicker {
    public final Obd1ProtocolUserConfig$FragmentTable fragment;

    public ParamFileRequest(Obd1ProtocolUserConfig$FragmentTable fragment) {
        super(fragment, "application/hpar");
        this.fragment = fragment;
    }
}
