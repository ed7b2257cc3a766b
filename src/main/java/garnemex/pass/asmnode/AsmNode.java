/*
 * Base of the statement nodes. The registration and prepass steps do nothing by default, while
 * every node must define its pass and a copy of itself.
 */
package garnemex.pass.asmnode;

import garnemex.state.EvaluationState;

/** Each step returns the node that replaces it. */
public abstract class AsmNode {

    public abstract AsmNode copy();

    public AsmNode executeMetaRegistrations(EvaluationState state) {
        return this;
    }

    public AsmNode executePrepass(EvaluationState state) {
        return this;
    }

    public abstract AsmNode executePass(EvaluationState state);
}
