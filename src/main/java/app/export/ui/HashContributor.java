package app.export.ui;

/**
 * An export option which contributes its state to the options hash
 */
public interface HashContributor {

	/**
	 * Folds this option's state into the running hash and returns the result.
	 */
	int combineHash(int code);
}
