/*
 * Tracks the single segment and the memory position, and records each advance so that it can be
 * replayed from the side output.
 */
package garnemex.state.segments;

import garnemex.state.SideEffectManager;

/** The memory position is -1 while unknown, and stays so until set. */
public class SegmentManager {

    private final SideEffectManager sideeffectMgr;
    private final Segment segment = new Segment();
    private int memoryPosition;

    public SegmentManager(SideEffectManager sideeffectMgr) {
        this.sideeffectMgr = sideeffectMgr;
    }

    public Segment getCurrentSegment() {
        return segment;
    }

    public int getMemoryPosition() {
        return memoryPosition;
    }

    public void setMemoryPosition(int memoryPosition) {
        this.memoryPosition = memoryPosition;
    }

    /** Adds the same move to the side output. */
    public void increaseMemoryPosition(int noOfBytes) {
        move(noOfBytes);
        // The lambda captures noOfBytes, and a replay goes through the same negative-position
        // guard.
        sideeffectMgr.getFunctionSideOutput().add(() -> move(noOfBytes));
    }

    private void move(int noOfBytes) {
        // A negative position is left as it is: -1 plus 3 stays -1.
        if (memoryPosition >= 0) {
            memoryPosition += noOfBytes;
        }
    }
}
