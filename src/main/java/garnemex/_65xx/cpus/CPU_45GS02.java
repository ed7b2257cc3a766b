/*
 * Builds, once at class load, a table that maps each mnemonic to an array of opcodes indexed by
 * addressing-form id. It reads the 256-entry opcode string in opcode order and places each opcode
 * under its mode letter. Two later loops fill in derived forms: the 32-bit (zp),z form copies the
 * plain (zp),z opcode, and each Q mnemonic copies its base mnemonic with the (zp) and ((zp)) forms
 * also pointed at (zp),z. getModes and isR32Mnemonic only read these tables.
 */
package garnemex._65xx.cpus;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import garnemex._65xx._65xxArgType;

/** The 45GS02 instruction set: the 65CE02 opcode matrix, and the Q instructions on top of it. */
public class CPU_45GS02 {

    /** NEG NEG, twice before a Q instruction. */
    public static final byte R32_OPCODE_PREFIX = 0x42;

    /** NOP, before an instruction with a 32-bit indirect address. */
    public static final byte A32_OPCODE_PREFIX = (byte) 0xea;

    /**
     * The mode letters in the order of the argument type ids: n none, # immediate, w immediate
     * word, z x y zero page, a X Y absolute, i (abs), j (abs,x), u (zp,x), v (zp),y, q (zp),z,
     * s (zp,sp),y, r relative, R relative word, b zero page relative. Dots are forms only derived.
     */
    private static final String MODE_LETTERS = "n#wzxyaXYijuvq...srRb";

    /** The 256 opcodes in order, each a mode letter followed by the mnemonic. */
    private static final String OPCODES = """
        nbrk uora ncle nsee ztsb zora zasl zrmb0 nphp #ora nasl ntsy atsb aora aasl bbbr0
        rbpl vora qora Rlbpl ztrb xora xasl zrmb1 nclc Yora ninc ninz atrb Xora Xasl bbbr1
        ajsr uand ijsr jjsr zbit zand zrol zrmb2 nplp #and nrol ntys abit aand arol bbbr2
        rbmi vand qand Rlbmi xbit xand xrol zrmb3 nsec Yand ndec ndez Xbit Xand Xrol bbbr3
        nrti ueor nneg nasr zasr zeor zlsr zrmb4 npha #eor nlsr ntaz ajmp aeor alsr bbbr4
        rbvc veor qeor Rlbvc xasr xeor xlsr zrmb5 ncli Yeor nphy ntab nmap Xeor Xlsr bbbr5
        nrts uadc #rtn Rbsr zstz zadc zror zrmb6 npla #adc nror ntza ijmp aadc aror bbbr6
        rbvs vadc qadc Rlbvs xstz xadc xror zrmb7 nsei Yadc nply ntba jjmp Xadc Xror bbbr7
        rbra usta ssta Rlbra zsty zsta zstx zsmb0 ndey #bit ntxa Xsty asty asta astx bbbs0
        rbcc vsta qsta Rlbcc xsty xsta ystx zsmb1 ntya Ysta ntxs Ystx astz Xsta Xstz bbbs1
        #ldy ulda #ldx #ldz zldy zlda zldx zsmb2 ntay #lda ntax aldz aldy alda aldx bbbs2
        rbcs vlda qlda Rlbcs xldy xlda yldx zsmb3 nclv Ylda ntsx Xldz Xldy Xlda Yldx bbbs3
        #cpy ucmp #cpz zdew zcpy zcmp zdec zsmb4 niny #cmp ndex aasw acpy acmp adec bbbs4
        rbne vcmp qcmp Rlbne zcpz xcmp xdec zsmb5 ncld Ycmp nphx nphz acpz Xcmp Xdec bbbs5
        #cpx usbc slda zinw zcpx zsbc zinc zsmb6 ninx #sbc nnop arow acpx asbc ainc bbbs6
        rbeq vsbc qsbc Rlbeq wphw xsbc xinc zsmb7 nsed Ysbc nplx nplz aphw Xsbc Xinc bbbs7
        """;

    /** Each Q mnemonic followed by the mnemonic whose opcodes it uses. */
    private static final String R32_MNEMONICS = "adcq adc andq and aslq asl asrq asr bitq bit cpq cmp deq dec "
            + "eorq eor inq inc ldq lda lsrq lsr orq ora rolq rol rorq ror sbcq sbc stq sta";

    private static final Map<String, int[]> MODES = new HashMap<>();

    private static final Set<String> R32 = new HashSet<>();

    static {
        String[] opcodes = OPCODES.trim().split("\\s+");
        // A template with -1 for every form. Each new mnemonic gets its own clone, so filling one
        // row never touches another.
        int[] unsupported = new int[MODE_LETTERS.length()];
        Arrays.fill(unsupported, -1);
        for (int opcode = 0; opcode < opcodes.length; opcode++) {
            // A token's position in the list is its opcode, its first character is its form, and
            // the rest is its mnemonic. The fourteenth token, "aora", sets slot 6 (absolute) of
            // "ora" to 13. If two tokens share a mnemonic and letter, the later opcode wins.
            int[] modes = MODES.computeIfAbsent(opcodes[opcode].substring(1), m -> unsupported.clone());
            // No token starts with '.', so the three dotted slots are set only by the loops below.
            modes[MODE_LETTERS.indexOf(opcodes[opcode].charAt(0))] = opcode;
        }
        int zpZ = _65xxArgType.indirectZeropageZ.getIdNo();
        // A (zp),z opcode also serves ((zp)),z, and for a Q instruction (zp) and ((zp)).
        for (int[] modes : MODES.values()) {
            modes[_65xxArgType.indirect32ZeropageZ.getIdNo()] = modes[zpZ];
        }
        String[] r32 = R32_MNEMONICS.split(" ");
        // The string alternates a Q mnemonic and its base mnemonic, hence the step of 2. Every
        // base must be a mnemonic of the opcode string, or get returns null.
        for (int i = 0; i < r32.length; i += 2) {
            // The base row is cloned before it is changed, so the plain mnemonic keeps -1 for (zp)
            // and ((zp)). The clone already holds the 32-bit (zp),z copy, because this loop runs
            // after that one.
            int[] modes = MODES.get(r32[i + 1]).clone();
            modes[_65xxArgType.indirectZeropage.getIdNo()] = modes[_65xxArgType.indirect32Zeropage.getIdNo()] = modes[zpZ];
            MODES.put(r32[i], modes);
            R32.add(r32[i]);
        }
    }

    /** The opcode of each argument type id, -1 where unsupported; null for an unknown mnemonic. */
    public static int[] getModes(String mnemonic) {
        return MODES.get(mnemonic);
    }

    public static boolean isR32Mnemonic(String mnemonic) {
        return R32.contains(mnemonic);
    }
}
