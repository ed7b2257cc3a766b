/*
 * A handle to one symbol entry, giving status, exposure and its value holder.
 */
package garnemex.state.scope.symboltable;

public interface ISymbolPageIdx {

    void setStatus(SymbolStatus status);

    void setIsScopeExposed(boolean isScopeExposed);

    SymbolValueHolder getValueHolder();
}
