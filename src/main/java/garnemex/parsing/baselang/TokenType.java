/*
 * ParanthesisRange is one token for a whole parenthesised group. The tokenizer never produces Eos;
 * only a stream gives it, at its end.
 */
package garnemex.parsing.baselang;

public enum TokenType {
    Id, Number, Hash, Comma, Colon, Operator, ParanthesisRange, Eos
}
