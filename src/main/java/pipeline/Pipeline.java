/*
 * Immutable holder that passes the event pipeline's parts around as one object. Every field is
 * final and set once by the constructor, with no null checks.
 */
package pipeline;

import lazyref.LazyRef;
import tracking.KindSelector;

/** Event pipeline: two selectors, a clock, a store and its lazily made uploader. */
public final class Pipeline {
    public final KindSelector first;
    public final KindSelector second;
    public final PipelineClock clock;
    public final PipelineStore store;
    public final LazyRef uploader;

    public Pipeline(KindSelector first, KindSelector second, PipelineClock clock, PipelineStore store, LazyRef uploader) {
        this.first = first;
        this.second = second;
        this.clock = clock;
        this.store = store;
        this.uploader = uploader;
    }
}
