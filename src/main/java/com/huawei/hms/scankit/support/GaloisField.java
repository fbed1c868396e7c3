/*
 * Field arithmetic modulo a prime. The constructor builds power and logarithm tables of the
 * generator, so multiply costs two lookups and one addition of exponents. Addition and subtraction
 * are plain modular sums. One zero polynomial is made here and shared through getZero.
 */
package com.huawei.hms.scankit.support;

/**
 * Arithmetic modulo a prime (929 for PDF417), with exponent and logarithm tables of a generator.
 */
final class GaloisField {
    private final int[] expTable;
    private final int[] logTable;
    private final int modulus;
    private final GfPoly zero;

    GaloisField(int modulus, int generator) {
        this.modulus = modulus;
        expTable = new int[modulus];
        logTable = new int[modulus];
        int x = 1;
        // expTable[i] is generator^i mod modulus. For example, generator 3 mod 929 gives 1, 3, 9,
        // 27, ….
        for (int i = 0; i < modulus; i++) {
            expTable[i] = x;
            x = (x * generator) % modulus;
        }
        // Only the first modulus - 1 powers fill logTable. logTable[0] stays 0, and multiply never
        // reads it because zero operands return early.
        for (int i = 0; i < modulus - 1; i++) {
            logTable[expTable[i]] = i;
        }
        zero = new GfPoly(this, new int[]{0});
    }

    GfPoly getZero() {
        return zero;
    }

    int addOrSubtract(int a, int b) {
        return (a + b) % modulus;
    }

    int subtract(int a, int b) {
        return (modulus + a - b) % modulus;
    }

    int multiply(int a, int b) {
        if (a == 0 || b == 0) {
            return 0;
        }
        // Exponents add modulo modulus - 1, the number of nonzero elements.
        return expTable[(logTable[a] + logTable[b]) % (modulus - 1)];
    }
}
