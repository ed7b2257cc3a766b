/*
 * Shared state for one assembly run, handed to every node. Errors, scopes, side effects and
 * segments live here for the whole run. startPass begins each new pass.
 */
package garnemex.state;

import garnemex.common.errors.ErrorManager;
import garnemex.state.scope.ScopeManager;
import garnemex.state.segments.SegmentManager;

public class EvaluationState {

    public final ErrorManager errorMgr = new ErrorManager();
    public final ScopeManager scopeMgr = new ScopeManager();
    public final SideEffectManager sideeffectMgr = new SideEffectManager();
    /**
     * Field initializers run in textual order, so sideeffectMgr already exists when it is passed
     * here; moving this line above it would pass null.
     */
    public final SegmentManager segmentMgr = new SegmentManager(sideeffectMgr);

    private int passNo;
    /**
     * Cleared at each pass start, so it tells only whether the current pass made progress.
     */
    private boolean madeMetaProgress;

    public int getPassNo() {
        return passNo;
    }

    public void setMadeMetaProgress() {
        madeMetaProgress = true;
    }

    public boolean hasMadeMetaProgress() {
        return madeMetaProgress;
    }

    public void startPass() {
        passNo++;
        madeMetaProgress = false;
        // Every pass lays out from position 0 again until an origin sets it.
        segmentMgr.setMemoryPosition(0);
    }
}
