/*
 * Represents one 65xx instruction in the assembler's pass tree and turns it into machine-code
 * bytes. createNode maps an optional mnemonic extension either to a forced zeropage/absolute width
 * or to a fixed addressing type, and wraps the parsed operand in an argument expression.
 * executeMetaRegistrations defines an optional label for the operand, and executePrepass forwards
 * to the argument expression. executePass runs on every pass: it reserves a memory entry on pass
 * 1, resolves the label and addressing type, and advances the memory position by the instruction
 * size. Once all values and the position are known, it fills the entry with prefix, opcode and
 * little-endian operand bytes. The modes array is indexed by addressing-type id and holds the
 * opcode, or a negative value for an unsupported mode.
 */
package garnemex._65xx;

import garnemex._65xx.cpus.CPU_45GS02;
import garnemex.common.errors.AsmError;
import garnemex.common.exceptions.AsmErrorException;
import garnemex.parsing.sourcelocation.SourceRange;
import garnemex.pass.asmnode.AsmNode;
import garnemex.pass.asmnode.directives.AsmDirective;
import garnemex.pass.asmnode.output.SideEffectOnlyOutput;
import garnemex.pass.values.LabelValue;
import garnemex.pass.values.NumberValue;
import garnemex.pass.values.Value;
import garnemex.pass.values._65xxArgumentValue;
import garnemex.state.EvaluationState;
import garnemex.state.scope.ResolvedSymbol;
import garnemex.state.scope.SymbolScope;
import garnemex.state.scope.symboltable.ISymbolPageIdx;
import garnemex.state.scope.symboltable.SymbolStatus;
import garnemex.state.segments.SegmentMemoryBlock;

public class _65xxMnemonicNode extends AsmDirective {

    private final _65xxArgumentExpr argExpr;

    private final int[] modes;
    /**
     * Null unless an extension fixes the type. executePass replaces it with the resolved type, so
     * once resolved the chosen width stays fixed in later passes even if the operand value
     * changes.
     */
    private _65xxArgType argType;
    /**
     * Optional label for the operand. A leading "@" defines it in the root scope instead of the
     * current one.
     */
    private final String argLabelName;
    private boolean labelIsResolved = false;

    private final ForceMode forceMode;

    private ISymbolPageIdx argLabelsymbolPageIdx;
    /**
     * Created on pass 1 only. The copy constructor leaves it unset and leaves labelIsResolved
     * false.
     */
    private SegmentMemoryBlock.Entry memEntry;
    private final String mnemonic;

    public _65xxMnemonicNode(String mnemonic, _65xxArgType argType, _65xxArgumentExpr argExpr, int[] modes, String argLabelName, ForceMode forceMode, SourceRange range) {
        super(range);
        this.argExpr = argExpr;
        this.mnemonic = mnemonic;
        this.argType = argType;
        this.modes = modes;
        this.argLabelName = argLabelName;
        this.forceMode = forceMode;
    }


    /**
     * The copy shares the argument expression and the modes array with the source node.
     */
    private _65xxMnemonicNode(_65xxMnemonicNode node) {
        super(node.range);
        argExpr = node.argExpr;
        mnemonic = node.mnemonic;
        argType = node.argType;
        modes = node.modes;
        argLabelName = node.argLabelName;
        argLabelsymbolPageIdx = node.argLabelsymbolPageIdx;
        forceMode = node.forceMode;
    }

    public static _65xxMnemonicNode createNode(String mnemonic, String extension, _65xxParsedArg arg, int[] mnemonicModes, String argLabelName, SourceRange range, EvaluationState state) {
        ForceMode forceMode = null;
        _65xxArgType argType = null;
        // "zp"/"z" and "abs"/"a" only force the operand width. Any other extension fixes the
        // addressing type, and an unknown one is reported and makes the method return null.
        if (extension != null) {
            if (extension.equals("zp") || extension.equals("z")) {
                forceMode = ForceMode.zp;
            }
            else if (extension.equals("abs") || extension.equals("a")) {
                forceMode = ForceMode.abs;
            }
            else {
                argType = resolveExtension(extension, range, state);
                if (argType == null) return null;            
            }
        }

        // Flags operands that were parsed as a bare expression, with no register, bracket or hash.
        boolean isAbs = arg.type == _65xxArgType.unresolvedAbsolute;
        _65xxArgumentExpr argExpr = new _65xxArgumentExpr(arg.type,arg.expr1,arg.expr2,isAbs);
        
        return new _65xxMnemonicNode(mnemonic, argType, argExpr, mnemonicModes, argLabelName, forceMode, range);
    }    
    
