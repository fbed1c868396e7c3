/*
 * Holds four fixed integers and one settable value, and checks whether that value agrees with the
 * third integer.
 */
package com.huawei.hms.scankit.support;

import apkmanager.stringen.v1.StringDecoder;

final class GridCell {
	private final int first;
	private final int second;
	private final int third;
	private final int fourth;
	/**
	 * -1 marks an unset value, which matches never accepts.
	 */
	private int value = -1;

	/**
	 * Arguments are stored in the order given: the second argument lands in second and the third
	 * in third, whatever the parameter names say.
	 */
	GridCell(int first, int third, int second, int fourth) {
		this.first = first;
		this.second = third;
		this.third = second;
		this.fourth = fourth;
	}

	int getThird() {
		return this.third;
	}

	boolean matches(int v) {
		// True when third equals (v % 3) * 3; for v = 5 that needs third == 6.
		return v != -1 && third == v % 3 * 3;
	}

	int getSecond() {
		return second;
	}

	void setValue(int value) {
		this.value = value;
	}

	int getValue() {
		return value;
	}

	int getFirst() {
		return first;
	}

	int getFourth() {
		return fourth;
	}

	int getSpan() {
		return second - first;
	}

	boolean matchesValue() {
		return matches(value);
	}

	void computeValue() {
		// Uses integer division: third = 6 and fourth = 65 give 2 + 2 * 3 = 8. Because 8 % 3 * 3 =
		// 6, matchesValue then holds.
		this.value = (third / 3) + (fourth / 30) * 3;
	}

	public String toString() {
		return String.valueOf(value) + StringDecoder._se_v1("").intern() + fourth;
	}
}
