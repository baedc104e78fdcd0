package pipeline;

/** Where the pipeline keeps its events. */
public class PipelineStore {
}
