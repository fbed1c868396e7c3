package com.huawei.hms.scankit.p;

import apkmanager.stringen.v1.StringDecoder;

final class Fd implements Gd {
    private static String a(CharSequence groupBuffer, int pos) {
        final int temp = groupBuffer.length() - pos;
        if (temp == 0) {
            throw new IllegalStateException(StringDecoder._se_v1("").intern());
        }
        char char0 = groupBuffer.charAt(pos); //6bit
        char char1 = temp >= 2 ? groupBuffer.charAt(pos + 1) : 0; //6bit
        char char2 = temp >= 3 ? groupBuffer.charAt(pos + 2) : 0; //6bit
        char char3 = temp >= 4 ? groupBuffer.charAt(pos + 3) : 0; //6bit
        int v = (char0 << 18) + (char1 << 12) + (char2 << 6) + char3; //计算bit对应位置值
        char outputChar0 = (char) ((v >> 16) & 0xFF);
        char outputChar1 = (char) ((v >> 8) & 0xFF);
        char outputChar2 = (char) ((v) & 0xFF);
        StringBuilder sb = new StringBuilder(3);
        sb.append(outputChar0);
        if (temp >= 2) {
            sb.append(outputChar1);
        }
        if (temp >= 3) {
            sb.append(outputChar2);//最多3个字符
        }
        return sb.toString();
    }

    private static void a(char c, StringBuilder decodedBuffer) {
        if (c >= ' ' && c <= '?') {
            decodedBuffer.append(c);
        } else if (c >= '@' && c <= '^') {
            decodedBuffer.append((char) (c - 64));
        } else {
            Jd.a(c);
        }
    }

    @Override
    public void a(Hd context) {
        StringBuilder decodedBuffer = new StringBuilder();
        while (context.h()) {
            char c = context.c();
            a(c, decodedBuffer);
            context.f++;
            if (decodedBuffer.length() >= a()) {
                context.a(a(decodedBuffer, 0));
                decodedBuffer.delete(0, a());
                if (Jd.a(context.d(), context.f, a()) != a()) {
                    context.b(0);
                    break;
                }
            }
        }
        decodedBuffer.append('\u001F');// terminator
        a(context, decodedBuffer);
    }

    public int a() {
        return 4;
    }

    private static void a(Hd context, CharSequence buffer) {
        int bufferStart = 0;
        try {
            int temp = buffer.length();
            if (temp == bufferStart) {
                return;
            }
            if (temp != 1) {
                if (temp > 4) {
                    throw new IllegalStateException(StringDecoder._se_v1("").intern());
                }
            } else {
                context.k();
                int availableSpace = context.g().a() - context.a();
                int remainingChars = context.f();
                if (remainingChars > availableSpace) {
                    context.c(context.a() + 1);
                    availableSpace = context.g().a() - context.a();
                }
                if (remainingChars <= availableSpace && availableSpace <= 2) {
                    return;
                }
            }

            int availableLength = temp - 1;
            String encoded = a(buffer, bufferStart);
            boolean endOfSymbolReached = !context.h();
            boolean restInLatch = endOfSymbolReached && availableLength <= 2;
            if (availableLength <= 2) {
                context.c(context.a() + availableLength);
                int available = context.g().a() - context.a();
                if (available >= 3) {
                    restInLatch = false;
                    context.c(context.a() + encoded.length());
                }
            }
            if (restInLatch) {
                context.j();
                context.f -= availableLength;
            } else {
                context.a(encoded);
            }
        } finally {
            context.b(bufferStart);
        }
    }
}
