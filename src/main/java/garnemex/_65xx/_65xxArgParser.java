/*
 * Splits the operand of a 65xx instruction into an addressing-mode shape and one or two
 * expressions, working on the token stream and on the child streams of parenthesis tokens. The
 * parse method checks the shapes in order: no operand, an immediate "#", the parenthesised
 * indirect forms, and then unbracketed forms split at the first comma. It moves the stream index
 * back and forth and narrows the stream with setIndexs so the expression parser sees only the
 * tokens of each expression. Tokens left over after a recognised form are reported as errors.
 */
package garnemex._65xx;

import garnemex.parsing.baselang.TokenType;
import garnemex.parsing.baselang.tokens.IToken;
import garnemex.parsing.baselang.tokens.TokenUtil;
import garnemex.parsing.baselang.tokenstreams.TokenStreamList;
import garnemex.parsing.script.ExprParser;
import garnemex.pass.expressions.expr.ExprNode;
import garnemex.state.EvaluationState;

public class _65xxArgParser {

    /**
     * Returns null whenever an expression fails to parse. The "unresolved" types it returns leave
     * the choice between zeropage, absolute and similar widths to the mnemonic node.
     */
    public static _65xxParsedArg parse(TokenStreamList tokenStream, EvaluationState state) {
        // Start position of the operand, used to rewind for the fallback forms and as the base for
        // index arithmetic later on.
        int tokenIndex = tokenStream.getIndex();

        IToken token = tokenStream.next();
        if (token.isEos()) {
            return new _65xxParsedArg(_65xxArgType.noArgument, null);
        }

        TokenType t = token.getType();

        /* #... */
        if (t == TokenType.Hash) {
            ExprNode expr = ExprParser.parse(tokenStream, state);
            return (expr == null) ? null : new _65xxParsedArg(_65xxArgType.unresolvedImmediate,expr);
        }

        /* (...) */
        if (t == TokenType.ParanthesisRange) {
            // Two lookahead tokens after the parenthesis decide between "(...),y", "(...),z" and a
            // plain "(...)". The ",x" path and the fallback path both reset the index afterwards,
            // so these reads do not stay consumed.
            IToken tokenFollowing = tokenStream.next();
            IToken tokenFollowing2 = tokenStream.next();

            /* (...),y */
            if (tokenFollowing.getType() == TokenType.Comma && tokenFollowing2.isIdIgnoreCase("y")) {
                TokenStreamList streamList = token.getChildStream();

                /* ($.., sp), y */
                IToken tok = streamList.reverseNextNoWs();
                IToken tok2 = streamList.reverseNextNoWs();
                if (tok2.getType() == TokenType.Comma && tok.isIdIgnoreCase("sp")) {
                    ExprNode expr = ExprParser.parse(streamList, state);
                    // Positions the outer stream after the parenthesis, comma and register tokens,
                    // so that any further token is reported as extra.
                    tokenStream.setIndex(tokenIndex + 3);
                    TokenUtil.addErrorOnExtraTokens(tokenStream,state);
                    return (expr == null) ? null : new _65xxParsedArg(_65xxArgType.indirectStackZeropageY,expr);
                }

                /* ($..),y  */
                ExprNode expr = ExprParser.parse(token.getChildStream(), state);
                TokenUtil.addErrorOnExtraTokens(tokenStream,state);
                return (expr == null) ? null : new _65xxParsedArg(_65xxArgType.indirectZeropageY,expr);
            }

            /* (...),z */
            if (tokenFollowing.getType() == TokenType.Comma && tokenFollowing2.isIdIgnoreCase("z")) {
                TokenStreamList streamList = token.getChildStream();
                // check for (($..)),z
                IToken tok = streamList.next();
                // Only bracket content made of a single nested parenthesis token, as in
                // "(($10)),z", selects the 32-bit indirect form.
                if (streamList.size() == 1 && tok.getType() == TokenType.ParanthesisRange) {
                    ExprNode expr = ExprParser.parse(tok.getChildStream(), state);
                    TokenUtil.addErrorOnExtraTokens(tokenStream,state);
                    return (expr == null) ? null : new _65xxParsedArg(_65xxArgType.indirect32ZeropageZ,expr);
                }
                ExprNode expr = ExprParser.parse(token.getChildStream(), state);
                TokenUtil.addErrorOnExtraTokens(tokenStream,state);
                return (expr == null) ? null : new _65xxParsedArg(_65xxArgType.indirectZeropageZ,expr);
            }

            // check for ($...,x)
            TokenStreamList streamList = token.getChildStream();
            IToken tok = streamList.reverseNextNoWs();
            IToken tok2 = streamList.reverseNextNoWs();
            // For "($20,x)", the trailing "x" and its comma are read off the end of the child
            // stream before that stream is parsed.
            if (tok2.getType() == TokenType.Comma && tok.isIdIgnoreCase("x")) {
                ExprNode expr = ExprParser.parse(streamList, state);
                // Rewinds to just after the parenthesis, so the tokens already taken as lookahead
                // count as extra tokens.
                tokenStream.setIndex(tokenIndex + 1);
                TokenUtil.addErrorOnExtraTokens(tokenStream,state);
                return (expr == null) ? null : new _65xxParsedArg(_65xxArgType.unresolvedIndirectX,expr);
            }

            // check for ($..)
            if (tokenFollowing.isEos()) {
                // check for (($..))
                tok = streamList.next();
                if (streamList.size() == 1 && tok.getType() == TokenType.ParanthesisRange) {
                    ExprNode expr = ExprParser.parse(tok.getChildStream(), state);
                    TokenUtil.addErrorOnExtraTokens(tokenStream,state);
                    return (expr == null) ? null : new _65xxParsedArg(_65xxArgType.indirect32Zeropage,expr);
                }

                ExprNode expr = ExprParser.parse(token.getChildStream(), state);
                return (expr == null) ? null : new _65xxParsedArg(_65xxArgType.unresolvedIndirect,expr);
            }
        }

        /* ... */
        tokenStream.setIndex(tokenIndex);

        IToken tok = tokenStream.nextOfType(TokenType.Comma);

        /* ... */
        if (tok.isEos()) {
            tokenStream.setIndex(tokenIndex);
            ExprNode expr = ExprParser.parse(tokenStream, state);
            return (expr == null) ? null : new _65xxParsedArg(_65xxArgType.unresolvedAbsolute, expr);
        }

        /* ..., ... */
        IToken tok2 = tokenStream.next();

        /* ...,x */
        if (tok2.isIdIgnoreCase("x")) {
            TokenUtil.addErrorOnExtraTokens(tokenStream,state);
            // The range runs from the operand start to two tokens before the current index, which
            // leaves out the comma and the "x".
            tokenStream.setIndexs(tokenIndex,tokenStream.getIndex()-2);
            ExprNode expr = ExprParser.parse(tokenStream, state);
            return (expr == null) ? null : new _65xxParsedArg(_65xxArgType.unresolvedAbsoluteX, expr);
        }

        /* ...,y */
        if (tok2.isIdIgnoreCase("y")) {
            TokenUtil.addErrorOnExtraTokens(tokenStream,state);
            tokenStream.setIndexs(tokenIndex, tokenStream.getIndex() - 2);
            ExprNode expr = ExprParser.parse(tokenStream, state);
            return (expr == null) ? null : new _65xxParsedArg(_65xxArgType.unresolvedAbsoluteY,expr);
        }

        /* ...,    .., ... */
        int operandEnd = tokenStream.getReverseIndex();
        int afterTok2 = tokenStream.getIndex();

        // - first argument
        tokenStream.setIndexs(tokenIndex, tokenStream.getIndex()-2);
        ExprNode exprVal1 = ExprParser.parse(tokenStream, state);

        // - second argument
        tokenStream.setIndexs(afterTok2 - 1,operandEnd);
        ExprNode exprVal2 = ExprParser.parse(tokenStream, state);

        if (exprVal1 == null || exprVal2 == null) return null;

        return new _65xxParsedArg(_65xxArgType.zeropageRelative, exprVal1, exprVal2);
    }

}
