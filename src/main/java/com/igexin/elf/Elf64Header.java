package com.igexin.elf;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/** ELFCLASS64 file header and its program, section and dynamic entries. */
public class Elf64Header extends Elf.Header {
    private final ElfReader reader;
    private final ByteBuffer buffer = ByteBuffer.allocate(8);

    public Elf64Header(boolean bigEndian, ElfReader reader) throws IOException {
        this.bigEndian = bigEndian;
        this.reader = reader;
        buffer.order(bigEndian ? ByteOrder.BIG_ENDIAN : ByteOrder.LITTLE_ENDIAN);
        programHeaderOffset = reader.readLong(buffer, 0x20);
        sectionHeaderOffset = reader.readLong(buffer, 0x28);
        programHeaderSize = reader.readShort(buffer, 0x36);
        programHeaderCount = reader.readShort(buffer, 0x38);
        sectionHeaderSize = reader.readShort(buffer, 0x3A);
    }

    @Override
    public Elf.ProgramHeader getProgramHeader(long index) throws IOException {
        long base = programHeaderOffset + index * programHeaderSize;
        Elf.ProgramHeader h = new Elf.ProgramHeader();
        h.type = reader.readInt(buffer, base);
        h.offset = reader.readLong(buffer, base + 0x8);
        h.virtualAddress = reader.readLong(buffer, base + 0x10);
        h.memorySize = reader.readLong(buffer, base + 0x28);
        return h;
    }

    @Override
    public Elf.SectionHeader getSectionHeader() throws IOException {
        Elf.SectionHeader h = new Elf.SectionHeader();
        h.info = reader.readInt(buffer, sectionHeaderOffset + 0x2C);
        return h;
    }

    @Override
    public Elf.DynamicEntry getDynamicEntry(long dynamicOffset, int index) throws IOException {
        long base = dynamicOffset + index * 16L;
        Elf.DynamicEntry e = new Elf.DynamicEntry();
        e.tag = reader.readLong(buffer, base);
        e.value = reader.readLong(buffer, base + 0x8);
        return e;
    }
}
