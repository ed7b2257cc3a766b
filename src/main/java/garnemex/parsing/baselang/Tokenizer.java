/*
 * Splits one source line into tokens, stopping at ';' or "//". Each parenthesised group is folded
 * into a single token when it closes, using a stack of the enclosing token lists, so "lda ($20),y"
 * yields Id lda, a parenthesis token holding Number $20, Comma and Id y. A character it cannot
 * classify, a stray ')' or an unclosed '(' adds one error for the line and makes it return null.
 */
package garnemex.parsing.baselang;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import garnemex.common.errors.AsmError;
import garnemex.parsing.baselang.tokens.IToken;
import garnemex.parsing.baselang.tokens.Token;
import garnemex.parsing.baselang.tokenstreams.TokenStreamList;
import garnemex.parsing.sourcelocation.SourceRange;
import garnemex.state.EvaluationState;

public class Tokenizer {

    /** A parenthesis becomes one token holding the ones inside. Returns null after adding an error. */
    public static TokenStreamList tokenize(String line, SourceRange range, EvaluationState state) {
        Deque<List<IToken>> outer = new ArrayDeque<>();
        List<IToken> tokens = new ArrayList<>();
        int i = 0;
        while (i < line.length() && line.charAt(i) != ';' && !line.startsWith("//", i)) {
            char c = line.charAt(i);
            int start = i++;
            // The single-character kinds are decided up front. For letters, digits and parentheses
            // this value is replaced later or not used.
            TokenType type = c == '#' ? TokenType.Hash : c == ',' ? TokenType.Comma : c == ':' ? TokenType.Colon
                    : "+-*/<>=".indexOf(c) >= 0 ? TokenType.Operator : null;
            if (Character.isWhitespace(c)) {
                continue;
            } else if (c == '(') {
                // The current list is saved, and a fresh one collects the group's contents.
                outer.push(tokens);
                tokens = new ArrayList<>();
                continue;
            } else if (c == ')' && !outer.isEmpty()) {
                IToken parenthesis = new Token(TokenType.ParanthesisRange, "(", range, tokens);
                tokens = outer.pop();
                tokens.add(parenthesis);
                continue;
            } else if (Character.isLetterOrDigit(c) || "_@$%".indexOf(c) >= 0) {
                // After the first character, only letters, digits, '_' and '.' continue a word, so
                // $ff, %0101 and lda.z are each one token.
                while (i < line.length() && (Character.isLetterOrDigit(line.charAt(i)) || "_.".indexOf(line.charAt(i)) >= 0)) {
                    i++;
                }
                // The first character alone decides the kind: a digit, '$' or '%' makes a Number;
                // a letter, '_' or '@' makes an Id. The expression parser checks the digits later.
                type = Character.isDigit(c) || c == '$' || c == '%' ? TokenType.Number : TokenType.Id;
            } else if (type == null) {
                state.errorMgr.addError(new AsmError("Unexpected character: " + c, range));
                return null;
            }
            tokens.add(new Token(type, line.substring(start, i), range, null));
        }
        if (!outer.isEmpty()) {
            state.errorMgr.addError(new AsmError("Missing ')'", range));
            return null;
        }
        return new TokenStreamList(tokens, range);
    }
}
