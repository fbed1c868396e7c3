/*
 * Represents a polynomial whose coefficients lie in a GaloisField, stored highest degree first.
 * Supplies add, subtract, multiply, scaling, shifting by a monomial and evaluation. Results
 * computed from arrays pass through the constructor, which strips leading zeros, so the first
 * coefficient is nonzero except in the zero polynomial {0}; isZero and degree rely on this. All
 * coefficient math goes through the field's addOrSubtract, multiply and subtract, and add,
 * multiply and subtract reject an operand from a different field.
 */
package com.huawei.hms.scankit.support;

import apkmanager.stringen.v1.StringDecoder;

final class GfPoly {

    /**
     * Ordered from the highest degree down to the constant term; index 0 holds the leading
     * coefficient.
     */
    private final int[] coefficients;

    private final GaloisField field;

    /**
     * An empty array is rejected. An array of length one, or one whose first entry is nonzero, is
     * stored without copying, so later changes by the caller show through.
     */
    GfPoly(GaloisField galoisField, int[] iArr) {
        if (iArr.length == 0) {
            throw new IllegalArgumentException();
        }
        this.field = galoisField;
        int length = iArr.length;
        if (length <= 1 || iArr[0] != 0) {
            this.coefficients = iArr;
            return;
        }
        // Strip leading zero coefficients
        int i = 1;
        while (i < length && iArr[i] == 0) {
            i++;
        }
        // If every entry is zero the result is the single-coefficient zero polynomial; otherwise,
        // e.g., {0,0,3,5} becomes {3,5}, a degree-1 polynomial.
        if (i == length) {
            this.coefficients = new int[]{0};
            return;
        }
        int[] iArr2 = new int[length - i];
        this.coefficients = iArr2;
        System.arraycopy(iArr, i, iArr2, 0, iArr2.length);
    }

    int degree() {
        return this.coefficients.length - 1;
    }

    /**
     * x = 0 gives the constant term and x = 1 the field sum of all coefficients; other points use
     * Horner's rule, so for {a,b,c} the loop computes (a·x + b)·x + c with field operations.
     */
    int evaluate(int i) {
        if (i == 0) {
            return getCoefficient(0);
        }
        if (i == 1) {
            int i2 = 0;
            for (int i3 : this.coefficients) {
                i2 = this.field.addOrSubtract(i2, i3);
            }
            return i2;
        }
        int[] iArr = this.coefficients;
        int i4 = iArr[0];
        int length = iArr.length;
        for (int i5 = 1; i5 < length; i5++) {
            i4 = this.field.addOrSubtract(this.field.multiply(i, i4), this.coefficients[i5]);
        }
        return i4;
    }

    /**
     * Multiplies by i2·x^i: each coefficient is scaled by i2 and the array gains i trailing zeros,
     * so {3,5} times 2·x² becomes {3·2, 5·2, 0, 0}.
     */
    GfPoly multiplyByMonomial(int i, int i2) {
        if (i < 0) {
            throw new IllegalArgumentException();
        } else if (i2 == 0) {
            return this.field.getZero();
        } else {
            int length = this.coefficients.length;
            int[] iArr = new int[(i + length)];
            for (int i3 = 0; i3 < length; i3++) {
                iArr[i3] = this.field.multiply(this.coefficients[i3], i2);
            }
            return new GfPoly(this.field, iArr);
        }
    }

    /**
     * A zero operand returns the other one itself. Otherwise, after the swap iArr is the longer
     * array; its leading length-difference terms are copied unchanged and the rest combine with
     * the aligned terms of the shorter one. Lengths 5 and 3, for example, copy 2 terms and combine
     * 3, and terms that cancel at the front are stripped by the constructor.
     */
    GfPoly add(GfPoly gfPoly) {
        if (!this.field.equals(gfPoly.field)) {
            throw new IllegalArgumentException(StringDecoder._se_v1("").intern());
        } else if (isZero()) {
            return gfPoly;
        } else {
            if (gfPoly.isZero()) {
                return this;
            }
            int[] iArr = this.coefficients;
            int[] iArr2 = gfPoly.coefficients;
            if (iArr.length <= iArr2.length) {
                int[] temp = iArr;
                iArr = iArr2;
                iArr2 = temp;
            }
            int[] iArr3 = new int[iArr.length];
            int length = iArr.length - iArr2.length;
            System.arraycopy(iArr, 0, iArr3, 0, length);
            for (int i = length; i < iArr.length; i++) {
                iArr3[i] = this.field.addOrSubtract(iArr2[i - length], iArr[i]);
            }
            return new GfPoly(this.field, iArr3);
        }
    }

