/*
 * End-to-end tests of the assembler. Source text goes through Main.assemble or Main.run, and the
 * tests compare the hex output or look for text in the errors. The asm helper prepends an origin
 * at $1000 and removes the load address, so the expected strings start at the first assembled
 * byte. The last test drives a single node through the registration, prepass and pass steps by
 * hand.
 */
package garnemex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HexFormat;
import java.util.List;

import org.junit.Test;

import garnemex.parsing.sourcelocation.SourceRange;
import garnemex.pass.asmnode.AsmNode;
import garnemex.setup.configuration.parameters.KickAssemblerParameters;
import garnemex.state.EvaluationState;

public class MainTest {

    /** Assembles the lines at $1000: the hex bytes after the load address, or the errors. */
    private static String asm(String source) {
        EvaluationState state = new EvaluationState();
        byte[] prg = Main.assemble(List.of(("*= $1000\n" + source).split("\n")), new KickAssemblerParameters(), state);
        // The first two bytes of the output are the load address. A null result means assembly
        // failed, and the error list is returned instead of hex.
        return prg == null ? state.errorMgr.errors.toString() : HexFormat.of().formatHex(prg, 2, prg.length);
    }

    private static void assertAsm(String hex, String source) {
        // Spaces in the expected hex only group instructions for reading.
        assertEquals(hex.replace(" ", ""), asm(source));
    }

    private static void assertError(String message, String source) {
        String errors = asm(source);
        assertTrue(errors, errors.contains(message));
    }

    @Test
    public void assemblesFileFromCommandLine() throws Exception {
        Path dir = Files.createTempDirectory("garnemex");
        // Two origins leave a gap between $1002 and $1004.
        Path source = Files.writeString(dir.resolve("prog.asm"), "*= $1000\n lda #1\n*= $1004\n nop\n");
        assertEquals(0, Main.run(new String[] {source.toString()}));
        // The output is named after the input, with .prg in place of .asm. It holds the load
        // address 0010 (little-endian $1000), then a901 for lda #1, two zero bytes filling up to
        // $1004, and ea for nop.
        assertEquals("0010a9010000ea", HexFormat.of().formatHex(Files.readAllBytes(dir.resolve("prog.prg"))));
        Files.writeString(source, " foo\n");
        // An unknown mnemonic makes run return 1, and no file is written even though -o names one.
        assertEquals(1, Main.run(new String[] {source.toString(), "-o", dir.resolve("out.prg").toString()}));
        assertFalse(Files.exists(dir.resolve("out.prg")));
    }

    @Test
    public void parsesEachOperandForm() {
        assertAsm("e8 a912 a512 ad3412 b512 b612 bd3412 b93412 6c3412 7c3412 a112 b112 e212 b212 eab212 4242eab212",
                " inx\n lda #$12\n lda $12\n lda $1234\n lda $12,x\n ldx $12,y\n lda $1234,x\n lda $1234,y\n jmp ($1234)\n"
                + " jmp ($1234,x)\n lda ($12,x)\n lda ($12),y\n lda ($12,sp),y\n lda ($12),z\n lda (($12)),z\n ldq (($12))");
        // Each operand form must end the line, so a stray token after it is reported rather than
        // dropped.
        for (String operand : List.of("#1", "($12),y", "($12,sp),y", "($12,x)", "($12),z", "(($12)),z", "$12,x", "$12,y")) {
            assertError("Unexpected token: q", " lda " + operand + " q");
        }
    }

    @Test
    public void choosesSizeByValue() {
        // fwd lands at $100C: 2+3+2+2+3 bytes after $1000. <fwd and >fwd stay zero-page sized
        // before fwd is known and give 0c and 10, while $100 needs the absolute form.
        assertAsm("a5ff ad0001 a50c a510 f43412 ea", " lda $ff\n lda $100\n lda <fwd\n lda >fwd\n phw #$1234\nfwd: nop");
    }

    @Test
    public void appliesExtensions() {
        // The extensions override the size chosen from the value. .zp keeps only the low byte 34
        // of $1234.
        assertAsm("ad1200 a534 bd1200", " lda.abs $12\n lda.zp $1234\n lda.absx $12,x");
        assertError("Unknown extension: foo", " lda.foo $12");
    }

    @Test
    public void branches() {
        // bne at $1001 ends at $1003, and $1000-$1003 is -3, or fd. beq ends at $1005, and fwd at
        // $100B gives 6.
        assertAsm("ca d0fd f006 d30400 0f1200 ea", "loop: dex\n bne loop\n beq fwd\n lbne fwd\n bbr0 $12,fwd\nfwd: nop");
        // $2000 is far beyond the one-byte offset a branch from near $1000 can reach.
        assertError("jump distance is too far", " bne far\n*= $2000\nfar: nop");
        assertError("jump distance is too far", " bbr0 $12,far\n*= $2000\nfar: nop");
    }

    @Test
    public void prefixesQAndThirtyTwoBitInstructions() {
        assertAsm("4242a512 4242b212 eab212", " ldq $12\n ldq ($12)\n lda (($12)),z");
    }

    @Test
    public void bindsArgumentLabels() {
        // The label marks the operand byte, not the instruction. lda at $1000 puts count at $1001,
        // and the second lda at $1005 puts root at $1006.
        assertAsm("a900 8d0110 a900 8d0610", " lda count: #0\n sta count\n lda @root: #0\n sta root");
        // A second definition of the same argument label is an error.
        assertError("'n' is already defined", " lda n: #0\n lda n: #1");
    }

    @Test
    public void resolvesAcrossPasses() {
        // table is at $1010, so the second origin is $1014. nop fills $1014 and code is at $1015,
        // giving jmp operand 1510. The output runs by address, with zeros filling $1003-$100F and
        // $1011-$1013.
        assertAsm("4c1510" + "00".repeat(13) + "ea000000eaea", " jmp code\n*= table + 4\n nop\ncode: nop\n*= $1010\ntable: nop");
        // x sets the origin that decides x's own address, so no pass can settle it.
        assertError("Could not resolve all values", "*= x\nx: nop");
    }

    @Test
    public void reportsErrors() {
        assertError("line 2: invalid adressingmode", " inx #1");
        assertError("Unknown mnemonic: foo", " foo");
        assertError("Unknown symbol: bar", " lda bar");
        assertError("Division by zero", " lda #1/0");
        assertError("Unexpected character: ?", " lda ?");
        assertError("Missing ')'", " lda (1");
        assertError("Missing value", " lda #");
    }

    @Test
    public void copiedInstructionAssemblesAgain() {
        List<AsmNode> nodes = new ArrayList<>();
        // Parsing uses its own state, so the node carries no scope from the runs below.
        Main.parseLine(" lda n: #1", new SourceRange(1), nodes, new EvaluationState());
        assertEquals("a901", runAlone(nodes.get(0)));
        // The copy must produce the same bytes in a new state.
        assertEquals("a901", runAlone(nodes.get(0).copy()));
    }

    private static String runAlone(AsmNode node) {
        EvaluationState state = new EvaluationState();
        // The prepass runs on what the registration step returns, then one pass lays out the node
        // and fills its bytes.
        node.executeMetaRegistrations(state).executePrepass(state);
        state.startPass();
        node.executePass(state);
        // A single instruction writes the first entry of the first block.
        return HexFormat.of().formatHex(state.segmentMgr.getCurrentSegment().blocks.get(0).entries.get(0).bytes);
    }
}
