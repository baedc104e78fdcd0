/*
 * A fixed-size ring of floats whose add and mean both synchronize on the buffer, so one thread can
 * add while another reads the mean.
 */
package gauge;

/**
 * The last capacity values added, for their mean.
 */
public final class ValueBuffer {
    public final float[] values;
    public int count;
    public int next;

    public ValueBuffer(int capacity) {
        this.values = new float[capacity];
    }

    /**
     * Adds value, dropping the oldest one when full.
     */
    public synchronized void add(float value) {
        this.values[this.next] = value;
        // next wraps to 0 past the end, so the newest value overwrites the oldest, while count
        // stops at the capacity.
        this.next = (this.next + 1) % this.values.length;
        if (this.count < this.values.length) {
            this.count++;
        }
    }

    /**
     * The mean of the values held, 0 when there are none.
     */
    public synchronized float mean() {
        if (this.count == 0) {
            return 0;
        }
        float sum = 0;
        // Slots 0 to count-1 are exactly the values held: the first count slots before the ring
        // fills, every slot after it. Example: capacity 3 and adds of 1, 2, 3, 4 leave {4,2,3},
        // mean 3.
        for (int i = 0; i < this.count; i++) {
            sum += this.values[i];
        }
        return sum / this.count;
    }
}
