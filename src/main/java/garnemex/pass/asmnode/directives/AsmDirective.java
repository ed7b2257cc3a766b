/*
 * Base for directives; it keeps the source line so that their errors can point at it.
 */
package garnemex.pass.asmnode.directives;

import garnemex.parsing.sourcelocation.SourceRange;
import garnemex.pass.asmnode.AsmNode;

public abstract class AsmDirective extends AsmNode {

    protected final SourceRange range;

    protected AsmDirective(SourceRange range) {
        this.range = range;
    }
}
