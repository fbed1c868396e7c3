/*
 * Computes the bit cost of Aztec-style high-level encoding with immutable states. Each state holds
 * the tail of a chain of EncodeNode steps, the current mode, the length of an open byte run and
 * the total bit cost. advance, transition and encodeSymbol each return a new state that extends
 * the chain and adds to the cost, using the latch and shift tables of AztecHighLevelEncoder.
 * isCheaperThan compares two states. encode closes any open run and then replays the chain from
 * the root to write the bits.
 */
package com.huawei.hms.scankit.support;

import com.huawei.hms.scankit.p.AztecHighLevelEncoder;
import apkmanager.stringen.v1.StringDecoder;
import com.huawei.hms.scankit.util.ArrayChecks;

import java.util.Deque;
import java.util.LinkedList;
import java.util.Locale;

public final class EncodeState {

    /**
     * Starting point: root node, mode 0, no open run and zero cost.
     */
    public static final EncodeState START = new EncodeState(EncodeNode.ROOT, 0, 0, 0);

    /**
     * Number of bytes in the open run that are not yet written to the chain; zero means no run is
     * open.
     */
    private final int run;

    private final EncodeNode node;

    private final int mode;

    /**
     * Bits counted so far, including the bits that the open run will need.
     */
    private final int cost;

    private EncodeState(EncodeNode pNode, int pMode, int pRun, int pCost) {
        this.node = pNode;
        this.mode = pMode;
        this.run = pRun;
        this.cost = pCost;
    }

    public int getRun() {
        return run;
    }

    public BitArray encode(byte[] text) {
        Deque<EncodeNode> stack = new LinkedList<>();
        // The open run ends at the last byte, so flushRun gets text.length as the end position.
        EncodeState state = flushRun(text.length);
        EncodeNode encodeNode = state.node;
        while (encodeNode != null) {
            // addFirst reverses the backward links, so nodes are written from the root forward.
            stack.addFirst(encodeNode);
            encodeNode = encodeNode.getPrevious();
        }
        BitArray bitRow = new BitArray();
        for (EncodeNode stackNode : stack) {
            stackNode.writeTo(bitRow, text);
        }

        return bitRow;
    }

    public EncodeState advance(int index) {
        EncodeNode encodeNode = node;
        int modeMode = mode;
        int cost = this.cost;
        // From mode 4 or 2 the state first latches to mode 0 and adds that latch's bit count to
        // the cost.
        if (modeMode == 4 || modeMode == 2) {
            // table entries hold the bit count in the upper 16 bits and the code in the lower 16 bits
            int addArray = AztecHighLevelEncoder.LATCH_TABLE[modeMode][0];
            int addBits = addArray >> 16;
            encodeNode = encodeNode.addBits(addArray & 0xFFFF, addBits);
            cost += addBits;
            modeMode = 0;
        }
        int costAdded;
        // Byte cost depends on the run length: the first byte and the 32nd cost 18 bits, the 63rd
        // costs 9 and all others cost 8. For example, run 0 with cost 10 gives run 1 and cost 28.
        switch (run) {
            case 0:
            case 31:
                costAdded = 18;
                break;
            case 62:
                costAdded = 9;
                break;
            default:
                costAdded = 8;
                break;
        }
        EncodeState pState = new EncodeState(encodeNode, modeMode, run + 1, cost + costAdded);
        // the run has reached its length limit and is closed
        if (pState.run == 2078) {
            // The run ends after byte index, so it starts at index + 1 - 2078.
            return pState.flushRun(index + 1);
        }
        return pState;
    }

    public EncodeState transition(int nextMode, int token) {
        int cost = this.cost;
        EncodeNode encodeNode = node;
        int curMode = mode;
        if (nextMode != curMode) {
            int bits = AztecHighLevelEncoder.LATCH_TABLE[curMode][nextMode];
            int cost1 = bits >> 16;
            encodeNode = encodeNode.addBits(bits & 0xFFFF, cost1);
            cost += cost1;
        }
        // Tokens are 4 bits wide in mode 2 and 5 bits wide elsewhere, and the new state has no
        // open run.
        int costAdded = nextMode == 2 ? 4 : 5;
        encodeNode = encodeNode.addBits(token, costAdded);
        return new EncodeState(encodeNode, nextMode, 0, cost + costAdded);
    }

    public boolean isCheaperThan(EncodeState pState) {
        int costAdded = cost + (AztecHighLevelEncoder.LATCH_TABLE[mode][pState.mode] >> 16);
        // A 10-bit penalty applies when the other state has an open run and this one has none or a
        // longer one.
        if (pState.run > 0 && (run == 0 || run > pState.run)) {
            costAdded += 10;
        }

        // Ties count as cheaper. For example, cost 20 with a 5-bit latch against cost 25 returns
        // true.
        return costAdded <= pState.cost;
    }

    public int getCost() {
        return cost;
    }

    public EncodeState flushRun(int index) {
        if (run == 0) {
            return this;
        }
        // The run started run bytes before index. For example, index 7 with run 3 records bytes 4
        // to 6.
        EncodeNode pEncodeNode = node.addRun(index - run, run);
        return new EncodeState(pEncodeNode, mode, 0, cost);
    }

    public EncodeState encodeSymbol(int shiftMode, int symbolCode) {
        EncodeNode encodeNode = node;
        int encodingMode = mode;
        // The shift code width follows the current mode. The mode is kept afterwards, because a
        // shift covers just one symbol.
        int sh = encodingMode == 2 ? 4 : 5;
        if (encodingMode >= 0 && encodingMode < AztecHighLevelEncoder.SHIFT_TABLE.length) {
            if (shiftMode >= 0 && shiftMode < AztecHighLevelEncoder.SHIFT_TABLE[encodingMode].length) {
                encodeNode = encodeNode.addBits(AztecHighLevelEncoder.SHIFT_TABLE[encodingMode][shiftMode], sh);
            }
        }
        encodeNode = encodeNode.addBits(symbolCode, 5);
        return new EncodeState(encodeNode, mode, 0, cost + sh + 5);
    }

    public int getMode() {
        return mode;
    }

    @Override
    public String toString() {
        // Only a mode with an entry in MODE_NAMES can be formatted.
        if (!ArrayChecks.isValidIndex(AztecHighLevelEncoder.MODE_NAMES, mode)) {
            throw new ArrayIndexOutOfBoundsException();
        }
        return String.format(Locale.ENGLISH,StringDecoder._se_v1("").intern(),AztecHighLevelEncoder.MODE_NAMES[mode],cost,run);
    }
}
