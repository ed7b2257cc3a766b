/*
 * Sets the address of the code that follows: it opens a memory block in the first pass and gives
 * that block the evaluated address in every pass.
 */
package garnemex.pass.asmnode.directives;

import garnemex.parsing.sourcelocation.SourceRange;
import garnemex.pass.asmnode.AsmNode;
import garnemex.pass.expressions.expr.ExprNode;
import garnemex.pass.values.Value;
import garnemex.state.EvaluationState;
import garnemex.state.segments.SegmentMemoryBlock;

public class PcDirective extends AsmDirective {

    private final ExprNode expr;
    private SegmentMemoryBlock block;

    public PcDirective(ExprNode expr, SourceRange range) {
        super(range);
        this.expr = expr;
    }

    @Override
    public AsmNode copy() {
        return new PcDirective(expr, range);
    }

    @Override
    public AsmNode executePrepass(EvaluationState state) {
        expr.executePrepass(state);
        return this;
    }

    /** Both the block start and the position are -1 while the value is invalid. */
    @Override
    public AsmNode executePass(EvaluationState state) {
        // The block is created only in pass 1 and reused afterwards, so each pass writes to the
        // same block instead of adding a new one.
        if (state.getPassNo() == 1) {
            block = state.segmentMgr.getCurrentSegment().startMemoryBlock();
        }
        Value value = expr.evaluate(state);
        // Any negative result counts as unknown, the same as an invalid value.
        int address = value.isInvalid() ? -1 : value.getInt(range);
        // Progress is reported only when the block had no address before, so the first known
        // address forces one more pass.
        if (address >= 0 && block.start < 0) {
            state.setMadeMetaProgress();
        }
        block.start = address;
        state.segmentMgr.setMemoryPosition(address);
        return this;
    }
}
