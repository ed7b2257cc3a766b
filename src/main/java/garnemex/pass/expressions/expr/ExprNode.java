/*
 * Base of the expression tree. The range lets errors point at the source line, and the prepass
 * does nothing unless a subclass overrides it.
 */
package garnemex.pass.expressions.expr;

import garnemex.parsing.sourcelocation.SourceRange;
import garnemex.pass.values.Value;
import garnemex.state.EvaluationState;

public abstract class ExprNode {

    protected final SourceRange range;

    protected ExprNode(SourceRange range) {
        this.range = range;
    }

    public SourceRange getSourceRange() {
        return range;
    }

    public void executePrepass(EvaluationState state) {
    }

    public abstract Value evaluate(EvaluationState state);
}
