/*
 * Carries what the operand parser found: the addressing form and one or two expressions, with
 * expr2 null when the one-expression constructor is used.
 */
package garnemex._65xx;

import garnemex.pass.expressions.expr.ExprNode;

public class _65xxParsedArg {

    public final _65xxArgType type;
    public final ExprNode expr1;
    public final ExprNode expr2;

    public _65xxParsedArg(_65xxArgType type, ExprNode expr) {
        this(type, expr, null);
    }

    public _65xxParsedArg(_65xxArgType type, ExprNode expr1, ExprNode expr2) {
        this.type = type;
        this.expr1 = expr1;
        this.expr2 = expr2;
    }
}
