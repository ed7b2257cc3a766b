package garnemex.common.errors;

import garnemex.parsing.sourcelocation.SourceRange;

/** The range is null where no line is to blame. */
public record AsmError(String message, SourceRange range) {

    @Override
    public String toString() {
        return (range == null ? "" : range + ": ") + message;
    }
}
