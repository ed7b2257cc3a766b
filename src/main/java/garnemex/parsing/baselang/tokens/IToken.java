/*
 * The read-only view of a token that the parser uses: its kind, text and source range, a
 * case-insensitive identifier test, and access to a parenthesis token's contents.
 */
package garnemex.parsing.baselang.tokens;

import garnemex.parsing.baselang.TokenType;
import garnemex.parsing.baselang.tokenstreams.TokenStreamList;
import garnemex.parsing.sourcelocation.SourceRange;

public interface IToken {

    TokenType getType();

    boolean isEos();

    boolean isIdIgnoreCase(String id);

    /** A new stream over the tokens inside a parenthesis, at every call. */
    TokenStreamList getChildStream();

    String getText();

    SourceRange getRange();
}
