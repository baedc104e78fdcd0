/*
 * Holds one shared TaggedValue labelled "NULL" in a static field.
 */
package flow.internal;

import app.scheduling.TaggedValue;

public abstract class FlowSentinels
{
	public static final TaggedValue nullSentinel = new TaggedValue("NULL");
}
