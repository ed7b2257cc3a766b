/*
 * Resolves a symbol reference in two steps. The prepass looks the name up once in the current
 * (root) scope and keeps the entry it finds. Each evaluation then reads that entry's current
 * value, so a value settled in a later pass is seen without a second lookup. The prepass must run
 * before evaluate.
 */
package garnemex.pass.expressions.expr;

import garnemex.common.errors.AsmError;
import garnemex.parsing.sourcelocation.SourceRange;
import garnemex.pass.values.Value;
import garnemex.state.EvaluationState;
import garnemex.state.scope.symboltable.ISymbolPageIdx;

public class SymbolExpr extends ExprNode {

    private final String name;
    /**
     * Set only by the prepass and stays null when the name was not found, in which case the error
     * has already been recorded.
     */
    private ISymbolPageIdx symbol;

    public SymbolExpr(String name, SourceRange range) {
        super(range);
        this.name = name;
    }

    @Override
    public void executePrepass(EvaluationState state) {
        // A name is only found if it was defined before the prepass runs.
        symbol = state.scopeMgr.getRootOrCurrentScope(false).lookup(name);
        if (symbol == null) {
            state.errorMgr.addError(new AsmError("Unknown symbol: " + name, range));
        }
    }

    @Override
    public Value evaluate(EvaluationState state) {
        Value value = symbol.getValueHolder().getWithoutSideeffect();
        // An unresolved value is still returned, but the flag lets the caller know that the result
        // of this evaluation is not final.
        if (value.isInvalid()) {
            state.sideeffectMgr.addInvalidSideEffect();
        }
        return value;
    }
}