    private static _65xxArgType resolveExtension(String extensionStr, SourceRange range, EvaluationState state) {
        if (extensionStr.equals("imm") || extensionStr.equals("im")) {
            return _65xxArgType.immediate;
        }
        if (extensionStr.equals("zpx") || extensionStr.equals("zx")) {
            return _65xxArgType.zeropageX;
        }
        if (extensionStr.equals("zpy") || extensionStr.equals("zy")) {
            return _65xxArgType.zeropageY;
        }
        if (extensionStr.equals("izpx") || extensionStr.equals("izx")) {
            return _65xxArgType.indirectZeropageX;
        }
        if (extensionStr.equals("izpy") || extensionStr.equals("izy")) {
            return _65xxArgType.indirectZeropageY;
        }
        if (extensionStr.equals("absx") || extensionStr.equals("ax")) {
            return _65xxArgType.absoluteX;
        }
        if (extensionStr.equals("absy") || extensionStr.equals("ay")) {
            return _65xxArgType.absoluteY;
        }
        if (extensionStr.equals("ind") || extensionStr.equals("i")) {
            return _65xxArgType.indirect;
        }
        if (extensionStr.equals("rel") || extensionStr.equals("r")) {
            return _65xxArgType.relative;
        }
        state.errorMgr.addError(new AsmError("Unknown extension: " + extensionStr, range));
        return null;
    }


    @Override
    public AsmNode copy() {
        return new _65xxMnemonicNode(this);
    }


    @Override
    public AsmNode executeMetaRegistrations(EvaluationState state) {
        if (argLabelName != null) {
            boolean isRootLabel = argLabelName.startsWith("@");
            String argLabelName = isRootLabel    ? this.argLabelName.substring(1) : this.argLabelName;
            SymbolScope scope = state.scopeMgr.getRootOrCurrentScope(isRootLabel);
            
            // A name already defined in the chosen scope is reported and not defined again.
            if (scope.isDefined(argLabelName)) {
                state.errorMgr.addError(new AsmError("The symbol '" + argLabelName + "' is already defined", this.range));
                return this;
            }
            
            argLabelsymbolPageIdx = scope.define(argLabelName, LabelValue.getInitializer(state));
            // The symbol is marked defined and exposed here, while its address is only filled in
            // by executePass.
            argLabelsymbolPageIdx.setStatus(SymbolStatus.defined);                
            argLabelsymbolPageIdx.setIsScopeExposed(true);
        }
        return this;
    }




    @Override
    public AsmNode executePrepass(EvaluationState state) {
        argExpr.executePrepass(state);
        return this;
    }