    /**
     * i is the degree of the term, counted from the constant end; any i above degree() falls
     * outside the array.
     */
    int getCoefficient(int i) {
        int[] iArr = this.coefficients;
        return iArr[(iArr.length - 1) - i];
    }

    /**
     * Schoolbook product: each pair of terms adds into the slot at the sum of their indices, so
     * lengths 3 and 2 give a 4-coefficient result of degree 2 + 1 = 3.
     */
    GfPoly multiply(GfPoly gfPoly) {
        if (!this.field.equals(gfPoly.field)) {
            throw new IllegalArgumentException(StringDecoder._se_v1("").intern());
        } else if (isZero() || gfPoly.isZero()) {
            return this.field.getZero();
        } else {
            int[] iArr = this.coefficients;
            int length = iArr.length;
            int[] iArr2 = gfPoly.coefficients;
            int length2 = iArr2.length;
            int[] iArr3 = new int[((length + length2) - 1)];
            for (int i = 0; i < length; i++) {
                int i2 = iArr[i];
                for (int i3 = 0; i3 < length2; i3++) {
                    int i4 = i + i3;
                    iArr3[i4] = this.field.addOrSubtract(iArr3[i4], this.field.multiply(i2, iArr2[i3]));
                }
            }
            return new GfPoly(this.field, iArr3);
        }
    }

    /**
     * Looking only at the leading coefficient is enough because the constructor leaves a leading
     * zero only in {0}.
     */
    boolean isZero() {
        return this.coefficients[0] == 0;
    }

    /**
     * Each coefficient becomes 0 − c in the field.
     */
    GfPoly negate() {
        int length = this.coefficients.length;
        int[] iArr = new int[length];
        for (int i = 0; i < length; i++) {
            iArr[i] = this.field.subtract(0, this.coefficients[i]);
        }
        return new GfPoly(this.field, iArr);
    }

    /**
     * Returns the zero polynomial for 0 and this same object for 1, avoiding a copy.
     */
    GfPoly scalar(int i) {
        if (i == 0) {
            return this.field.getZero();
        }
        if (i == 1) {
            return this;
        }
        int length = this.coefficients.length;
        int[] iArr = new int[length];
        for (int i2 = 0; i2 < length; i2++) {
            iArr[i2] = this.field.multiply(this.coefficients[i2], i);
        }
        return new GfPoly(this.field, iArr);
    }

    /**
     * Subtraction is addition of the negated operand; a zero operand returns this unchanged.
     */
    GfPoly subtract(GfPoly gfPoly) {
        if (!this.field.equals(gfPoly.field)) {
            throw new IllegalArgumentException(StringDecoder._se_v1("").intern());
        } else if (gfPoly.isZero()) {
            return this;
        } else {
            return add(gfPoly.negate());
        }
    }

    @Override // java.lang.Object
    public String toString() {
        // Terms are written from highest degree down, skipping zero coefficients. A coefficient of
        // 1 is left out except on the constant term; degree 1 is written as x, and higher degrees
        // as a separator string followed by the degree. A negative coefficient is preceded by one
        // sign string and printed as its absolute value; a positive one after the first term is
        // preceded by another.
        StringBuilder sb = new StringBuilder(degree() * 8);
        for (int degree = degree(); degree >= 0; degree--) {
            int coefficient = getCoefficient(degree);
            if (coefficient != 0) {
                if (coefficient < 0) {
                    sb.append(StringDecoder._se_v1("").intern());
                    coefficient = -coefficient;
                } else if (sb.length() > 0) {
                    sb.append(StringDecoder._se_v1("").intern());
                }
                if (degree == 0 || coefficient != 1) {
                    sb.append(coefficient);
                }
                if (degree != 0) {
                    if (degree == 1) {
                        sb.append('x');
                    } else {
                        sb.append(StringDecoder._se_v1("").intern());
                        sb.append(degree);
                    }
                }
            }
        }
        return sb.toString();
    }
}
