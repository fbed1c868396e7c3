/*
 * Builds key strings in two tiers from a shared prefix. rootKey is the common root. FileKeys and
 * PathKeys each append a decoded suffix to it to form their own baseKey, and every other field
 * appends a further suffix to that base. The fields are package-private, so only classes in this
 * package read them.
 */
package com.igexin.push.util;

import apkmanager.stringen.v1.StringDecoder;

public final class StringKeys {
    /**
     * rootKey is not final and is set in a static block, so it is not a compile-time constant.
     * Reading it from a nested class therefore forces StringKeys to initialize first, and the
     * prefix is always set before it is used.
     */
    static String rootKey;

    static {
        rootKey = "";
    }

    /**
     * Holds 37 keys. Each key after baseKey is baseKey plus its own suffix, so changing baseKey's
     * suffix changes all 36 derived keys together.
     */
    public static final class FileKeys {
        static String baseKey;
        static String secondKey;
        static String thirdKey;
        static String fourthKey;
        static String fifthKey;
        static String sixthKey;
        static String seventhKey;
        static String eighthKey;
        static String ninthKey;
        static String tenthKey;
        static String eleventhKey;
        static String twelfthKey;
        static String thirteenthKey;
        static String fourteenthKey;
        static String fifteenthKey;
        static String sixteenthKey;
        static String seventeenthKey;
        static String eighteenthKey;
        static String nineteenthKey;
        static String twentiethKey;
        static String twentyFirstKey;
        static String twentySecondKey;
        static String twentyThirdKey;
        static String twentyFourthKey;
        static String twentyFifthKey;
        static String twentySixthKey;
        static String twentySeventhKey;
        static String twentyEighthKey;
        static String twentyNinthKey;
        static String thirtiethKey;
        static String thirtyFirstKey;
        static String thirtySecondKey;
        static String thirtyThirdKey;
        static String thirtyFourthKey;
        static String thirtyFifthKey;
        static String thirtySixthKey;
        static String thirtySeventhKey;

        static {
            // baseKey must be assigned before the lines below, which read it. Moved later, those
            // concatenations would see null and produce keys starting with the text "null".
            baseKey = StringKeys.rootKey + StringDecoder.decode("").intern();
            secondKey = baseKey + StringDecoder.decode("").intern();
            thirdKey = baseKey + StringDecoder.decode("").intern();
            fourthKey = baseKey + StringDecoder.decode("").intern();
            fifthKey = baseKey + StringDecoder.decode("").intern();
            sixthKey = baseKey + StringDecoder.decode("").intern();
            seventhKey = baseKey + StringDecoder.decode("").intern();
            eighthKey = baseKey + StringDecoder.decode("").intern();
            ninthKey = baseKey + StringDecoder.decode("").intern();
            tenthKey = baseKey + StringDecoder.decode("").intern();
            eleventhKey = baseKey + StringDecoder.decode("").intern();
            twelfthKey = baseKey + StringDecoder.decode("").intern();
            thirteenthKey = baseKey + StringDecoder.decode("").intern();
            fourteenthKey = baseKey + StringDecoder.decode("").intern();
            fifteenthKey = baseKey + StringDecoder.decode("").intern();
            sixteenthKey = baseKey + StringDecoder.decode("").intern();
            seventeenthKey = baseKey + StringDecoder.decode("").intern();
            eighteenthKey = baseKey + StringDecoder.decode("").intern();
            nineteenthKey = baseKey + StringDecoder.decode("").intern();
            twentiethKey = baseKey + StringDecoder.decode("").intern();
            twentyFirstKey = baseKey + StringDecoder.decode("").intern();
            twentySecondKey = baseKey + StringDecoder.decode("").intern();
            twentyThirdKey = baseKey + StringDecoder.decode("").intern();
            twentyFourthKey = baseKey + StringDecoder.decode("").intern();
            twentyFifthKey = baseKey + StringDecoder.decode("").intern();
            twentySixthKey = baseKey + StringDecoder.decode("").intern();
            twentySeventhKey = baseKey + StringDecoder.decode("").intern();
            twentyEighthKey = baseKey + StringDecoder.decode("").intern();
            twentyNinthKey = baseKey + StringDecoder.decode("").intern();
            thirtiethKey = baseKey + StringDecoder.decode("").intern();
            thirtyFirstKey = baseKey + StringDecoder.decode("").intern();
            thirtySecondKey = baseKey + StringDecoder.decode("").intern();
            thirtyThirdKey = baseKey + StringDecoder.decode("").intern();
            thirtyFourthKey = baseKey + StringDecoder.decode("").intern();
            thirtyFifthKey = baseKey + StringDecoder.decode("").intern();
            thirtySixthKey = baseKey + StringDecoder.decode("").intern();
            thirtySeventhKey = baseKey + StringDecoder.decode("").intern();
        }
    }

    /**
     * Holds four keys built the same way but from a separate base. A path key and a file key
     * therefore share only rootKey as a common prefix.
     */
    public static final class PathKeys {
        static String baseKey;
        static String secondKey;
        static String thirdKey;
        static String fourthKey;

        static {
            // As in FileKeys, baseKey is assigned first because the next three keys are built from
            // it.
            baseKey = StringKeys.rootKey + StringDecoder.decode("").intern();
            secondKey = baseKey + StringDecoder.decode("").intern();
            thirdKey = baseKey + StringDecoder.decode("").intern();
            fourthKey = baseKey + StringDecoder.decode("").intern();
        }
    }
}
