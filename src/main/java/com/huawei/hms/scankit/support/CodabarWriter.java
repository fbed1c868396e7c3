/*
 * Turns a Codabar message into a boolean module pattern, where true is bar and false is space.
 * encode first makes sure the text is framed by start/stop characters, adding A at both ends when
 * none are present. It then sizes the output from the inner characters. Finally it expands each
 * character's seven-element pattern from CodabarReader.CHARACTER_ENCODINGS, with a narrow space
 * between characters.
 */
package com.huawei.hms.scankit.support;

import com.huawei.hms.scankit.p.CodabarReader;

import apkmanager.stringen.v1.StringDecoder;

public final class CodabarWriter extends OneDimensionalWriter {
   private static final char[] START_STOP = new char[]{'A', 'B', 'C', 'D'};
   private static final char[] NARROW_CHARS = new char[]{'T', 'N', '*', 'E'};
   private static final char[] EXTRA_CHARS = new char[]{'/', ':', '+', '.'};
   private static final char DEFAULT_DELIMITER;

   @Override
   public boolean[] encode(String contents) {
      StringBuilder builder;
      // Text of one character or none is always wrapped in the default delimiter without any
      // check, so an empty string becomes "AA".
      if (contents.length() < 2) {
         builder = new StringBuilder();
         builder.append(DEFAULT_DELIMITER);
         builder.append(contents);
         builder.append(DEFAULT_DELIMITER);
         contents = builder.toString();
      } else {
         char firstChar = Character.toUpperCase(contents.charAt(0));
         char lastChar = Character.toUpperCase(contents.charAt(contents.length() - 1));
         boolean startsWithStop = CodabarReader.arrayContains(START_STOP, firstChar);
         boolean endsWithStop = CodabarReader.arrayContains(START_STOP, lastChar);
         boolean startsWithNarrow = CodabarReader.arrayContains(NARROW_CHARS, firstChar);
         boolean endsWithNarrow = CodabarReader.arrayContains(NARROW_CHARS, lastChar);
         String message = StringDecoder._se_v1("").intern();
         if (startsWithStop) {
            if (!endsWithStop) {
               throw new IllegalArgumentException(message);
            }
         } else if (startsWithNarrow) {
            if (!endsWithNarrow) {
               throw new IllegalArgumentException(message);
            }
         } else {
            if (endsWithStop || endsWithNarrow) {
               throw new IllegalArgumentException(message);
            }

            builder = new StringBuilder();
            builder.append(DEFAULT_DELIMITER);
            builder.append(contents);
            builder.append(DEFAULT_DELIMITER);
            contents = builder.toString();
         }
      }

      // Total module width of the inner characters.
      int width = 20;

      // The 20 set before this loop covers the two end characters, which the loop skips. Each
      // digit, '-' or '$' adds 9 modules and each of / : + . adds 10. Any other inner character is
      // rejected.
      for(int index = 1; index < contents.length() - 1; ++index) {
         if (Character.isDigit(contents.charAt(index)) || contents.charAt(index) == '-' || contents.charAt(index) == '$') {
            width += 9;
         } else {
            if (!CodabarReader.arrayContains(EXTRA_CHARS, contents.charAt(index))) {
               throw new IllegalArgumentException(StringDecoder._se_v1("").intern() + contents.charAt(index) + "");
            }

            width += 10;
         }
      }

      // The extra term gives one module for each gap between characters. For "A12A" that is 20 + 9
      // + 9 = 38 modules plus 3 gaps, so 41 entries.
      boolean[] result = new boolean[width + (contents.length() - 1)];
      int position = 0;

      for(int index = 0; index < contents.length(); ++index) {
         char current = Character.toUpperCase(contents.charAt(index));
         // Alternative start/stop characters map onto the standard ones.
         if (index == 0 || index == contents.length() - 1) {
            switch(current) {
            case '*':
               current = 'C';
               break;
            case 'E':
               current = 'D';
               break;
            case 'N':
               current = 'B';
               break;
            case 'T':
               current = 'A';
               break;
            default:
               break;
            }
         }

         // Linear search of CodabarReader.ALPHABET. A character that is not found leaves pattern
         // 0, which makes all seven elements narrow.
         int pattern = 0;

         while(true) {
            char[] alphabet = CodabarReader.ALPHABET;
            if (pattern >= alphabet.length) {
               pattern = 0;
               break;
            }

            if (current == alphabet[pattern]) {
               pattern = CodabarReader.CHARACTER_ENCODINGS[pattern];
               break;
            }

            ++pattern;
         }

         int bit = 0;
         int wideCounter = 0;
         boolean color = true;

         // A set bit marks a wide element, which takes two modules.
         while(bit < 7) {
            result[position] = color;
            ++position;
            // Bits are read from bit 6 down. On a set bit the same colour is written once more:
            // wideCounter reaches 1, and the next pass switches colour and advances to the next
            // bit.
            if ((pattern >> 6 - bit & 1) == 0 || wideCounter == 1) {
               color = !color;
               ++bit;
               wideCounter = 0;
            } else {
               ++wideCounter;
            }
         }

         // No separator follows the last character, which matches the contents.length() - 1 gaps
         // counted in the array size.
         if (index < contents.length() - 1) {
            result[position] = false;
            ++position;
         }
      }

      return result;
   }

   static {
      // The default delimiter is 'A', the first start/stop character.
      DEFAULT_DELIMITER = START_STOP[0];
   }
}
