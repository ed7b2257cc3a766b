/*
 * The record's component names match IToken's getters, so the generated accessors implement the
 * interface. children holds a parenthesis token's inner tokens and is null for every other token
 * built in the shown code.
 */
package garnemex.parsing.baselang.tokens;

import java.util.List;

import garnemex.parsing.baselang.TokenType;
import garnemex.parsing.baselang.tokenstreams.TokenStreamList;
import garnemex.parsing.sourcelocation.SourceRange;

public record Token(TokenType getType, String getText, SourceRange getRange, List<IToken> children) implements IToken {

    @Override
    public boolean isEos() {
        return getType == TokenType.Eos;
    }

    @Override
    public boolean isIdIgnoreCase(String id) {
        return getType == TokenType.Id && getText.equalsIgnoreCase(id);
    }

    @Override
    public TokenStreamList getChildStream() {
        return new TokenStreamList(children, getRange);
    }
}
