package com.igexin.elf;

import java.io.IOException;

/** The parts of an ELF file that ElfReader walks to list the needed libraries. */
public interface Elf {

    abstract class Header {
        public boolean bigEndian;
        public long programHeaderOffset, sectionHeaderOffset;
        public int programHeaderSize, programHeaderCount, sectionHeaderSize;

        public abstract ProgramHeader getProgramHeader(long index) throws IOException;

        /** the first section header (it holds the real program-header count when that is PN_XNUM) */
        public abstract SectionHeader getSectionHeader() throws IOException;

        public abstract DynamicEntry getDynamicEntry(long dynamicOffset, int index) throws IOException;
    }

    class ProgramHeader {
        public long type, offset, virtualAddress, memorySize;
    }

    class SectionHeader {
        public long info;
    }

    class DynamicEntry {
        public long tag, value;
    }
}
