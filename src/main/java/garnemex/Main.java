/*
 * Drives a one-file assembly from the command line. Each source line is tokenized and parsed into
 * AsmNode objects. The node list then goes through meta registration, prepass and repeated passes,
 * and each step replaces the nodes in place. Finally the current segment's filled memory blocks
 * are laid out into a byte image with a two-byte load address in front. All steps share one
 * EvaluationState, whose error manager collects problems; when a step adds errors, assemble
 * returns null and run prints them and exits with 1.
 */
package garnemex;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import garnemex._65xx._65xxArgParser;
import garnemex._65xx._65xxMnemonicNode;
import garnemex._65xx._65xxParsedArg;
import garnemex._65xx.cpus.CPU_45GS02;
import garnemex.common.errors.AsmError;
import garnemex.common.exceptions.AsmErrorException;
import garnemex.parsing.baselang.TokenType;
import garnemex.parsing.baselang.Tokenizer;
import garnemex.parsing.baselang.tokens.IToken;
import garnemex.parsing.baselang.tokenstreams.TokenStreamList;
import garnemex.parsing.script.ExprParser;
import garnemex.parsing.sourcelocation.SourceRange;
import garnemex.pass.asmnode.AsmNode;
import garnemex.pass.asmnode.directives.LabelDirective;
import garnemex.pass.asmnode.directives.PcDirective;
import garnemex.pass.expressions.expr.ExprNode;
import garnemex.setup.configuration.parameters.KickAssemblerParameters;
import garnemex.state.EvaluationState;
import garnemex.state.segments.SegmentMemoryBlock;

/** The start: java -jar garnemex.jar prog.asm [-o out.prg] */
public class Main {

    public static void main(String[] args) throws IOException {
        // The exit status is run's result: 0 after the output is written, 1 after a usage error or
        // assembly errors.
        System.exit(run(args));
    }

    static int run(String[] args) throws IOException {
        KickAssemblerParameters params = new KickAssemblerParameters();
        // The argument after -o names the output; every other argument sets the input name, so
        // when several are given the last one wins.
        for (int i = 0; i < args.length; i++) {
            if (args[i].equals("-o") && i + 1 < args.length) {
                params.outputfile = args[++i];
            } else {
                params.inputFileName = args[i];
            }
        }
        if (params.inputFileName == null) {
            System.err.println("usage: garnemex prog.asm [-o out.prg]");
            return 1;
        }
        if (params.outputfile == null) {
            // Replaces a trailing extension or appends one where there is none: prog.asm becomes
            // prog.prg, prog becomes prog.prg, dir.v2/prog becomes dir.v2/prog.prg, and a.b.c
            // becomes a.b.prg.
            params.outputfile = params.inputFileName.replaceFirst("(\\.\\w*)?$", ".prg");
        }
        EvaluationState state = new EvaluationState();
        byte[] prg = assemble(Files.readAllLines(Path.of(params.inputFileName)), params, state);
        if (prg == null) {
            // Only the first showMaxNoOfErrors errors are printed, in the order they were added.
            state.errorMgr.errors.stream().limit(params.showMaxNoOfErrors).forEach(System.err::println);
            return 1;
        }
        Files.write(Path.of(params.outputfile), prg);
        return 0;
    }

