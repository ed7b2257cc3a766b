/*
 * A segment is a list of memory blocks in which only the last one receives new output.
 * startMemoryBlock appends a block, which then becomes current.
 */
package garnemex.state.segments;

import java.util.ArrayList;
import java.util.List;

public class Segment {

    /**
     * Starts with one block, so the first getCurrentMemoryBlock reads index 0 and does not fail on
     * an empty list.
     */
    public final List<SegmentMemoryBlock> blocks = new ArrayList<>(List.of(new SegmentMemoryBlock()));

    public SegmentMemoryBlock getCurrentMemoryBlock() {
        return blocks.get(blocks.size() - 1);
    }

    public SegmentMemoryBlock startMemoryBlock() {
        blocks.add(new SegmentMemoryBlock());
        return getCurrentMemoryBlock();
    }

    public int getBank() {
        // Always bank 0.
        return 0;
    }
}
