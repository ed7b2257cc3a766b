/*
 * Turns a token stream into an expression tree by recursive descent, with one token of lookahead
 * held in token. binary handles the two precedence levels, and unary handles the prefix operators
 * and leaf values. A parenthesis token is parsed by a fresh parser over its inner tokens. Errors
 * are thrown inside as AsmErrorException, and parse turns them into a recorded error.
 */
package garnemex.parsing.script;

import garnemex.common.exceptions.AsmErrorException;
import garnemex.parsing.baselang.TokenType;
import garnemex.parsing.baselang.tokens.IToken;
import garnemex.parsing.baselang.tokenstreams.TokenStreamList;
import garnemex.pass.expressions.expr.ConstantExpr;
import garnemex.pass.expressions.expr.ExprNode;
import garnemex.pass.expressions.expr.OperatorExpr;
import garnemex.pass.expressions.expr.SymbolExpr;
import garnemex.state.EvaluationState;

public class ExprParser {

    private final TokenStreamList stream;
    private IToken token;

    private ExprParser(TokenStreamList stream) {
        this.stream = stream;
        // The first token is taken at once. After parsing, the stream has therefore also given up
        // the token that ended the expression, such as the stopping comma.
        token = stream.next();
    }

    /**
     * A sum of products of unary values of numbers, symbols and parentheses. It stops at a
     * top-level comma; any other token left over is an error. Returns null after adding an error.
     */
    public static ExprNode parse(TokenStreamList tokenStream, EvaluationState state) {
        try {
            return new ExprParser(tokenStream).expression(true);
        } catch (AsmErrorException e) {
            state.errorMgr.addError(e.toError());
            return null;
        }
    }

    private ExprNode expression(boolean stopAtComma) {
        ExprNode expr = binary(0);
        if (!token.isEos() && !(stopAtComma && token.getType() == TokenType.Comma)) {
            throw new AsmErrorException("Unexpected token: " + token.getText(), token.getRange());
        }
        return expr;
    }

    /** Level 0 is a sum of products, level 1 a product of unary values. */
    private ExprNode binary(int level) {
        // Operators of one level are folded left to right: 1+2*3 becomes 1+(2*3), and 8-2-1
        // becomes (8-2)-1.
        ExprNode expr = level == 0 ? binary(1) : unary();
        while (isOperator(level == 0 ? "+-" : "*/")) {
            IToken operator = read();
            expr = new OperatorExpr(operator.getText(), expr, level == 0 ? binary(1) : unary(), operator.getRange());
        }
        return expr;
    }

    private ExprNode unary() {
        // Prefix operators bind tighter than any binary operator, so <label+1 is (<label)+1. They
        // may be stacked, as in -<x.
        if (isOperator("-<>")) {
            IToken operator = read();
            return new OperatorExpr(operator.getText(), null, unary(), operator.getRange());
        }
        IToken t = read();
        switch (t.getType()) {
            case Number:
                String text = t.getText();
                // $ff gives 255, %101 gives 5 and 10 gives 10. A bare '$', a digit word containing
                // letters, or a value beyond int range such as $ffffffff throws
                // NumberFormatException and becomes "Invalid number".
                int radix = text.startsWith("$") ? 16 : text.startsWith("%") ? 2 : 10;
                try {
                    return new ConstantExpr(Integer.parseInt(radix == 10 ? text : text.substring(1), radix), t.getRange());
                } catch (NumberFormatException e) {
                    throw new AsmErrorException("Invalid number: " + text, t.getRange());
                }
            case Id:
                return new SymbolExpr(t.getText(), t.getRange());
            case ParanthesisRange:
                // Passing false makes a comma inside parentheses an error.
                return new ExprParser(t.getChildStream()).expression(false);
            default:
                throw new AsmErrorException(t.isEos() ? "Missing value" : "Unexpected token: " + t.getText(), t.getRange());
        }
    }

    private boolean isOperator(String operators) {
        return token.getType() == TokenType.Operator && operators.contains(token.getText());
    }

    private IToken read() {
        IToken t = token;
        token = stream.next();
        return t;
    }
}
