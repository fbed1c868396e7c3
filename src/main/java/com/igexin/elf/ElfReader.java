/*
 * Lists the shared-library names an ELF file needs. readSymbolNames() checks the magic number and
 * picks a 32- or 64-bit header reader from the class byte. It then finds the PT_DYNAMIC segment
 * and walks its entries for DT_NEEDED string offsets and the DT_STRTAB address. That address is
 * mapped to a file offset through a PT_LOAD segment, and each NUL-terminated name is read from
 * there. The read helpers do positioned reads on one FileChannel into an 8-byte buffer, and the
 * caller must call close() to release the channel.
 */
package com.igexin.elf;

import apkmanager.stringen.v1.StringDecoder;

import java.io.Closeable;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public final class ElfReader implements Elf, Closeable {

   private final FileChannel channel;
   /**
    * The ELF magic bytes 0x7F 'E' 'L' 'F' read as a little-endian int.
    */
   private final int magic = 1179403647;


   public ElfReader(File file) throws FileNotFoundException {
      // A null or missing file throws IllegalArgumentException; otherwise the channel opened here
      // stays open until close().
      if(file == null || !file.exists()) {
         throw new IllegalArgumentException(StringDecoder._se_v1("").intern());
      } else {
         this.channel = (new FileInputStream(file)).getChannel();
      }
   }

   // Maps a virtual address to a file offset through the PT_LOAD segment that contains it.
   private static long toFileOffset(Elf.Header header, long count, long address) throws IOException {
      for(long index = 0L; index < count; ++index) {
         Elf.ProgramHeader segment = header.getProgramHeader(index);
         // The upper bound is inclusive. E.g. virtual address 0x1000, offset 0x800, memory size
         // 0x2000: address 0x1500 maps to 0x1500 - 0x1000 + 0x800 = 0xD00.
         if(segment.type == 1L && segment.virtualAddress <= address && address <= segment.virtualAddress + segment.memorySize) {
            return address - segment.virtualAddress + segment.offset;
         }
      }

      // No loadable segment covers the address.
      throw new IllegalStateException(StringDecoder._se_v1("").intern());
   }

   private void readFully(ByteBuffer buffer, long offset, int length) throws IOException {
      ((Buffer)buffer).position(0);
      ((Buffer)buffer).limit(length);

      int read;
      for(long total = 0L; total < (long)length; total += (long)read) {
         // The positioned read leaves the channel position unchanged and advances the buffer, so a
         // short read continues where the last one stopped; the limit caps the read at length
         // bytes, at most 8 with the buffers used here.
         read = this.channel.read(buffer, offset + total);
         if(read == -1) {
            throw new EOFException();
         }
      }

      ((Buffer)buffer).position(0);
   }

   private Elf.Header readHeader() throws IOException {
      this.channel.position(0L);
      ByteBuffer buffer = ByteBuffer.allocate(8);
      buffer.order(ByteOrder.LITTLE_ENDIAN);
      // The magic is always read little-endian, whatever byte order the file uses.
      if(this.readInt(buffer, 0L) != 1179403647L) {
         throw new IllegalArgumentException(StringDecoder._se_v1("").intern());
      }

      // Identification byte 4 gives the class (1 for 32-bit, 2 for 64-bit); byte 5 equal to 2
      // marks big-endian data.
      short elfClass = this.readByte(buffer, 4L);
      boolean bigEndian;
      if(this.readByte(buffer, 5L) == 2) {
         bigEndian = true;
      } else {
         bigEndian = false;
      }

      if(elfClass == 1) {
         return new Elf32Header(bigEndian, this);
      }

      if(elfClass != 2) {
         throw new IllegalStateException(StringDecoder._se_v1("").intern());
      }

      return new Elf64Header(bigEndian, this);
   }

   // Collects the DT_NEEDED names of the dynamic section.
   public final List<String> readSymbolNames() throws IOException {
      this.channel.position(0L);
      ArrayList names = new ArrayList(0);

      this.channel.position(0L);
      ByteBuffer headerBuffer = ByteBuffer.allocate(8);
      headerBuffer.order(ByteOrder.LITTLE_ENDIAN);
      if(this.readInt(headerBuffer, 0L) != 1179403647L) {
         throw new IllegalArgumentException(StringDecoder._se_v1("").intern());
      } else {
         short elfClass = this.readByte(headerBuffer, 4L);
         boolean bigEndian;
         if(this.readByte(headerBuffer, 5L) == 2) {
            bigEndian = true;
         } else {
            bigEndian = false;
         }

         Elf.Header header;
         if(elfClass == 1) {
            header = new Elf32Header(bigEndian, this);
         } else {
            if(elfClass != 2) {
               throw new IllegalStateException(StringDecoder._se_v1("").intern());
            }

            header = new Elf64Header(bigEndian, this);
         }

         ByteBuffer buffer = ByteBuffer.allocate(8);
         ByteOrder order;
         if(header.bigEndian) {
            order = ByteOrder.BIG_ENDIAN;
         } else {
            order = ByteOrder.LITTLE_ENDIAN;
         }

         // Later reads through this buffer decode values in the file's own byte order.
         buffer.order(order);
         long programHeaderCount = header.programHeaderCount;
         // PN_XNUM: the real count is kept in the first section header
         if(programHeaderCount == 65535L) {
            // When the header count holds this escape value, the real count is taken from the info
            // field of the first section header.
            programHeaderCount = header.getSectionHeader().info;
         }

         long index = 0L;

         long dynamicOffset;
         while(true) {
            if(index >= programHeaderCount) {
               // Offset 0 stands for "no dynamic segment", so a dynamic segment at file offset 0
               // is treated the same way.
               dynamicOffset = 0L;
               break;
            }

            Elf.ProgramHeader segment = header.getProgramHeader(index);
            // PT_DYNAMIC
            if(segment.type == 2L) {
               dynamicOffset = segment.offset;
               break;
            }

            ++index;
         }

         if(dynamicOffset == 0L) {
            // Returns an empty read-only list, while found names come back in a modifiable list.
            return Collections.unmodifiableList(names);
         }

         ArrayList nameOffsets = new ArrayList();
         int entryIndex = 0;
         long stringTableAddress = 0L;

         Elf.DynamicEntry entry;
         do {
            // Entries are read in order until the DT_NULL entry with tag 0, which also passes
            // through the tag checks.
            entry = header.getDynamicEntry(dynamicOffset, entryIndex);
            // DT_NEEDED
            if(entry.tag == 1L) {
               nameOffsets.add(Long.valueOf(entry.value));
            // DT_STRTAB
            } else if(entry.tag == 5L) {
               stringTableAddress = entry.value;
            }

            ++entryIndex;
         } while(entry.tag != 0L);

         if(stringTableAddress == 0L) {
            // Needed names cannot be resolved without a string table address.
            throw new IllegalStateException(StringDecoder._se_v1("").intern());
         }

         long stringTableOffset = toFileOffset(header, programHeaderCount, stringTableAddress);
         Iterator iterator = nameOffsets.iterator();

         while(iterator.hasNext()) {
            // Each DT_NEEDED value is an offset into the string table, and names keep the order of
            // their entries.
            names.add(this.readString(buffer, ((Long)iterator.next()).longValue() + stringTableOffset));
         }
      }

      return names;
   }

   private String readString(ByteBuffer buffer, long offset) throws IOException {
      StringBuilder builder = new StringBuilder();

      while(true) {
         long nextOffset = offset + 1L;
         short value = this.readByte(buffer, offset);
         if(value == 0) {
            return builder.toString();
         }

         // Each byte maps directly to a char 0..255, so a multi-byte UTF-8 name comes out as
         // separate chars.
         builder.append((char)value);
         offset = nextOffset;
      }
   }

   protected final long readInt(ByteBuffer buffer, long offset) throws IOException {
      this.readFully(buffer, offset, 4);
      // Masks to an unsigned 32-bit value.
      return (long)buffer.getInt() & 4294967295L;
   }

   protected final int readShort(ByteBuffer buffer, long offset) throws IOException {
      this.readFully(buffer, offset, 2);
      // Masks to an unsigned 16-bit value.
      return 65535 & buffer.getShort();
   }

   private short readByte(ByteBuffer buffer, long offset) throws IOException {
      this.readFully(buffer, offset, 1);
      return (short)(255 & buffer.get());
   }

   protected final long readLong(ByteBuffer buffer, long offset) throws IOException {
      this.readFully(buffer, offset, 8);
      // Returned as a signed long, with no masking.
      return buffer.getLong();
   }

   @Override
   public final void close() throws IOException {
      this.channel.close();
   }

}
