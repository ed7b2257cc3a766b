/*
 * A memory block is an ordered list of entries with a start address. Each entry is sized first and
 * filled with bytes later.
 */
package garnemex.state.segments;

import java.util.ArrayList;
import java.util.List;

import garnemex.parsing.sourcelocation.SourceRange;

public class SegmentMemoryBlock {

    /**
     * Public and not set here, so it reads 0 until another class assigns it.
     */
    public int start;
    public final List<Entry> entries = new ArrayList<>();

    public Entry createNewEntry() {
        Entry entry = new Entry();
        entries.add(entry);
        return entry;
    }

    public int size() {
        // Adds the declared sizes, not bytes.length, so an entry that is sized but not yet filled
        // already counts: entries of 2 and 3 give 5.
        return entries.stream().mapToInt(entry -> entry.noOfBytes).sum();
    }

    public static class Entry {

        public int noOfBytes;
        /** Null until filled. */
        public byte[] bytes;

        public void setNoOfBytes(int noOfBytes) {
            this.noOfBytes = noOfBytes;
        }

        public void fillEntry(byte[] bytes, SourceRange range) {
            // Stores the caller's array as is; the range is not used here.
            this.bytes = bytes;
        }
    }
}
