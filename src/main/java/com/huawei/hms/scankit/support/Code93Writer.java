/*
 * Encodes a string of at most 80 characters as a Code 93 module array: a start pattern, one
 * 9-module pattern per character, two weighted check symbols, a stop pattern and a closing bar.
 * Each symbol's bit mask is expanded into a shared 9-entry width buffer, which is then copied into
 * the result.
 */
package com.huawei.hms.scankit.support;

import com.huawei.hms.scankit.p.BitMatrix;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.hmsscankit.WriterException;
import com.huawei.hms.scankit.aiscan.common.BarcodeFormat;

import java.util.Map;

public class Code93Writer extends OneDimensionalWriter {

	/**
	 * Weights characters from the rightmost, starting at 1 and wrapping back to 1 after maxWeight;
	 * for three characters with lookup indices a, b, c the sum is 3a + 2b + c, reduced mod 47.
	 */
	private static int checksum(String rawContent, int maxWeight) {
		int weightedSum = 0;
		for (int i = rawContent.length() - 1, weight = 1; i >= 0; i--) {
			weightedSum += StringDecoder._se_v1("").intern().indexOf(rawContent.charAt(i)) * weight;
			if (++weight > maxWeight) {
				weight = 1;
			}
		}

		return weightedSum % 47;
	}

	private static int writePattern(boolean[] target, int pos, int[] pattern) {
		for (int x : pattern) {
			target[pos++] = x != 0;
		}
		return 9;
	}

	private static void expandBits(int mask, int[] target) {
		for (int position = 0; position < 9; position++) {
			// Reads bit 8 first, so mask bits map left to right onto the 9 modules.
			target[position] = ((mask & (1 << 8 - position)) == 0) ? 0 : 1;
		}
	}

	@Override
	public BitMatrix encode(String contents, BarcodeFormat format, int width, int height, Map<EncodeHintType, ?> hints)
			throws WriterException {
		if (format != BarcodeFormat.CODE_93) {
			throw new IllegalArgumentException(StringDecoder._se_v1("").intern() + format);
		}
		return super.encode(contents, format, width, height, hints);
	}

	@Override
	public boolean[] encode(String contents) {
		int length = contents.length();
		if (length > 80) {
			throw new IllegalArgumentException(
					StringDecoder._se_v1("").intern() + length);
		}

		int[] widths = new int[9];
		// Start, two check symbols and stop add four symbols of 9 modules each, plus one closing
		// bar: 3 characters give (3 + 4) * 9 + 1 = 64.
		int codeWidth = (contents.length() + 2 + 2) * 9 + 1;
		expandBits(Code93Patterns.ENCODINGS[47], widths);

		boolean[] result = new boolean[codeWidth];
		int pos = writePattern(result, 0, widths);
		String extendPattern = StringDecoder._se_v1("").intern();
		for (int i = 0; i < length; i++) {
			int indexInString = extendPattern.indexOf(contents.charAt(i));
			if (indexInString < 0) {
				throw new IllegalArgumentException(StringDecoder._se_v1("").intern());
			}
			expandBits(Code93Patterns.ENCODINGS[indexInString], widths);
			pos += writePattern(result, pos, widths);
		}

		int checkSum1 = checksum(contents, 20);
		expandBits(Code93Patterns.ENCODINGS[checkSum1], widths);
		pos += writePattern(result, pos, widths);

		// The second check symbol covers the content followed by the first check character, with
		// weights wrapping at 15 instead of 20.
		int checkSum2 = checksum(contents + extendPattern.charAt(checkSum1), 15);
		expandBits(Code93Patterns.ENCODINGS[checkSum2], widths);
		pos += writePattern(result, pos, widths);

		expandBits(Code93Patterns.ENCODINGS[47], widths);
		pos += writePattern(result, pos, widths);
		result[codeWidth - 1] = true;

		return result;
	}
}
