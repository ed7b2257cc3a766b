/*
 * This exception is unchecked, so evaluation code can throw it without throws clauses. Catchers
 * turn it back into an AsmError with the same message and source range.
 */
package garnemex.common.exceptions;

import garnemex.common.errors.AsmError;
import garnemex.parsing.sourcelocation.SourceRange;

public class AsmErrorException extends RuntimeException {

    private final SourceRange range;

    public AsmErrorException(String message, SourceRange range) {
        super(message);
        this.range = range;
    }

    public AsmError toError() {
        return new AsmError(getMessage(), range);
    }
}
