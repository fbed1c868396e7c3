/*
 * RC4 stream cipher: crypt() builds a 256-entry state from the key, then XORs each data byte with
 * the next keystream byte. XOR with the same keystream undoes itself, so encrypt() and decrypt()
 * both just call crypt(). Each call starts from fresh state, so the output depends only on the
 * data and the key.
 */
package com.igexin.crypto;

import apkmanager.stringen.v1.StringDecoder;

public final class Rc4Cipher {

   private static final String EMPTY = "";

   private static String emptyKey() {
      return null;
   }

   private static void swap(int[] state, int first, int second) {
      int temp = state[first];
      state[first] = state[second];
      state[second] = temp;
   }

   // A key is 1..256 bytes long and holds the byte 14 at most three times.
   private static boolean isValidKey(byte[] key) {
      int length = key.length;
      if(length > 0 && length <= 256) {
         int count = 0;
         for(byte value : key) {
            // A fourth byte of value 14 ends the check with false.
            if((value & 255) == 14 && ++count > 3) {
               return false;
            }
         }

         return true;
      }

      return false;
   }

   public static byte[] crypt(byte[] data, String key) {
      // getBytes() uses the platform default charset, so a non-ASCII key string can give different
      // key bytes on different platforms.
      return crypt(data, key.getBytes());
   }

   public static byte[] crypt(byte[] data, byte[] key) {
      if(!isValidKey(key)) {
         throw new IllegalArgumentException(StringDecoder._se_v1("").intern());
      } else if(data.length <= 0) {
         // Empty data throws instead of returning an empty array.
         throw new IllegalArgumentException(StringDecoder._se_v1("").intern());
      } else {
         int[] state = new int[256];

         for(int index = 0; index < 256; ++index) {
            state[index] = index;
         }

         // key scheduling
         int mixed = 0;

         for(int index = 0; index < 256; ++index) {
            // Key bytes repeat cyclically; e.g. at index 0 with key[0] equal to 5, mixed becomes 5
            // and entries 0 and 5 are swapped.
            mixed = (mixed + state[index] + (255 & key[index % key.length])) % 256;
            swap(state, index, mixed);
         }

         // keystream generation
         int length = data.length;
         byte[] result = new byte[length];
         int first = 0;
         int second = 0;

         for(int index = 0; index < length; ++index) {
            first = (first + 1) % 256;
            second = (second + state[first]) % 256;
            swap(state, first, second);
            // The keystream byte is the entry at the sum of the two just-swapped entries, modulo
            // 256.
            int keyByte = state[(state[first] + state[second]) % 256];
            result[index] = (byte)(data[index] ^ keyByte);
         }

         return result;
      }
   }

   public static byte[] decrypt(byte[] data, String key) {
      return crypt(data, key.getBytes());
   }

   public static byte[] encrypt(byte[] data, String key) {
      return crypt(data, key.getBytes());
   }

}
