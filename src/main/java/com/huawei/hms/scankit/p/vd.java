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

public final class vd {
    public static final String[] a = {
            StringDecoder._se_v1("").intern(),
            StringDecoder._se_v1("").intern(),
            StringDecoder._se_v1("").intern(),
            StringDecoder._se_v1("").intern(),
            StringDecoder._se_v1("").intern()};
    public static final int[][] b_3 = {};
    private static final int[][] c = new int[5][256];
    public static final int[][] d;

    static class a<State> implements Comparator<EncodeState> {
        @Override
        public int compare(EncodeState a, EncodeState b) {
            return a.getCost() - b.getCost();
        }
    }

    private final byte[] e;

    // Keeps only the states that no other state makes redundant.
    private static Collection<EncodeState> a(Iterable<EncodeState> states) {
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

    private Collection<EncodeState> a(Iterable<EncodeState> states, int position) {
        LinkedList<EncodeState> result = new LinkedList<>();
        for (EncodeState state : states) {
            a(state, position, result);
        }
        return a(result);
    }

    private static Collection<EncodeState> a(Iterable<EncodeState> states, int position, int shift) {
        LinkedList<EncodeState> result = new LinkedList<>();
        for (EncodeState state : states) {
            a(state, position, shift, result);
        }
        return a(result);
    }

    private static void a(EncodeState state, int position, int shift, Collection<EncodeState> result) {
        EncodeState toAdd = state.flushRun(position);
        result.add(toAdd.transition(4, shift));
        if (state.getMode() != 4) {
            result.add(toAdd.encodeSymbol(4, shift));
        }
        if (shift == 3 || shift == 4) {
            EncodeState tmp = toAdd.transition(2, 16 - shift).transition(2, 1);
            result.add(tmp);
        }
        if (state.getRun() > 0) {
            result.add(state.advance(position).advance(position + 1));
        }
    }

    private void a(EncodeState state, int position, Collection<EncodeState> result) {
        EncodeState prevState;
        if (ArrayChecks.isValidIndex(this.e, position)) {
            char ch = (char) (this.e[position] & 255);
            boolean firstCharacterOfPair = ArrayChecks.isValidIndex(c, state.getMode()) && ArrayChecks.isValidIndex(c[state.getMode()], ch) && c[state.getMode()][ch] > 0;
            EncodeState flushedState = null;
            int mode = 0;
            while (mode <= 4) {
                int charInMode = (!ArrayChecks.isValidIndex(c, mode) || !ArrayChecks.isValidIndex(c[mode], ch)) ? 0 : c[mode][ch];
                if (charInMode > 0) {
                    if (flushedState == null) {
                        flushedState = state.flushRun(position);
                    }
                    if (!firstCharacterOfPair || mode == state.getMode() || mode == 2) {
                        prevState = flushedState;
                        result.add(flushedState.transition(mode, charInMode));
                    } else {
                        prevState = flushedState;
                    }
                    if (!firstCharacterOfPair && d[state.getMode()][mode] >= 0) {
                        result.add(prevState.encodeSymbol(mode, charInMode));
                    }
                }
                mode++;
            }
            if (ArrayChecks.isValidIndex(c, state.getMode()) && ArrayChecks.isValidIndex(c[state.getMode()], ch) && (state.getRun() > 0 || c[state.getMode()][ch] == 0)) {
                result.add(state.advance(position));
            }
        }
    }

    public vd(byte[] input) {
        this.e = input;
    }

    public BitArray a() {
        Collection<EncodeState> states = Collections.singletonList(EncodeState.START);
        int i = 0;
        while (i < this.e.length) {
            int next = i + 1;
            int shift = 0;
            byte nextChar = next < this.e.length ? this.e[next] : 0;
            byte c = this.e[i];
            // Two-character sequences "\r\n", ". ", ", " and ": " are handled as a pair
            if (c == 13) {
                if (nextChar == 10) {
                    shift = 2;
                }
            } else if (c == 44) {
                if (nextChar == 32) {
                    shift = 4;
                }
            } else if (c == 46) {
                if (nextChar == 32) {
                    shift = 3;
                }
            } else if (c == 58 && nextChar == 32) {
                shift = 5;
            }
            if (shift > 0) {
                states = a(states, i, shift);
                i = next;
            } else {
                states = a(states, i);
            }
            i++;
        }
        return Collections.min(states, new a<>()).encode(this.e);
    }

    static {
        c[0][32] = 1;
        for (int ch = 65; ch <= 90; ch++) {
            c[0][ch] = (ch - 65) + 2;
        }
        c[1][32] = 1;
        for (int ch = 97; ch <= 122; ch++) {
            c[1][ch] = (ch - 97) + 2;
        }
        c[2][32] = 1;
        for (int ch = 48; ch <= 57; ch++) {
            c[2][ch] = (ch - 48) + 2;
        }
        c[2][44] = 12;
        c[2][46] = 13;
        int[] mixedTable = {};
        for (int i = 0; i < 28; i++) {
            c[3][mixedTable[i]] = i;
        }
        int[] punctTable = {};
        for (int i = 0; i < 31; i++) {
            if (punctTable[i] > 0) {
                c[4][punctTable[i]] = i;
            }
        }
        d = (int[][]) Array.newInstance(Integer.TYPE, 6, 6);
        for (int[] row : d) {
            Arrays.fill(row, -1);
        }
        try {
            if (ArrayChecks.isValidIndex(d, 0) && ArrayChecks.isValidIndex(d[0], 4)) {
                d[0][4] = 0;
            }
            if (ArrayChecks.isValidIndex(d, 1) && ArrayChecks.isValidIndex(d[1], 4)) {
                d[1][4] = 0;
            }
            if (ArrayChecks.isValidIndex(d, 1) && ArrayChecks.isValidIndex(d[1], 0)) {
                d[1][0] = 28;
            }
            if (ArrayChecks.isValidIndex(d, 3) && ArrayChecks.isValidIndex(d[3], 4)) {
                d[3][4] = 0;
            }
            if (ArrayChecks.isValidIndex(d, 2) && ArrayChecks.isValidIndex(d[2], 4)) {
                d[2][4] = 0;
            }
            if (ArrayChecks.isValidIndex(d, 2) && ArrayChecks.isValidIndex(d[2], 0)) {
                d[2][0] = 15;
            }
        } catch (ArrayIndexOutOfBoundsException ex) {
            throw ex;
        }
    }
}
