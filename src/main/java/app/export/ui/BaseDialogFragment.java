/*
 * Empty abstract layer over NegativeButtonDialog that ImportDialogFragment extends.
 */
package app.export.ui;

import net.melmeza.melmeza.gui.NegativeButtonDialog;

public abstract class BaseDialogFragment extends NegativeButtonDialog {
}