    /**
     * Runs the meta registrations, the prepass and the passes until one makes no meta progress.
     * Returns the load address and the memory blocks, gaps filled; null when errors were added.
     */
    public static byte[] assemble(List<String> lines, KickAssemblerParameters params, EvaluationState state) {
        List<AsmNode> nodes = new ArrayList<>();
        for (int i = 0; i < lines.size(); i++) {
            // Line numbers start at 1. A line that fails to tokenize adds its error and
            // contributes no nodes, not even its label.
            parseLine(lines.get(i), new SourceRange(i + 1), nodes, state);
        }
        // Every node registers before any node runs its prepass, so all labels are defined by the
        // time the first prepass starts.
        nodes.replaceAll(node -> node.executeMetaRegistrations(state));
        nodes.replaceAll(node -> node.executePrepass(state));
        // Errors from parsing, registration or prepass stop assembly here, before any pass. This
        // also keeps a LabelDirective with a duplicate name, which never got a value, out of
        // executePass.
        if (!state.errorMgr.errors.isEmpty()) {
            return null;
        }
        try {
            // Passes repeat while some node reports meta progress, such as a label or a *= address
            // becoming known for the first time. A pass in which nothing new resolves ends the
            // loop.
            do {
                state.startPass();
                nodes.replaceAll(node -> node.executePass(state));
            } while (state.hasMadeMetaProgress());
        } catch (AsmErrorException e) {
            state.errorMgr.addError(e.toError());
            return null;
        }
        // Blocks without entries are left out so they don't widen the image.
        List<SegmentMemoryBlock> blocks = state.segmentMgr.getCurrentSegment().blocks.stream()
                .filter(block -> !block.entries.isEmpty()).toList();
        // With no blocks, both bounds are 0 and the image is only the two header bytes.
        int low = blocks.stream().mapToInt(block -> block.start).min().orElse(0);
        int high = blocks.stream().mapToInt(block -> block.start + block.size()).max().orElse(0);
        // The image spans from the lowest block start to the highest block end, plus two header
        // bytes. For one 10-byte block at $0801, low is $0801, high is $080b and the array holds
        // 12 bytes. Gaps between blocks keep fillByte.
        byte[] prg = new byte[high - low + 2];
        Arrays.fill(prg, params.fillByte);
        // The load address goes first, low byte then high byte: $0801 gives 0x01, then 0x08.
        prg[0] = (byte) low;
        prg[1] = (byte) (low >> 8);
        for (SegmentMemoryBlock block : blocks) {
            int pos = block.start - low + 2;
            for (SegmentMemoryBlock.Entry entry : block.entries) {
                // A missing byte array, or a block start still at -1, means some value never
                // resolved during the passes, so no image is produced.
                if (entry.bytes == null || block.start < 0) {
                    state.errorMgr.addError(new AsmError("Could not resolve all values", null));
                    return null;
                }
                // Entries are laid one after another from the block's start.
                System.arraycopy(entry.bytes, 0, prg, pos, entry.noOfBytes);
                pos += entry.noOfBytes;
            }
        }
        return prg;
    }

    /** One line: [label:] [*= expr | mnemonic[.ext] [argLabel:] operand]. */
    static void parseLine(String line, SourceRange range, List<AsmNode> nodes, EvaluationState state) {
        TokenStreamList stream = Tokenizer.tokenize(line, range, state);
        if (stream == null) {
            return;
        }
        // The label node is added before whatever follows on the line. On "start: *= $1000" the
        // label therefore runs before the PcDirective and takes the position in effect before the
        // new address.
        String label = readLabel(stream);
        if (label != null) {
            nodes.add(new LabelDirective(label, range));
        }
        IToken token = stream.next();
        // A line holding only a label, or nothing at all, ends here.
        if (token.isEos()) {
            return;
        }
        // The second token is consumed only after a '*'. If it isn't '=', the line goes on to the
        // mnemonic lookup with the name '*', which is unknown.
        if (token.getText().equals("*") && stream.next().getText().equals("=")) {
            ExprNode expr = ExprParser.parse(stream, state);
            if (expr != null) {
                nodes.add(new PcDirective(expr, range));
            }
            return;
        }
        // Lowercasing lets LDA and lda match. The tokenizer keeps dots inside a word, so lda.z
        // arrives as one token and is split here into mnemonic lda and extension z.
        String name = token.getText().toLowerCase();
        int dot = name.indexOf('.');
        String mnemonic = dot < 0 ? name : name.substring(0, dot);
        int[] modes = CPU_45GS02.getModes(mnemonic);
        if (modes == null) {
            state.errorMgr.addError(new AsmError("Unknown mnemonic: " + token.getText(), range));
            return;
        }
        // An operand may itself start with a label, which is read the same way as the line label.
        String argLabel = readLabel(stream);
        _65xxParsedArg arg = _65xxArgParser.parse(stream, state);
        AsmNode node = arg == null ? null
                : _65xxMnemonicNode.createNode(mnemonic, dot < 0 ? null : name.substring(dot + 1), arg, modes, argLabel, range, state);
        if (node != null) {
            nodes.add(node);
        }
    }

    /** Reads "name:", or leaves the stream as it was and returns null. */
    private static String readLabel(TokenStreamList stream) {
        // The position is saved because the check needs two tokens; if they are not an Id followed
        // by a Colon, both are given back.
        int index = stream.getIndex();
        IToken token = stream.next();
        if (token.getType() == TokenType.Id && stream.next().getType() == TokenType.Colon) {
            return token.getText();
        }
        stream.setIndex(index);
        return null;
    }
}
