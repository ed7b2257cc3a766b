/*
 * A record whose component name makes getWithoutSideeffect() the accessor that SymbolExpr reads.
 */
package garnemex.state.scope.symboltable;

import garnemex.pass.values.Value;

public record SymbolValueHolder(Value getWithoutSideeffect) {
}
