/*
 * A plain integer value that is always known and returns its number whatever range is passed.
 */
package garnemex.pass.values;

import garnemex.parsing.sourcelocation.SourceRange;

public class NumberValue extends Value {

    private final int value;

    public NumberValue(int value) {
        this.value = value;
    }

    @Override
    public int getInt(SourceRange range) {
        return value;
    }
}
