package app.export.ui;

/**
 * Callback run by {@link Series#accept(RenderTask)}.
 */
public interface RenderTask {

    /**
     * Run this step on the given series.
     *
     * @param series the rendering stage
     */
    void apply4(Series series);

}
