/*
 * Chooses the cheapest bit encoding of a byte string by keeping a set of candidate EncodeStates.
 * encode walks the input, sending each single byte through updateStateForChar and each recognised
 * two-byte pair through updateStateForPair; both expand every state into its possible next steps,
 * and simplifyStates prunes states that another beats. CHAR_MAP gives each byte's code in five
 * modes, and SHIFT_TABLE marks the shifts worth trying. The cheapest final state writes the bits.
 */
package com.huawei.hms.scankit.p;

import com.huawei.hms.scankit.support.BitArray;
import com.huawei.hms.scankit.support.EncodeState;

import apkmanager.stringen.v1.StringDecoder;
import com.huawei.hms.scankit.util.ArrayChecks;

import java.lang.reflect.Array;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public final class AztecHighLevelEncoder {
    public static final String[] MODE_NAMES = {
            StringDecoder._se_v1("").intern(),
            StringDecoder._se_v1("").intern(),
            StringDecoder._se_v1("").intern(),
            StringDecoder._se_v1("").intern(),
            StringDecoder._se_v1("").intern()};
    public static final int[][] LATCH_TABLE = {};
    /**
     * Rows are modes 0 to 4 and columns are unsigned byte values; 0 means the byte has no code in
     * that mode.
     */
    private static final int[][] CHAR_MAP = new int[5][256];
    public static final int[][] SHIFT_TABLE;

    /**
     * Orders states by getCost ascending, so Collections.min in encode picks the cheapest.
     */
    static class StateCostComparator<State> implements Comparator<EncodeState> {
        @Override
        public int compare(EncodeState a, EncodeState b) {
            return a.getCost() - b.getCost();
        }
    }

    /**
     * Read with & 255 in updateStateForChar, so bytes 128..255 index CHAR_MAP as 128..255 rather
     * than as negative numbers.
     */
    private final byte[] text;

    // Keeps only the states that no other state makes redundant.
    private static Collection<EncodeState> simplifyStates(Iterable<EncodeState> states) {
        // An incoming state first removes kept states it beats, stops at the first kept state that
        // isCheaperThan it, and is added only if none did.
        List<EncodeState> currentBest = new LinkedList<>();
        for (EncodeState state : states) {
            boolean newBest = true;
            Iterator<EncodeState> it = currentBest.iterator();
            while (true) {
                if (it.hasNext()) {
                    EncodeState old = it.next();
                    if (old.isCheaperThan(state)) {
                        newBest = false;
                        break;
                    }
                    if (state.isCheaperThan(old)) {
                        it.remove();
                    }
                } else {
                    break;
                }
            }
            if (newBest) {
                currentBest.add(state);
            }
        }
        return currentBest;
    }

    private Collection<EncodeState> updateStateListForChar(Iterable<EncodeState> states, int position) {
        LinkedList<EncodeState> result = new LinkedList<>();
        for (EncodeState state : states) {
            updateStateForChar(state, position, result);
        }
        return simplifyStates(result);
    }

    private static Collection<EncodeState> updateStateListForPair(Iterable<EncodeState> states, int position, int shift) {
        LinkedList<EncodeState> result = new LinkedList<>();
        for (EncodeState state : states) {
            updateStateForPair(state, position, shift, result);
        }
        return simplifyStates(result);
    }

    private static void updateStateForPair(EncodeState state, int position, int shift, Collection<EncodeState> result) {
        // Any open run is closed first; the pair is then written as the mode-4 code equal to
        // shift, by latch and, unless already in mode 4, by a one-symbol shift.
        EncodeState toAdd = state.flushRun(position);
        result.add(toAdd.transition(4, shift));
        if (state.getMode() != 4) {
            result.add(toAdd.encodeSymbol(4, shift));
        }
        // For ', ' (shift 4) and '. ' (shift 3) a mode-2 route exists: 16 − 4 = 12 and 16 − 3 = 13
        // are CHAR_MAP[2] of ',' and '.', and 1 is its space.
        if (shift == 3 || shift == 4) {
            EncodeState tmp = toAdd.transition(2, 16 - shift).transition(2, 1);
            result.add(tmp);
        }
        // With a run open, both bytes may also simply join it.
        if (state.getRun() > 0) {
            result.add(state.advance(position).advance(position + 1));
        }
    }

    private void updateStateForChar(EncodeState state, int position, Collection<EncodeState> result) {
        EncodeState prevState;
        if (ArrayChecks.isValidIndex(this.text, position)) {
            char ch = (char) (this.text[position] & 255);
            // True when the current mode itself has a code for this byte; latches are then tried
            // only to the current mode and mode 2, and shifts are skipped.
            boolean firstCharacterOfPair = ArrayChecks.isValidIndex(CHAR_MAP, state.getMode()) && ArrayChecks.isValidIndex(CHAR_MAP[state.getMode()], ch) && CHAR_MAP[state.getMode()][ch] > 0;
            EncodeState flushedState = null;
            int mode = 0;
            while (mode <= 4) {
                int charInMode = (!ArrayChecks.isValidIndex(CHAR_MAP, mode) || !ArrayChecks.isValidIndex(CHAR_MAP[mode], ch)) ? 0 : CHAR_MAP[mode][ch];
                if (charInMode > 0) {
                    if (flushedState == null) {
                        // The run is closed at most once per call, and the closed state is shared
                        // by every mode tried.
                        flushedState = state.flushRun(position);
                    }
                    if (!firstCharacterOfPair || mode == state.getMode() || mode == 2) {
                        prevState = flushedState;
                        result.add(flushedState.transition(mode, charInMode));
                    } else {
                        prevState = flushedState;
                    }
                    if (!firstCharacterOfPair && SHIFT_TABLE[state.getMode()][mode] >= 0) {
                        result.add(prevState.encodeSymbol(mode, charInMode));
                    }
                }
                mode++;
            }
            // The raw step is added when a run is open or the current mode lacks the byte.
            // Example: in mode 0 with byte 'a', CHAR_MAP[0]['a'] is 0, so a latch to mode 1 with
            // code 2 is added, no shift since SHIFT_TABLE[0][1] is −1, and this raw step too.
            if (ArrayChecks.isValidIndex(CHAR_MAP, state.getMode()) && ArrayChecks.isValidIndex(CHAR_MAP[state.getMode()], ch) && (state.getRun() > 0 || CHAR_MAP[state.getMode()][ch] == 0)) {
                result.add(state.advance(position));
            }
        }
    }

    public AztecHighLevelEncoder(byte[] input) {
        this.text = input;
    }

    public BitArray encode() {
        Collection<EncodeState> states = Collections.singletonList(EncodeState.START);
        int i = 0;
        // Example 'A, b': at i = 1 the ',' and ' ' form a pair with shift 4, i moves to the space,
        // and i++ moves on to 'b'. The last byte sees nextChar 0 and never starts a pair.
        while (i < this.text.length) {
            int next = i + 1;
            int shift = 0;
            byte nextChar = next < this.text.length ? this.text[next] : 0;
            byte ch = this.text[i];
            // Two-character sequences "\r\n", ". ", ", " and ": " are handled as a pair
            if (ch == 13) {
                if (nextChar == 10) {
                    shift = 2;
                }
            } else if (ch == 44) {
                if (nextChar == 32) {
                    shift = 4;
                }
            } else if (ch == 46) {
                if (nextChar == 32) {
                    shift = 3;
                }
            } else if (ch == 58 && nextChar == 32) {
                shift = 5;
            }
            if (shift > 0) {
                states = updateStateListForPair(states, i, shift);
                i = next;
            } else {
                states = updateStateListForChar(states, i);
            }
            i++;
        }
        return Collections.min(states, new StateCostComparator<>()).encode(this.text);
    }

    static {
        // Space is 1 and 'A'..'Z' are 2..27, e.g. 'C' (67) gives 67 − 65 + 2 = 4; modes 1 and 2
        // follow the same scheme for 'a'..'z' and '0'..'9' (2..11).
        CHAR_MAP[0][32] = 1;
        for (int ch = 65; ch <= 90; ch++) {
            CHAR_MAP[0][ch] = (ch - 65) + 2;
        }
        CHAR_MAP[1][32] = 1;
        for (int ch = 97; ch <= 122; ch++) {
            CHAR_MAP[1][ch] = (ch - 97) + 2;
        }
        CHAR_MAP[2][32] = 1;
        for (int ch = 48; ch <= 57; ch++) {
            CHAR_MAP[2][ch] = (ch - 48) + 2;
        }
        CHAR_MAP[2][44] = 12;
        CHAR_MAP[2][46] = 13;
        int[] mixedTable = {};
        for (int i = 0; i < 28; i++) {
            CHAR_MAP[3][mixedTable[i]] = i;
        }
        int[] punctTable = {};
        for (int i = 0; i < 31; i++) {
            if (punctTable[i] > 0) {
                CHAR_MAP[4][punctTable[i]] = i;
            }
        }
        // Rows are the current mode and columns the target, all −1 at first; after the settings
        // below, shifts go from modes 0 to 3 to mode 4 and from modes 1 and 2 to mode 0.
        SHIFT_TABLE = (int[][]) Array.newInstance(Integer.TYPE, 6, 6);
        for (int[] row : SHIFT_TABLE) {
            Arrays.fill(row, -1);
        }
        try {
            if (ArrayChecks.isValidIndex(SHIFT_TABLE, 0) && ArrayChecks.isValidIndex(SHIFT_TABLE[0], 4)) {
                SHIFT_TABLE[0][4] = 0;
            }
            if (ArrayChecks.isValidIndex(SHIFT_TABLE, 1) && ArrayChecks.isValidIndex(SHIFT_TABLE[1], 4)) {
                SHIFT_TABLE[1][4] = 0;
            }
            if (ArrayChecks.isValidIndex(SHIFT_TABLE, 1) && ArrayChecks.isValidIndex(SHIFT_TABLE[1], 0)) {
                SHIFT_TABLE[1][0] = 28;
            }
            if (ArrayChecks.isValidIndex(SHIFT_TABLE, 3) && ArrayChecks.isValidIndex(SHIFT_TABLE[3], 4)) {
                SHIFT_TABLE[3][4] = 0;
            }
            if (ArrayChecks.isValidIndex(SHIFT_TABLE, 2) && ArrayChecks.isValidIndex(SHIFT_TABLE[2], 4)) {
                SHIFT_TABLE[2][4] = 0;
            }
            if (ArrayChecks.isValidIndex(SHIFT_TABLE, 2) && ArrayChecks.isValidIndex(SHIFT_TABLE[2], 0)) {
                SHIFT_TABLE[2][0] = 15;
            }
        } catch (ArrayIndexOutOfBoundsException ex) {
            throw ex;
        }
    }
}