    @Override
    public AsmNode executePass(EvaluationState state) {
        // Starts a fresh collection of function side output, which is returned together with the
        // emitted bytes at the end.
        state.sideeffectMgr.clearFunctionSideOutput();

        if (state.getPassNo() == 1) {
            // Reserving the entry on pass 1 fixes the instruction's place in the memory block.
            // Later passes only fill that entry.
            memEntry = state.segmentMgr.getCurrentSegment().getCurrentMemoryBlock().createNewEntry();
            
            if (argLabelName != null) {
                LabelValue labelValue = ((LabelValue) argLabelsymbolPageIdx.getValueHolder().getWithoutSideeffect());
                
                labelValue.resolveSegment(state.segmentMgr.getCurrentSegment().getBank());
            }    
        }
        
        boolean hasMemoryPos = true;
        
        // A negative memory position means the address is not known yet. The label then stays open
        // and no bytes are emitted in this pass.
        if (argLabelName != null && !labelIsResolved) {
            int memPos = state.segmentMgr.getMemoryPosition();
            if (memPos < 0) {
                hasMemoryPos = false;
            }
            else {
                LabelValue labelValue = ((LabelValue) argLabelsymbolPageIdx.getValueHolder().getWithoutSideeffect());
                // The label points one byte past the instruction start; for example, an
                // instruction at $C000 gives the label the value $C001.
                labelValue.resolveLabel(new NumberValue(memPos + 1));
                state.scopeMgr.addResolvedSymbol(new ResolvedSymbol(argLabelName.startsWith("@") ? argLabelName.substring(1) : argLabelName, memPos + 1, state.segmentMgr.getCurrentSegment(), range));
                state.setMadeMetaProgress();
                labelIsResolved = true;
            }
        }

        _65xxArgumentValue argVal = _65xxArgumentValue.get65xxArg(argExpr.evaluate(state), range);
        
        Value val1 = argVal.getValue();
        
        // Null when the value is invalid or there is no operand. resolveArgType then decides from
        // zeropage binding and forcing alone.
        final Integer intVal1 = (!val1.isInvalid() && argVal.get65xxArgType() != _65xxArgType.noArgument) ? Integer.valueOf(val1.getInt(argExpr.valueExpr.getSourceRange())) : null;
        final boolean zpBound = val1.isZeropageBound();

        if (argType == null) argType = argVal.get65xxArgType();

        if (!argType.isResolved()) {
            argType = resolveArgType(argType, intVal1, zpBound, modes);
        }

        // Size is one opcode byte plus the operand bytes, one more for the 32-bit indirect prefix,
        // and two more for the R32 prefix pair. For example, a 32-bit indirect zeropage form with
        // a one-byte operand takes 3 bytes.
        int memSize = 1 + argType.getByteSize();
        if (argType == _65xxArgType.indirect32ZeropageZ || argType == _65xxArgType.indirect32Zeropage) {
            memSize++;
        }
        if (CPU_45GS02.isR32Mnemonic(mnemonic)) {
            memSize += 2;
        }

        // The position advances before the opcode check and before every early return. This places
        // following code consistently even when this instruction's bytes cannot be produced yet.
        state.segmentMgr.increaseMemoryPosition(memSize);
        memEntry.setNoOfBytes(memSize);
        int mode = getMode(argType.getIdNo(), modes);
        
        if (mode == -1) {
            // illegal addressing mode
            throw new AsmErrorException("invalid adressingmode. '" + mnemonic + "' doesn't support " + argType + " mode", this.range);
        }

        if (val1.isInvalid()) {
            return this;
        }
        
        Integer operand = intVal1;
        
        // Relative offsets count from the position after the instruction. A 2-byte branch at $1000
        // to $1010 sees memPos $1002 and stores 14.
        if (argType == _65xxArgType.relative) {
            int memPos = state.segmentMgr.getMemoryPosition();
            if (memPos < 0) {
                return this;
            }
        
            operand -= memPos;
            if (-128 > operand || operand > 127) {
                // illegal argument (jump distance is too far)
                throw new AsmErrorException("relative address is illegal (jump distance is too far).", argExpr.valueExpr.getSourceRange());
            }
        }
        else if (argType == _65xxArgType.relativeWord) {
            // Word offsets add one to the distance from the end of the instruction. At $1000 with
            // 3 bytes and target $2000, this gives $2000 - $1003 + 1 = $0FFE.
            int memPos = state.segmentMgr.getMemoryPosition();
            if (memPos < 0) {
                return this;
            }

            operand -= memPos;
            operand = operand + 1;
        }

        // Packs the zeropage address into the low byte and the branch offset into the next byte.
        // Zeropage $12 and target $0F00 with memPos $0F03 give offset -3, so operand $FD12 is
        // emitted as $12, $FD.
        if (argType == _65xxArgType.zeropageRelative) {
            Value val2 = argVal.getValue2();
            if (val2.isInvalid()) {
                return this;
            }
            int target = val2.getInt(this.range);
            int memPos = state.segmentMgr.getMemoryPosition();
            if (memPos < 0) {
                return this;
            }

            int offset = target - memPos;
            if (-128 > offset || offset > 127) {
                // illegal argument (jump distance is too far)
                throw new AsmErrorException("relative address is illegal (jump distance is too far).", argExpr.valueExpr2.getSourceRange());
            }
            
            operand = (operand & 0xff) | ((offset & 0xff) << 8);
        }

        // Errors or invalid side effects during function evaluation also suppress output, while
        // the already counted size stays in place.
        if (!hasMemoryPos || state.sideeffectMgr.getErrorOrInvalidSideEffectsDuringFunctionEvaluation()) {
            return this;
        }

        /* create machinecode */
        byte[] data = new byte[memSize];
        int idx = 0;

        if (CPU_45GS02.isR32Mnemonic(mnemonic)) {
            data[idx++] = CPU_45GS02.R32_OPCODE_PREFIX;
            data[idx++] = CPU_45GS02.R32_OPCODE_PREFIX;
        }
        if (argType == _65xxArgType.indirect32ZeropageZ || argType == _65xxArgType.indirect32Zeropage) {
            data[idx++] = CPU_45GS02.A32_OPCODE_PREFIX;
        }

        data[idx++] = (byte) mode;
        
        // The remaining bytes take the operand least significant byte first. The arithmetic shift
        // keeps negative relative offsets in two's complement.
        while (idx < memSize) {
            data[idx++] = (byte) (operand & 0xff);
            operand = operand >> 8;
        }
        
        memEntry.fillEntry(data, range);
        
        state.setMadeMetaProgress();
        return SideEffectOnlyOutput.create(state.sideeffectMgr.getFunctionSideOutput());
    }

