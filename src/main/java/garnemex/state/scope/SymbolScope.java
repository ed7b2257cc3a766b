/*
 * Maps names to symbol entries in one flat table.
 */
package garnemex.state.scope;

import java.util.HashMap;
import java.util.Map;

import garnemex.pass.values.Value;
import garnemex.state.scope.symboltable.ISymbolPageIdx;
import garnemex.state.scope.symboltable.SymbolPageIdx;

public class SymbolScope {

    private final Map<String, ISymbolPageIdx> symbols = new HashMap<>();

    /**
     * Lets a caller detect a duplicate before define replaces the entry.
     */
    public boolean isDefined(String name) {
        return symbols.containsKey(name);
    }

    public ISymbolPageIdx define(String name, Value value) {
        ISymbolPageIdx symbol = new SymbolPageIdx(value);
        // HashMap.put replaces any earlier entry with the same name.
        symbols.put(name, symbol);
        return symbol;
    }

    public ISymbolPageIdx lookup(String name) {
        // Returns null for an unknown name, which SymbolExpr reports as an error.
        return symbols.get(name);
    }
}
