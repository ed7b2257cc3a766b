/*
 * Holds one operand's addressing form and up to two expressions. The prepass goes to each
 * expression that exists, and evaluate bundles the form with the values of the expressions.
 */
package garnemex._65xx;

import garnemex.pass.expressions.expr.ExprNode;
import garnemex.pass.values.NumberValue;
import garnemex.pass.values._65xxArgumentValue;
import garnemex.state.EvaluationState;

/** The expressions of one operand; without an expression the value is 0. */
public class _65xxArgumentExpr {

    private final _65xxArgType type;
    public final ExprNode valueExpr;
    public final ExprNode valueExpr2;

    public _65xxArgumentExpr(_65xxArgType type, ExprNode valueExpr, ExprNode valueExpr2, boolean isAbs) {
        this.type = type;
        this.valueExpr = valueExpr;
        this.valueExpr2 = valueExpr2;
    }

    public void executePrepass(EvaluationState state) {
        if (valueExpr != null) {
            valueExpr.executePrepass(state);
        }
        if (valueExpr2 != null) {
            valueExpr2.executePrepass(state);
        }
    }

    /**
     * A missing first expression becomes the number 0; a missing second expression stays null in
     * the result.
     */
    public _65xxArgumentValue evaluate(EvaluationState state) {
        return new _65xxArgumentValue(type, valueExpr == null ? new NumberValue(0) : valueExpr.evaluate(state),
                valueExpr2 == null ? null : valueExpr2.evaluate(state));
    }
}
