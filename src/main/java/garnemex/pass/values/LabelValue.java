/*
 * A label's value, which is unknown until an address is given through resolveLabel and then reads
 * as that address.
 */
package garnemex.pass.values;

import garnemex.parsing.sourcelocation.SourceRange;
import garnemex.state.EvaluationState;

public class LabelValue extends Value {

    private NumberValue address;
    private int bank;

    /**
     * Every call returns a fresh, unresolved label.
     */
    public static LabelValue getInitializer(EvaluationState state) {
        return new LabelValue();
    }

    public void resolveLabel(NumberValue address) {
        this.address = address;
    }

    public void resolveSegment(int bank) {
        this.bank = bank;
    }

    @Override
    public boolean isInvalid() {
        // Overrides the identity check in Value, so a label counts as invalid by its own state
        // rather than by being one of the constants.
        return address == null;
    }

    @Override
    public int getInt(SourceRange range) {
        // Reads the resolved address, so it relies on resolveLabel having run.
        return address.getInt(range);
    }
}
