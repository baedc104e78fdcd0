/*
 * Adds no behavior and passes its value and flag straight to NotificationStyle.
 */
package math.curve;

import app.notification.NotificationStyle;

public final class ConstantRange extends NotificationStyle {
	public ConstantRange(Object obj, boolean z) {
		super(obj, z);
	}
}
