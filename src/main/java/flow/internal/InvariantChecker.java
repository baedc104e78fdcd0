/*
 * Fold step that compares each element of the context being folded with the element of the same
 * key in the holder's context, counting matches. A job element must descend from the holder's job
 * through ChildHandle wrappers only. Otherwise an IllegalStateException reports emission from
 * another coroutine.
 */
package flow.internal;

import app.scheduling.ChildHandle;

import callbacks.FoldFunction;

import coroutine.context.ContextElement;
import coroutine.context.ContextKey;

import functions.FunctionBase;

import job.FlowKey;
import job.FlowNode;

public final class InvariantChecker extends FunctionBase implements FoldFunction
{
    public final ContextHolder holder;
    
    public InvariantChecker(ContextHolder holder) {
    	super(2);
        this.holder = holder;
    }

    @Override
    public Object invoke(Object count,Object element)
    {
    	int i = ((Number)count).intValue();
    		
    	ContextElement current = (ContextElement)element;
    	ContextKey key = current.getKey();
    	ContextElement holderElement = holder.context.get(key);

    	if (key == FlowKey.key)
    	{
    		FlowNode holderEmission = (FlowNode)holderElement;
    		FlowNode currentEmission = (FlowNode)current;
    		FlowNode collectJob = currentEmission; 
    		// Walk up through wrapping scopes until the expected node or a non-wrapping node is reached.
    		while (collectJob != null) {
    			if (collectJob == holderEmission || !(collectJob instanceof ChildHandle)) {
    				break;
    				}
    			collectJob = collectJob.getParent();
    		}
    		
    		if (collectJob != holderEmission)
    			throw new IllegalStateException((
    					"Flow invariant is violated:" +
    					"\n\t\tEmission from another coroutine is detected." +
    					"\n\t\tChild of " + collectJob + ", expected child of " +
    					holderEmission +
    					".\n\t\tFlowCollector is not thread-safe and concurrent emissions are prohibited.\n\t\t" +
    					"To mitigate this restriction please use 'channelFlow' builder instead of 'flow'"
    			).toString());
    		
    		// A matching job adds to the count only when the holder has a job.
    		return (holderEmission == null) ? i :  (i+1);
    	}
    	
    	// A mismatch resets the sum to Integer.MIN_VALUE. For example, elements that match,
    	// mismatch, then match, starting from 0, give 1, MIN_VALUE, then MIN_VALUE+1, far below
    	// any real count.
    	return (current != holderElement) ? Integer.MIN_VALUE : (i+1);
    }

}
