/*
 * Encodes written bytes as Base64-style text, turning each group of three bytes into four
 * characters from a character table written to the wrapped stream. write() packs each byte into a
 * 24-bit pending value and calls encodeBlock() once three bytes are held. close() emits any
 * partial group with '=' padding before closing the wrapped stream, so trailing bytes are written
 * only if close() is called. A line break is written before a group when the current line has
 * reached maxLineLength.
 */
package com.igexin.codec;

import apkmanager.stringen.v1.StringDecoder;

import java.io.IOException;
import java.io.OutputStream;

public final class Base64OutputStream extends OutputStream {

   private OutputStream out;
   /**
    * 24-bit group being built: first byte in bits 16-23, second in 8-15, third in 0-7.
    */
   private int pending = 0;
   private int pendingCount = 0;
   /**
    * Zero or less disables line breaks.
    */
   private int maxLineLength;
   private int lineLength = 0;


   private Base64OutputStream(OutputStream out) {
      this(out, 76);
   }

   public Base64OutputStream(OutputStream out, int maxLineLength) {
      this.out = out;
      this.maxLineLength = maxLineLength;
   }

   // Writes the pending bytes as four characters, padding with '='.
   protected final void encodeBlock() throws IOException {
      if(this.pendingCount > 0) {
         int limit = this.maxLineLength;
         if(limit > 0) {
            int length = this.lineLength;
            // Line length grows by 4 per group, so a break is written only when it lands exactly
            // on the limit, e.g. 76 after 19 groups.
            if(length == limit) {
               OutputStream target = this.out;
               String lineBreak = StringDecoder._se_v1("").intern();
               target.write(lineBreak.getBytes());
               this.lineLength = 0;
            }
         }

         // Shifting left and then unsigned right by 26 keeps one 6-bit slice: bits 18-23, 12-17,
         // 6-11 and 0-5 for the four characters. For pending 0x0420C4 the slices are 1, 2, 3, 4.
         char first = StringDecoder._se_v1("").intern().charAt(this.pending << 8 >>> 26);
         char second = StringDecoder._se_v1("").intern().charAt(this.pending << 14 >>> 26);
         char third;
         // One pending byte yields two '=' characters, two bytes yield one.
         if(this.pendingCount < 2) {
            third = 61;
         } else {
            third = StringDecoder._se_v1("").intern().charAt(this.pending << 20 >>> 26);
         }

         char fourth;
         if(this.pendingCount < 3) {
            fourth = 61;
         } else {
            fourth = StringDecoder._se_v1("").intern().charAt(this.pending << 26 >>> 26);
         }

         this.out.write(first);
         this.out.write(second);
         this.out.write(third);
         this.out.write(fourth);
         this.lineLength += 4;
         this.pendingCount = 0;
         this.pending = 0;
      }
   }

   @Override
   public final void close() throws IOException {
      this.encodeBlock();
      this.out.close();
   }

   @Override
   public final void write(int value) throws IOException {
      int count = this.pendingCount;
      // The shift is 16 for the first byte, 8 for the second and 0 for the third, e.g. 0x04, 0x20,
      // 0xC4 build 0x0420C4.
      int bits = (value & 255) << 16 - count * 8 | this.pending;
      this.pending = bits;
      int newCount = count + 1;
      this.pendingCount = newCount;
      if(newCount == 3) {
         this.encodeBlock();
      }
   }

}
