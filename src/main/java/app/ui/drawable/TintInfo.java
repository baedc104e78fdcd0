package app.ui.drawable;

/**
 * The tint of a drawable (appcompat's TintInfo): list and mode, each with a flag telling it is set.
 */
public class TintInfo extends androidx.appcompat.widget.TintInfo {
}
