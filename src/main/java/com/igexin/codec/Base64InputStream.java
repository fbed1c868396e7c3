/*
 * Decodes Base64-style text from a wrapped stream, returning one byte per read() call. Each group
 * of four characters from a character table becomes up to three bytes, held in a small buffer.
 * read() refills the buffer only after all its bytes are used, skipping CR and LF and rejecting
 * any other byte that is neither in the table nor '='. A group ending in '=' must be the last data
 * in the stream; after it, eof is set and read() returns -1 once the buffered bytes run out.
 */
package com.igexin.codec;

import apkmanager.stringen.v1.StringDecoder;

import java.io.IOException;
import java.io.InputStream;

public final class Base64InputStream extends InputStream {

   /**
    * Set when the wrapped stream has ended or a padded final group was decoded; after that no more
    * input is read.
    */
   private boolean eof = false;
   /**
    * Decoded bytes of the current group, each 0..255; null before the first refill and after a
    * clean end has been reported.
    */
   private int[] buffer;
   private int bufferPos = 0;
   private InputStream in;


   public Base64InputStream(InputStream in) {
      this.in = in;
   }

   // Decodes one group of four characters into up to three bytes.
   private void decodeChunk() throws IOException {
      char[] chars = new char[4];
      int filled = 0;

      while(true) {
         int read = this.in.read();
         if(read == -1) {
            if(filled != 0) {
               // A stream that ends partway through a group, e.g. after two characters, is
               // rejected.
               throw new IOException(StringDecoder._se_v1("").intern());
            }

            this.buffer = new int[0];
            this.eof = true;
            return;
         }

         char current = (char)read;
         // A character's position in the table string is its 6-bit value; 61 is '='.
         if(StringDecoder._se_v1("").intern().indexOf(current) >= 0 || current == 61) {
            int nextFilled = filled + 1;
            chars[filled] = current;
            filled = nextFilled;
            if(filled < 4) {
               continue;
            }

            // padding may only appear at the end of the group
            boolean padding = false;

            for(int index = 0; index < 4; ++index) {
               if(chars[index] != 61) {
                  if(padding) {
                     throw new IOException(StringDecoder._se_v1("").intern());
                  }
               } else if(!padding) {
                  padding = true;
               }
            }

            byte count = 3;
            // Padding in the last slot means the data must end here: only CR and LF may follow
            // before end of stream, and the group yields 1 byte for two '=' or 2 bytes for one
            // '='.
            if(chars[3] == 61) {
               int next;
               do {
                  next = this.in.read();
               } while(next == 13 || next == 10);
               if(next == -1) {
                  count = 1;
                  this.eof = true;
                  if(chars[2] != 61) {
                     count = 2;
                  }
               } else {
                  throw new IOException(StringDecoder._se_v1("").intern());
               }
            }

            int bits = 0;

            // Characters fill 6-bit slices from the top of a 24-bit value at shifts 18, 12, 6 and
            // 0, and '=' adds nothing; e.g. table positions 1, 2, 3, 4 give 0x0420C4.
            for(int index = 0; index < 4; ++index) {
               if(chars[index] != 61) {
                  bits |= StringDecoder._se_v1("").intern().indexOf(chars[index]) << (3 - index) * 6;
               }
            }

            this.buffer = new int[count];

            for(int index = 0; index < count; ++index) {
               int[] target = this.buffer;
               int value = 255 & bits >>> (2 - index) * 8;
               target[index] = value;
            }

            return;
         }

         // Only CR and LF are skipped between characters; any other byte throws.
         if(current != 13 && current != 10) {
            throw new IOException(StringDecoder._se_v1("").intern());
         }
      }
   }

   @Override
   public final void close() throws IOException {
      this.in.close();
   }

   @Override
   public final int read() throws IOException {
      int[] current = this.buffer;
      // Refill only when there is no buffer or every byte in it has been returned.
      if(current == null || this.bufferPos == current.length) {
         if(this.eof) {
            return -1;
         }

         char[] chars = new char[4];
         int filled = 0;

         while(true) {
            int read = this.in.read();
            if(read == -1) {
               if(filled != 0) {
                  throw new IOException(StringDecoder._se_v1("").intern());
               }

               this.buffer = new int[0];
               this.eof = true;
               break;
            }

            char character = (char)read;
            // Same decoding as decodeChunk: the table position gives the 6-bit value, and 61 is
            // '='.
            if(StringDecoder._se_v1("").intern().indexOf(character) >= 0 || character == 61) {
               int nextFilled = filled + 1;
               chars[filled] = character;
               filled = nextFilled;
               if(filled < 4) {
                  continue;
               }

               // padding may only appear at the end of the group
               boolean padding = false;

               for(int index = 0; index < 4; ++index) {
                  if(chars[index] != 61) {
                     if(padding) {
                        throw new IOException(StringDecoder._se_v1("").intern());
                     }
                  } else if(!padding) {
                     padding = true;
                  }
               }

               byte count = 3;
               // A trailing '=' forces end of stream after optional CR/LF, otherwise IOException;
               // the count drops to 2 or 1 depending on whether chars[2] is also '='.
               if(chars[3] == 61) {
                  int next;
                  do {
                     next = this.in.read();
                  } while(next == 13 || next == 10);
                  if(next == -1) {
                     count = 1;
                     this.eof = true;
                     if(chars[2] != 61) {
                        count = 2;
                     }
                  } else {
                     throw new IOException(StringDecoder._se_v1("").intern());
                  }
               }

               int bits = 0;

               // Shifts 18, 12, 6 and 0 build the 24-bit group, so table positions 1, 2, 3, 4 give
               // 0x0420C4.
               for(int index = 0; index < 4; ++index) {
                  if(chars[index] != 61) {
                     bits |= StringDecoder._se_v1("").intern().indexOf(chars[index]) << (3 - index) * 6;
                  }
               }

               this.buffer = new int[count];

               for(int index = 0; index < count; ++index) {
                  int[] target = this.buffer;
                  // Bytes come from bits 16-23, 8-15 and 0-7, so 0x0420C4 yields 0x04, 0x20, 0xC4;
                  // a padded group keeps only the leading one or two.
                  int value = 255 & bits >>> (2 - index) * 8;
                  target[index] = value;
               }
               break;
            }

            // Any byte other than CR or LF outside the table ends decoding with IOException.
            if(character != 13 && character != 10) {
               throw new IOException(StringDecoder._se_v1("").intern());
            }
         }

         // An empty buffer means the input ended on a group boundary; clearing it lets later calls
         // return -1 through the eof check.
         if(this.buffer.length == 0) {
            this.buffer = null;
            return -1;
         }

         // Start handing out the new group from its first byte.
         this.bufferPos = 0;
      }

      int[] decoded = this.buffer;
      int position = this.bufferPos;
      int nextPosition = position + 1;
      this.bufferPos = nextPosition;
      // Values are already masked to 0..255, so a caller only ever sees a negative result as the
      // -1 end marker.
      return decoded[position];
   }

}
