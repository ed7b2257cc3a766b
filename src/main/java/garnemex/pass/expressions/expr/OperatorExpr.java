/*
 * Evaluates an operator node after its operands, so a tree is computed bottom-up; the prepass also
 * reaches both operands.
 */
package garnemex.pass.expressions.expr;

import garnemex.common.exceptions.AsmErrorException;
import garnemex.parsing.sourcelocation.SourceRange;
import garnemex.pass.values.NumberValue;
import garnemex.pass.values.Value;
import garnemex.state.EvaluationState;

/** A binary operator, or a unary one ("-", "<" low byte, ">" high byte) where left is null. */
public class OperatorExpr extends ExprNode {

    private final String operator;
    private final ExprNode left;
    private final ExprNode right;

    public OperatorExpr(String operator, ExprNode left, ExprNode right, SourceRange range) {
        super(range);
        this.operator = operator;
        this.left = left;
        this.right = right;
    }

    @Override
    public void executePrepass(EvaluationState state) {
        if (left != null) {
            left.executePrepass(state);
        }
        right.executePrepass(state);
    }

    /** An invalid operand gives an invalid result; that of "<" and ">" is zero-page bound. */
    @Override
    public Value evaluate(EvaluationState state) {
        Value l = left == null ? null : left.evaluate(state);
        Value r = right.evaluate(state);
        if (r.isInvalid() || (l != null && l.isInvalid())) {
            return l == null && !operator.equals("-") ? Value.INVALID_ZEROPAGE : Value.INVALID;
        }
        int a = l == null ? 0 : l.getInt(range);
        int b = r.getInt(range);
        // Integer division truncates toward zero, so -7/2 is -3. A zero divisor throws, which Main
        // turns into an error that stops assembly.
        if (operator.equals("/") && b == 0) {
            throw new AsmErrorException("Division by zero", range);
        }
        // A unary minus is 0 - b.
        return new NumberValue(switch (l == null ? "unary" + operator : operator) {
            // <$1234 gives $34.
            case "unary<" -> b & 0xff;
            // The shift keeps the sign, but the mask keeps only bits 8 to 15: >$1234 gives $12,
            // and >-1 gives $ff.
            case "unary>" -> (b >> 8) & 0xff;
            // Sums and products wrap around on int overflow.
            case "+" -> a + b;
            case "*" -> a * b;
            case "/" -> a / b;
            default -> a - b;
        });
    }
}
