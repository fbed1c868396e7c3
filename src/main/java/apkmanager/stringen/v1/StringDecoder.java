/*
 * Turns an encoded string back into readable text one character at a time, with the operation
 * chosen by the character's index modulo 4. Each operation undoes itself, so running the output
 * through decode again gives back the input. An empty input gives an empty string, and a null
 * input throws NullPointerException from toCharArray.
 */
package apkmanager.stringen.v1;

/**
 * Decodes a string by XOR-ing each character with one of three keys, or inverting it,
 * depending on the character's position.
 */
public final class StringDecoder {

    private StringDecoder() {}

    /**
     * Only forwards to decode, so both names give the same result.
     */
    public static String _se_v1(String encodedUtf16) {
        return decode(encodedUtf16);
    }

    public static String decode(String encodedUtf16) {
        char[] chars = encodedUtf16.toCharArray();
        StringBuilder out = new StringBuilder();

        int len = chars.length;
        for (int i = 0; i < len; i++) {
            char c = chars[i];
            char out_ch;
            // The index picks the operation: index 5 gives 5 % 4 = 1 and uses the second key,
            // while indices 3, 7, 11 and so on are inverted.
            switch (i % 4) {
                case 0:
                    // XOR-ing with an int and casting to char keeps only the low 16 bits of the
                    // key.
                    out_ch = (char) (c ^ 0xe04faaed);
                    break;
                case 1:
                    out_ch = (char) (c ^ 0x7946fb57);
                    break;
                case 2:
                    out_ch = (char) (c ^ 0xe41cbc1);
                    break;
                default:
                    // The char is widened to int, inverted and cut back to 16 bits, so 'A' (0x41)
                    // becomes 0xFFBE.
                    out_ch = (char) (~c);
                    break;
            }
            out.append(out_ch);
        }

        return out.toString();
    }
}
