/*
 * Lists the operand forms of an instruction. Each resolved form carries its operand size in bytes,
 * and each unresolved form points at the resolved forms it may become once the operand value is
 * known. A form's ordinal is its id, which the CPU tables use as an index, so the resolved forms
 * must keep their order and stay ahead of the unresolved ones.
 */
package garnemex._65xx;

/**
 * The addressing forms. The resolved ones come first: their position is the id that indexes a
 * mnemonic's opcode table. An unresolved form names its zero page, absolute and relative forms.
 */
public enum _65xxArgType {
    noArgument(0), immediate(1), immediateWord(2), zeropage(1), zeropageX(1), zeropageY(1),
    absolute(2), absoluteX(2), absoluteY(2), indirect(2), indirectX(2), indirectZeropageX(1),
    indirectZeropageY(1), indirectZeropageZ(1), indirectZeropage(1), indirect32ZeropageZ(1),
    indirect32Zeropage(1), indirectStackZeropageY(1), relative(1), relativeWord(2), zeropageRelative(2),

    /**
     * An unresolved form must come after the constants it names, since an enum constant cannot
     * refer to a later one.
     */
    unresolvedImmediate(immediate, immediateWord, null),
    unresolvedAbsolute(zeropage, absolute, relative),
    unresolvedAbsoluteX(zeropageX, absoluteX, null),
    unresolvedAbsoluteY(zeropageY, absoluteY, null),
    unresolvedIndirect(indirectZeropage, indirect, null),
    unresolvedIndirectX(indirectZeropageX, indirectX, null);

    /**
     * This is -1 for every unresolved form.
     */
    private final int byteSize;
    private final _65xxArgType zpForm, absForm, relForm;

    _65xxArgType(int byteSize) {
        this(byteSize, null, null, null);
    }

    _65xxArgType(_65xxArgType zpForm, _65xxArgType absForm, _65xxArgType relForm) {
        this(-1, zpForm, absForm, relForm);
    }

    _65xxArgType(int byteSize, _65xxArgType zpForm, _65xxArgType absForm, _65xxArgType relForm) {
        this.byteSize = byteSize;
        this.zpForm = zpForm;
        this.absForm = absForm;
        this.relForm = relForm;
    }

    /**
     * Only unresolved forms have an absolute form, so a null one marks a resolved form.
     */
    public boolean isResolved() {
        return absForm == null;
    }

    public int getByteSize() {
        return byteSize;
    }

    public int getIdNo() {
        return ordinal();
    }

    public _65xxArgType getZpForm() {
        return zpForm;
    }

    public _65xxArgType getAbsForm() {
        return absForm;
    }

    public _65xxArgType getRelForm() {
        return relForm;
    }
}
