/*
 * A cursor over a token list. Callers rewind it by saving and restoring the index, as readLabel
 * does, and narrow it with setIndexs. Reading past the end keeps returning the same end-of-stream
 * token.
 */
package garnemex.parsing.baselang.tokenstreams;

import java.util.List;

import garnemex.parsing.baselang.TokenType;
import garnemex.parsing.baselang.tokens.IToken;
import garnemex.parsing.baselang.tokens.Token;
import garnemex.parsing.sourcelocation.SourceRange;

/**
 * next() reads from index up to end (exclusive), then gives the end-of-stream token without moving.
 * reverseNextNoWs() reads back from end with a cursor of its own, never below index.
 */
public class TokenStreamList {

    /**
     * The list is kept as given, not copied.
     */
    private final List<IToken> tokens;
    private final IToken eos;
    private int index;
    /**
     * The exclusive limit for next(); it starts at the list size.
     */
    private int end;
    private int reverseIndex;

    /** The end-of-stream token carries the range, so errors at the end name the line. */
    public TokenStreamList(List<IToken> tokens, SourceRange range) {
        this.tokens = tokens;
        eos = new Token(TokenType.Eos, "", range, null);
        end = reverseIndex = tokens.size();
    }

    public IToken next() {
        return index < end ? tokens.get(index++) : eos;
    }

    public IToken reverseNextNoWs() {
        return reverseIndex > index ? tokens.get(--reverseIndex) : eos;
    }

    /**
     * Tokens of other kinds are skipped. If none matches, the end-of-stream token comes back and
     * the index is left at end.
     */
    public IToken nextOfType(TokenType type) {
        IToken token = next();
        while (!token.isEos() && token.getType() != type) {
            token = next();
        }
        return token;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getReverseIndex() {
        return end;
    }

    /**
     * This also resets the reverse cursor to the new end, so reverse reading restarts from there.
     */
    public void setIndexs(int index, int end) {
        this.index = index;
        this.end = reverseIndex = end;
    }

    public int size() {
        return tokens.size();
    }
}