    /**
     * Determines the correct _65xxArgType, given all possible argument types
     * and the addressing modes supported by this mnemonic.
     */
    private _65xxArgType resolveArgType(_65xxArgType argType, Integer val1, boolean zp, int[] validModes) {

        // Forced absolute takes precedence over every other rule, including the choice between
        // immediate forms.
        if (forceMode == ForceMode.abs) {
            return argType.getAbsForm();
        }

        // Immediate takes the 16-bit form whenever the mnemonic has an opcode for it.
        if (argType.equals(_65xxArgType.unresolvedImmediate)) {
            if (getMode(_65xxArgType.immediateWord.getIdNo(), validModes) >= 0) return _65xxArgType.immediateWord;
            else return _65xxArgType.immediate;
        }

        _65xxArgType zpType = argType.getZpForm();

        // check that the zero page format is supported by the current instruction
        // AND (the value is bound to zeropage OR the value is resolved to zeropage OR zeropage has been forced)
        boolean isUseZeropageForm = (zpType != null && getMode(zpType.getIdNo(), validModes) >= 0) &&
                (zp || (val1 != null && val1 <= 0xff) || (forceMode == ForceMode.zp));

        boolean supportsRelFormat = getMode(_65xxArgType.relative.getIdNo(), validModes) >= 0;
        boolean supportsRelWordFormat = getMode(_65xxArgType.relativeWord.getIdNo(), validModes) >= 0;
        boolean altFormIsDefined = argType.getRelForm() != null;

        if (isUseZeropageForm) {
            return zpType;
        }

        // if we don't use the zeropage form, try use the alternative form (rel or relWord)
        else if (altFormIsDefined && supportsRelFormat) {
            return _65xxArgType.relative;
        } else if (altFormIsDefined && supportsRelWordFormat) {
            return _65xxArgType.relativeWord;
        }

        return argType.getAbsForm();
    }

    /**
     * Returns -1 for ids beyond the table. Table entries can themselves be negative, and callers
     * treat those as unsupported too.
     */
    private int getMode(int argTypeIdNo, int[] validModes) {
        return (argTypeIdNo >= validModes.length) ? -1 : validModes[argTypeIdNo];
    }

    @Override
    public String toString() {
        return mnemonic;
    }

    private enum ForceMode {abs,zp}

}
