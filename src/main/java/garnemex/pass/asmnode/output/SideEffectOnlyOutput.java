/*
 * Stands in for a node in the list and, in every pass, runs the stored actions in list order. copy
 * returns the same object, since it holds nothing that a pass changes.
 */
package garnemex.pass.asmnode.output;

import java.util.List;

import garnemex.pass.asmnode.AsmNode;
import garnemex.state.EvaluationState;

/** Replaces a finished instruction, replaying its side output so later code keeps its addresses. */
public class SideEffectOnlyOutput extends AsmNode {

    private final List<Runnable> sideOutput;

    private SideEffectOnlyOutput(List<Runnable> sideOutput) {
        this.sideOutput = sideOutput;
    }

    public static SideEffectOnlyOutput create(List<Runnable> sideOutput) {
        return new SideEffectOnlyOutput(sideOutput);
    }

    @Override
    public AsmNode copy() {
        return this;
    }

    @Override
    public AsmNode executePass(EvaluationState state) {
        sideOutput.forEach(Runnable::run);
        return this;
    }
}
