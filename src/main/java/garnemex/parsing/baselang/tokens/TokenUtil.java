/*
 * Checks that a statement used up its tokens: it reads one more token and reports only that first
 * leftover, which is consumed from the stream.
 */
package garnemex.parsing.baselang.tokens;

import garnemex.common.errors.AsmError;
import garnemex.parsing.baselang.tokenstreams.TokenStreamList;
import garnemex.state.EvaluationState;

public class TokenUtil {

    public static void addErrorOnExtraTokens(TokenStreamList tokenStream, EvaluationState state) {
        IToken token = tokenStream.next();
        if (!token.isEos()) {
            state.errorMgr.addError(new AsmError("Unexpected token: " + token.getText(), token.getRange()));
        }
    }
}
