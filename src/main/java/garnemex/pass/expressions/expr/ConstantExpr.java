/*
 * A literal number. The NumberValue is built once in the constructor, and every evaluate returns
 * that same instance.
 */
package garnemex.pass.expressions.expr;

import garnemex.parsing.sourcelocation.SourceRange;
import garnemex.pass.values.NumberValue;
import garnemex.pass.values.Value;
import garnemex.state.EvaluationState;

public class ConstantExpr extends ExprNode {

    private final NumberValue value;

    public ConstantExpr(int value, SourceRange range) {
        super(range);
        this.value = new NumberValue(value);
    }

    @Override
    public Value evaluate(EvaluationState state) {
        return value;
    }
}
