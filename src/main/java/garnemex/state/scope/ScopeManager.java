/*
 * Holds a single scope for the whole run, and records symbols as they are resolved.
 */
package garnemex.state.scope;

import java.util.ArrayList;
import java.util.List;

/** Holds the root scope, which is also the current one: nothing opens another. */
public class ScopeManager {

    private final SymbolScope root = new SymbolScope();
    /**
     * Keeps insertion order and does not reject a name added twice.
     */
    private final List<ResolvedSymbol> resolvedSymbols = new ArrayList<>();

    /**
     * The flag does not change the result.
     */
    public SymbolScope getRootOrCurrentScope(boolean isRoot) {
        return root;
    }

    public void addResolvedSymbol(ResolvedSymbol symbol) {
        resolvedSymbols.add(symbol);
    }
}
