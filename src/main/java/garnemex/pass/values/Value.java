/*
 * Base of all assembler values, with two shared markers for unknown results. Invalidity is tested
 * by identity against those markers, and subclasses may override the test.
 */
package garnemex.pass.values;

import garnemex.common.exceptions.AsmErrorException;
import garnemex.parsing.sourcelocation.SourceRange;

/** The two constants stand for a value not known yet. */
public class Value {

    public static final Value INVALID = new Value();

    /** Not known yet, but it will fit in the zero page (the low or high byte of a value). */
    public static final Value INVALID_ZEROPAGE = new Value();

    public boolean isInvalid() {
        // Compares references, so a new Value() made elsewhere is never invalid here.
        return this == INVALID || this == INVALID_ZEROPAGE;
    }

    public boolean isZeropageBound() {
        return this == INVALID_ZEROPAGE;
    }

    public int getInt(SourceRange range) {
        // Any value without its own getInt, such as an argument value, fails here and reports the
        // source range.
        throw new AsmErrorException("The value is not a number", range);
    }
}
