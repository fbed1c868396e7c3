/*
 * Builds a fixed table that maps strings to replacement strings once, when the class is
 * initialized, and offers one static lookup over it. The static block fills the table from pairs
 * produced by StringDecoder._se_v1, and each key and value is interned first. Class initialization
 * finishes before translate can run, so every lookup sees the complete table. Nothing in the class
 * writes to the table after the static block, so translate only reads shared state.
 */
package com.huawei.updatesdk.io;

import apkmanager.stringen.v1.StringDecoder;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds only static members: the class declares no constructor, so the default one exists, but an
 * instance would carry no state of its own.
 */
public class StringLookup {
    /**
     * Written only in the static block. Because it is a HashMap, a later put with a key equal to
     * an earlier one overwrites that earlier value and does not add an entry, so the order of the
     * puts below decides what translate returns.
     */
    private static final Map<String, String> replacements;

    static {
        Map<String, String> hashMap = new HashMap<>();
        // The field and the local name the same map, so the first put through the local and all
        // the others through the field fill one table.
        replacements = hashMap;
        // Each pair decodes its key and its value in separate calls, and intern returns the pooled
        // instance for the text. If a call returned null, intern would throw a
        // NullPointerException, and class initialization would fail with
        // ExceptionInInitializerError, which makes the class unusable for the rest of the run.
        hashMap.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        // Each put adds one entry unless its key equals one already stored; in that case only the
        // stored value changes, and the map keeps the same size.
        replacements.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        replacements.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        replacements.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        replacements.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        replacements.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        replacements.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        replacements.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        replacements.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        replacements.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        replacements.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        replacements.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        replacements.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        replacements.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        replacements.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        replacements.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        replacements.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        replacements.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        replacements.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        replacements.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        replacements.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        replacements.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        replacements.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        replacements.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        replacements.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        replacements.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        replacements.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        replacements.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        replacements.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        replacements.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        replacements.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        replacements.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        replacements.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        replacements.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        replacements.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        replacements.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        replacements.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        replacements.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        replacements.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        replacements.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        replacements.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        replacements.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        replacements.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        replacements.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        replacements.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        replacements.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        replacements.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        replacements.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        replacements.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        replacements.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        replacements.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        replacements.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        replacements.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        replacements.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        // Moving a put above or below another put with an equal key changes which value survives,
        // so keep the relative order of the pairs when editing.
        replacements.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        // This key is put twice; the later value replaces the first one
        String repeatedKey = StringDecoder._se_v1("").intern();
        // Storing the key in a local lets the later put reuse the exact same key object, so both
        // puts are certain to target one entry.
        replacements.put(repeatedKey, StringDecoder._se_v1("").intern());
        replacements.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        replacements.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        replacements.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        replacements.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        replacements.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        replacements.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        replacements.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        replacements.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        replacements.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        replacements.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        replacements.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        replacements.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        replacements.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        replacements.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        replacements.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        replacements.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        replacements.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        replacements.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        replacements.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        replacements.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        replacements.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        replacements.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        replacements.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        replacements.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        replacements.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        replacements.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        // This put wins over the earlier value for repeatedKey, so translate returns the value
        // decoded here. The entry count stays the same.
        replacements.put(repeatedKey, StringDecoder._se_v1("").intern());
        replacements.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        replacements.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        replacements.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        replacements.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        replacements.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        replacements.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        // This is the last write to the table in this class; after the block ends the map is only
        // read.
        replacements.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
    }

    // Returns the mapped replacement, or the input itself when there is none
    public static String translate(String str) {
        // Reads the static reference into a local; the map it points to was completed during class
        // initialization.
        Map<String, String> map = replacements;
        // Checking containsKey before get separates a key stored with a null value, which returns
        // null, from a missing key, which returns the argument unchanged. For example, a string
        // that is not among the keys comes back as the very same reference. A null argument is
        // accepted because HashMap allows null keys: it returns null either way, as the stored
        // value or as the argument itself.
        return map.containsKey(str) ? map.get(str) : str;
    }
}
