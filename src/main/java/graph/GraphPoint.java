/*
 * x and y are mutable and can be rescaled in place; the label is fixed when the point is created.
 */
package graph;

/**
 * A point of a conversion graph: x and y (scaled to 0..1 before drawing) and its label.
 */
public final class GraphPoint {
    public float x;
    public float y;
    public final String label;

    public GraphPoint(float x, float y, String label) {
        this.x = x;
        this.y = y;
        this.label = label;
    }
}
