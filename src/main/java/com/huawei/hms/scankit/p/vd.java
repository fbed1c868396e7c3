package com.huawei.hms.scankit.p;

import apkmanager.stringen.v1.StringDecoder;
import com.huawei.hms.scankit.util.b;

import java.lang.reflect.Array;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public final class vd {
    static final String[] a = {
            StringDecoder._se_v1("").intern(),
            StringDecoder._se_v1("").intern(),
            StringDecoder._se_v1("").intern(),
            StringDecoder._se_v1("").intern(),
            StringDecoder._se_v1("").intern()};
    static final int[][] b_3 = {};
    private static final int[][] c = new int[5][256];
    static final int[][] d;

    static class a<State> implements Comparator<xd> {
        @Override
        public int compare(xd a, xd b) {
            return a.b() - b.b();
        }
    }

    private final byte[] e;

    // Keeps only the states that no other state makes redundant.
    private static Collection<xd> a(Iterable<xd> states) {
        List<xd> currentBest = new LinkedList<>();
        for (xd state : states) {
            boolean newBest = true;
            Iterator<xd> it = currentBest.iterator();
            while (true) {
                if (it.hasNext()) {
                    xd old = it.next();
                    if (old.a(state)) {
                        newBest = false;
                        break;
                    }
                    if (state.a(old)) {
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

    private Collection<xd> a(Iterable<xd> states, int position) {
        LinkedList<xd> result = new LinkedList<>();
        for (xd state : states) {
            a(state, position, result);
        }
        return a(result);
    }

    private static Collection<xd> a(Iterable<xd> states, int position, int shift) {
        LinkedList<xd> result = new LinkedList<>();
        for (xd state : states) {
            a(state, position, shift, result);
        }
        return a(result);
    }

    private static void a(xd state, int position, int shift, Collection<xd> result) {
        xd toAdd = state.b(position);
        result.add(toAdd.a(4, shift));
        if (state.c() != 4) {
            result.add(toAdd.b(4, shift));
        }
        if (shift == 3 || shift == 4) {
            xd tmp = toAdd.a(2, 16 - shift).a(2, 1);
            result.add(tmp);
        }
        if (state.a() > 0) {
            result.add(state.a(position).a(position + 1));
        }
    }

    private void a(xd state, int position, Collection<xd> result) {
        xd prevState;
        if (b.a(this.e, position)) {
            char ch = (char) (this.e[position] & 255);
            boolean firstCharacterOfPair = b.a(c, state.c()) && b.a(c[state.c()], ch) && c[state.c()][ch] > 0;
            xd flushedState = null;
            int mode = 0;
            while (mode <= 4) {
                int charInMode = (!b.a(c, mode) || !b.a(c[mode], ch)) ? 0 : c[mode][ch];
                if (charInMode > 0) {
                    if (flushedState == null) {
                        flushedState = state.b(position);
                    }
                    if (!firstCharacterOfPair || mode == state.c() || mode == 2) {
                        prevState = flushedState;
                        result.add(flushedState.a(mode, charInMode));
                    } else {
                        prevState = flushedState;
                    }
                    if (!firstCharacterOfPair && d[state.c()][mode] >= 0) {
                        result.add(prevState.b(mode, charInMode));
                    }
                }
                mode++;
            }
            if (b.a(c, state.c()) && b.a(c[state.c()], ch) && (state.a() > 0 || c[state.c()][ch] == 0)) {
                result.add(state.a(position));
            }
        }
    }

    public vd(byte[] input) {
        this.e = input;
    }

    public ab a() {
        Collection<xd> states = Collections.singletonList(xd.a);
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
        return Collections.min(states, new a<>()).a(this.e);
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
            if (b.a(d, 0) && b.a(d[0], 4)) {
                d[0][4] = 0;
            }
            if (b.a(d, 1) && b.a(d[1], 4)) {
                d[1][4] = 0;
            }
            if (b.a(d, 1) && b.a(d[1], 0)) {
                d[1][0] = 28;
            }
            if (b.a(d, 3) && b.a(d[3], 4)) {
                d[3][4] = 0;
            }
            if (b.a(d, 2) && b.a(d[2], 4)) {
                d[2][4] = 0;
            }
            if (b.a(d, 2) && b.a(d[2], 0)) {
                d[2][0] = 15;
            }
        } catch (ArrayIndexOutOfBoundsException ex) {
            throw ex;
        }
    }
}
