package com.igexin.codec;

/** State handed along a codec chain (callers pass none). */
public class ChainContext {
}
