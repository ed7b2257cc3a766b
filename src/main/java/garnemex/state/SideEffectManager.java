/*
 * Collects replayable actions and an error-or-invalid flag for one function evaluation. Producers
 * append to the current list or set the flag, and the caller reads both before clearing.
 */
package garnemex.state;

import java.util.ArrayList;
import java.util.List;

/** The side output: what an instruction did that later passes must do again. */
public class SideEffectManager {

    private List<Runnable> functionSideOutput = new ArrayList<>();
    /**
     * Set by addInvalidSideEffect and reset only by clearFunctionSideOutput.
     */
    private boolean errorOrInvalid;

    /** A new list, so one handed on stays as it is. */
    public void clearFunctionSideOutput() {
        functionSideOutput = new ArrayList<>();
        errorOrInvalid = false;
    }

    public List<Runnable> getFunctionSideOutput() {
        // Returns the live list, so additions made after this call also appear in it.
        return functionSideOutput;
    }

    public void addInvalidSideEffect() {
        errorOrInvalid = true;
    }

    public boolean getErrorOrInvalidSideEffectsDuringFunctionEvaluation() {
        return errorOrInvalid;
    }
}
