/*
 * Defines a named label at registration time and gives it the current memory position during the
 * passes. Registration must run first, because executePass reads the value that registration
 * creates.
 */
package garnemex.pass.asmnode.directives;

import garnemex.common.errors.AsmError;
import garnemex.parsing.sourcelocation.SourceRange;
import garnemex.pass.asmnode.AsmNode;
import garnemex.pass.values.LabelValue;
import garnemex.pass.values.NumberValue;
import garnemex.state.EvaluationState;
import garnemex.state.scope.SymbolScope;
import garnemex.state.scope.symboltable.SymbolStatus;

public class LabelDirective extends AsmDirective {

    private final String name;
    private LabelValue value;

    public LabelDirective(String name, SourceRange range) {
        super(range);
        this.name = name;
    }

    @Override
    public AsmNode copy() {
        return new LabelDirective(name, range);
    }

    @Override
    public AsmNode executeMetaRegistrations(EvaluationState state) {
        // A name already defined in this scope is reported and left without a value; Main stops
        // before the passes whenever there are errors.
        SymbolScope scope = state.scopeMgr.getRootOrCurrentScope(false);
        if (scope.isDefined(name)) {
            state.errorMgr.addError(new AsmError("The symbol '" + name + "' is already defined", range));
            return this;
        }
        value = LabelValue.getInitializer(state);
        scope.define(name, value).setStatus(SymbolStatus.defined);
        return this;
    }

    /** Resolves the label in the first pass where the memory position is known. */
    @Override
    public AsmNode executePass(EvaluationState state) {
        int memPos = state.segmentMgr.getMemoryPosition();
        // The value is set only once. A negative position means the address is not known yet, so
        // the label waits for a later pass. Reporting progress makes Main run another pass.
        if (value.isInvalid() && memPos >= 0) {
            value.resolveLabel(new NumberValue(memPos));
            state.setMadeMetaProgress();
        }
        return this;
    }
}
