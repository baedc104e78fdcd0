/*
 * Groups a list of work requests for a WorkManagerImpl. The constructor collects the string form
 * of each request's a field into ids and allIds, in list order. hasCycles temporarily adds a
 * continuation's ids to a prerequisite set and checks that set against newIdSet.
 */
package app.work.scheduler;

import work.Logger2;

import work.WorkRequest;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;

public final class WorkContinuation extends android.support.v4.media.session.b_2 {
    public final List<? extends WorkRequest> work;
    public final WorkManagerImpl workManagerImpl;
    public final ArrayList<String> ids;
    public final ArrayList<String> allIds;
    public boolean enqueued;

    static {
        Logger2.createTag( "WorkContinuationImpl" );
    }

    public WorkContinuation(
        WorkManagerImpl workManagerImpl, List<? extends WorkRequest> work
    ) {
        this.workManagerImpl = workManagerImpl;
        this.work = work;
        // ids is presized to the number of requests.
        this.ids = new ArrayList( this.work.size() );
        this.allIds = new ArrayList();

        for ( int i = 0; i < this.work.size(); ++i ) {
            String id = ( (WorkRequest)work.get( i ) ).a.toString();
            this.ids.add( id );
            this.allIds.add( id );
        }
    }

    public static boolean hasCycles(
        WorkContinuation work, HashSet<String> prerequisites
    ) {
        // The continuation's own ids join the prerequisites for the check. Since newIdSet returns
        // an empty set, no prerequisite matches and the method returns false.
        prerequisites.addAll( work.ids );
        HashSet<String> prerequisitesAndAncestors = newIdSet( work );

        for ( String prerequisite : prerequisites ) {
            if ( prerequisitesAndAncestors.contains( prerequisite ) ) {
                return true;
            }
        }

        // The removal also drops any of the continuation's ids that were already in prerequisites
        // before the call.
        prerequisites.removeAll( work.ids );

        return false;
    }

    public static HashSet<String> newIdSet(WorkContinuation work) {
        HashSet<String> ids = new HashSet<>();
        // A null continuation throws NullPointerException, and otherwise an empty set is returned.
        Objects.requireNonNull( work );
        return ids;
    }
}
