/*
 * Interpolates across a sorted list of (value, position) nodes, one segment at a time. For each
 * call it rewrites the inherited input range to a pair of adjacent node values, and the output
 * range to their positions. When a segment contains the input, it reuses FloatLinearMapping's
 * ratio and interpolation. Inputs beyond both ends clamp to the first or last position.
 */
package math.curve;

import app.notification.NotificationStyle;

import java.lang.reflect.Array;

public final class PiecewiseMapping extends FloatLinearMapping {

    public final int type;
    public final ValueNode[] nodes;

    public PiecewiseMapping(ValueNode[] nodes, int type) {
        // The output range starts as a Float[] pair because interpolate later writes node
        // positions into it as Float[].
        super(startRange(nodes[0].value), new Float[]{Float.valueOf(0.0f), Float.valueOf(0.0f)});
        this.nodes = nodes;
        // This check runs after nodes[0] has already been read. An empty array therefore fails
        // before it with ArrayIndexOutOfBoundsException, while a single node gets
        // IllegalStateException.
        if (nodes.length < 2) {
            throw new IllegalStateException("node count<2");
        } else {
            this.type = type;
        }
    }

    // Input range typed like the node values, both ends set to the first node's value
    private static Number[] startRange(Number start) {
        // Creating an array of the value's own class, such as Integer[], lets range code cast the
        // builder to that typed array without ClassCastException.
        Number[] numbers = (Number[]) Array.newInstance(start.getClass(), 2);
        numbers[1] = numbers[0] = start;
        return numbers;
    }

    @Override
    public final Float interpolate(Number value) {
        ValueNode[] myNodes = this.nodes;
        int last = myNodes.length - 1;
        int i = 0;
        while (i < last) {
            ValueNode a = myNodes[i];
            i++;
            ValueNode b = myNodes[i];
            NotificationStyle input = (NotificationStyle) this.first;
            // The range arrays are shared and overwritten on every pass, so after a call they hold
            // the last segment tried.
            Number[] range = (Number[]) input.builder;
            range[0] = a.value;
            range[1] = b.value;
            // Example with TypedRange ranges: for nodes (0,0), (10,1), (20,3) and value 15, the
            // first pair [0,10] fails and the second pair [10,20] matches.
            if (input.isZero(value)) {
                NotificationStyle output = (NotificationStyle) this.second;
                ((Float[]) (Number[]) output.builder)[0] = a.position;
                ((Float[]) (Number[]) output.builder)[1] = b.position;
                // The ratio must be recomputed after both ranges change. Here it gives
                // (3-1)/(20-10) = 0.2, so the result is 1 + 5*0.2 = 2.0.
                recompute();
                return super.interpolate(value);
            }
        }

        // Outside all segments: clamp to the first or last node
        ValueNode head = myNodes[0];
        // Reached only when no segment matched. A value below the first node returns its position.
        if (this.isGreater(head.value, value)) {
            return head.position;
        }
        ValueNode tail = myNodes[last];
        if (this.isGreater(value, tail.value)) {
            return tail.position;
        }
        // Reached only when the value is neither below the head nor above the tail and still
        // matched no segment.
        return 0.0f;
    }

    public final boolean isGreater(Number val1, Number val2) {
        // Type 0 compares as Integer, and every other type compares as Float. Node values of the
        // other class throw ClassCastException.
        switch (this.type) {
            case 0:
                return ((Integer) val1).intValue() > ((Integer) val2).intValue();
            default:
                return (Float) val1 > (Float) val2;
        }
    }
}
