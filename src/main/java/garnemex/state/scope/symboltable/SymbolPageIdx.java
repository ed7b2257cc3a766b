/*
 * Symbol entry holding a value fixed at construction, plus a status and an exposure flag set
 * later.
 */
package garnemex.state.scope.symboltable;

import garnemex.pass.values.Value;

public class SymbolPageIdx implements ISymbolPageIdx {

    /**
     * Created once per entry, so every lookup of the name reads the same holder.
     */
    private final SymbolValueHolder valueHolder;
    private SymbolStatus status;
    private boolean isScopeExposed;

    public SymbolPageIdx(Value value) {
        // The holder keeps this Value reference, so a LabelValue resolved later is seen through
        // it.
        valueHolder = new SymbolValueHolder(value);
    }

    @Override
    public void setStatus(SymbolStatus status) {
        this.status = status;
    }

    @Override
    public void setIsScopeExposed(boolean isScopeExposed) {
        this.isScopeExposed = isScopeExposed;
    }

    @Override
    public SymbolValueHolder getValueHolder() {
        return valueHolder;
    }
}
