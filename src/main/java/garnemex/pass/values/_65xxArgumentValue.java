/*
 * Carries an instruction operand as an addressing mode with up to two values, so a form with two
 * parts (such as bbr0 $12,fwd) keeps both.
 */
package garnemex.pass.values;

import garnemex._65xx._65xxArgType;
import garnemex.parsing.sourcelocation.SourceRange;

public class _65xxArgumentValue extends Value {

    /**
     * This type does not override isInvalid, so an argument value is never itself invalid, even
     * when a part it holds is.
     */
    private final _65xxArgType argType;
    private final Value value;
    private final Value value2;

    public _65xxArgumentValue(_65xxArgType argType, Value value, Value value2) {
        this.argType = argType;
        this.value = value;
        this.value2 = value2;
    }

    public static _65xxArgumentValue get65xxArg(Value value, SourceRange range) {
        // A plain cast: any other kind of value throws ClassCastException.
        return (_65xxArgumentValue) value;
    }

    public _65xxArgType get65xxArgType() {
        return argType;
    }

    public Value getValue() {
        return value;
    }

    public Value getValue2() {
        return value2;
    }
}
