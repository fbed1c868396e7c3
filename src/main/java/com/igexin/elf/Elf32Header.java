package com.igexin.elf;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/** ELFCLASS32 file header and its program, section and dynamic entries. */
public class Elf32Header extends Elf.Header {
    private final ElfReader reader;
    private final ByteBuffer buffer = ByteBuffer.allocate(8);

    public Elf32Header(boolean bigEndian, ElfReader reader) throws IOException {
        this.bigEndian = bigEndian;
        this.reader = reader;
        buffer.order(bigEndian ? ByteOrder.BIG_ENDIAN : ByteOrder.LITTLE_ENDIAN);
        programHeaderOffset = reader.readInt(buffer, 0x1C);
        sectionHeaderOffset = reader.readInt(buffer, 0x20);
        programHeaderSize = reader.readShort(buffer, 0x2A);
        programHeaderCount = reader.readShort(buffer, 0x2C);
        sectionHeaderSize = reader.readShort(buffer, 0x2E);
    }

    @Override
    public Elf.ProgramHeader getProgramHeader(long index) throws IOException {
        long base = programHeaderOffset + index * programHeaderSize;
        Elf.ProgramHeader h = new Elf.ProgramHeader();
        h.type = reader.readInt(buffer, base);
        h.offset = reader.readInt(buffer, base + 0x4);
        h.virtualAddress = reader.readInt(buffer, base + 0x8);
        h.memorySize = reader.readInt(buffer, base + 0x14);
        return h;
    }

    @Override
    public Elf.SectionHeader getSectionHeader() throws IOException {
        Elf.SectionHeader h = new Elf.SectionHeader();
        h.info = reader.readInt(buffer, sectionHeaderOffset + 0x1C);
        return h;
    }

    @Override
    public Elf.DynamicEntry getDynamicEntry(long dynamicOffset, int index) throws IOException {
        long base = dynamicOffset + index * 8L;
        Elf.DynamicEntry e = new Elf.DynamicEntry();
        e.tag = reader.readInt(buffer, base);
        e.value = reader.readInt(buffer, base + 0x4);
        return e;
    }
}
