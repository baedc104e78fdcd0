package flow.internal;

import callbacks.FoldFunction;

import functions.FunctionBase;

public final class SumCounter extends FunctionBase implements FoldFunction
{
	/**
	 * Stateless, so one instance serves every fold. Arity 2 matches invoke.
	 */
	public static final SumCounter instance = new SumCounter(2);
	
	public SumCounter(int arity)
	{
		super(arity);
	}

	// Each visited context element adds one to the count.
	@Override
	public Object invoke(Object sum,Object next)
	{
		// The running sum must be a Number; anything else throws ClassCastException.
		return ((Number)sum).intValue() + 1;
	}

}
