/*
 * A Provider2 that cycles through the requests in target and falls back to the owner's acquire
 * when target is null or empty.
 */
package group;

import app.queue.PoolManager;
import app.queue.Provider2;
import app.requests.ObdRequest;

/**
 * A batch of requests that is sent before the pool's buckets: provide hands them out in turn.
 */
public class GroupBase implements Provider2 {
    public PoolManager owner;
    public ObdRequest[] target;
    public int index;

    @Override
    public ObdRequest provide() {
        ObdRequest[] requests = this.target;
        if (requests == null || requests.length == 0) {
            return this.owner.acquire();
        }
        ObdRequest next = requests[this.index % requests.length];
        // index wraps at the array length, so three requests are returned in the order 0, 1, 2, 0
        // and so on. The modulo on the read also covers an index left too large after target is
        // replaced by a shorter array.
        this.index = (this.index + 1) % requests.length;
        return next;
    }
}
