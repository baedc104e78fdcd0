package flow.internal;

import functions.TypeChecks;

public abstract class FlowDefaults
{
	/**
	 * Assigned once, in the static block, after the arity check passes.
	 */
	public static final TernaryFunction defaultContext;

	static
	{
		TernaryFunction function = TernaryFunction.instance;
		// The instance must be a three-argument function before it is published.
		TypeChecks.checkArity(3, function);
		defaultContext = function;
	}
}
