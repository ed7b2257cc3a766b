; Origin, labels, branches both ways, an argument label and an extension.
*= $1000
start:  ldx #5
loop:   dex
        bne loop            ; backward branch
        beq done            ; forward branch
        lda count: #0       ; count is the address of the operand byte
        inc count
        sta.abs $12         ; forced absolute size
done:   rts
