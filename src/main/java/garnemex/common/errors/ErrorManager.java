/*
 * Collects errors in the order they are added; nothing is removed or deduplicated.
 */
package garnemex.common.errors;

import java.util.ArrayList;
import java.util.List;

public class ErrorManager {

    public final List<AsmError> errors = new ArrayList<>();

    public void addError(AsmError error) {
        errors.add(error);
    }
}
