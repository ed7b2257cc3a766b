/*
 * Marks a source position by line number alone, used to tag assembler errors.
 */
package garnemex.parsing.sourcelocation;

public record SourceRange(int line) {

    @Override
    public String toString() {
        return "line " + line;
    }
}
