/*
 * An immutable record of a symbol's name, final address, segment and source range.
 */
package garnemex.state.scope;

import garnemex.parsing.sourcelocation.SourceRange;
import garnemex.state.segments.Segment;

public record ResolvedSymbol(String name, int address, Segment segment, SourceRange range) {
}
