/*
 * Abstract UnitConverter base that carries one enabled flag, fixed once by the constructor.
 */
package app.listeners;

public abstract class FlaggedBase implements UnitConverter {

	public FlaggedBase(boolean isEnabled) {
		this.isEnabled = isEnabled;
	}

	public final boolean isEnabled;

}
