/*
 * Reads the dynamic dependencies of the running JVM's libjava.so through ElfReader and expects
 * libjvm.so among them. It needs a JDK that ships lib/libjava.so.
 */
package com.igexin.elf;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ElfReaderTest {

    /** The JVM's own libjava.so (on any architecture) needs libjvm.so. */
    @Test
    public void listsTheNeededLibrariesOfASharedObject() throws Exception {
        File lib = new File(System.getProperty("java.home"), "lib/libjava.so");
        try (ElfReader reader = new ElfReader(lib)) {
            List<String> needed = reader.readSymbolNames();
            // On failure, the message shows the full list that was read.
            assertTrue(needed.toString(), needed.contains("libjvm.so"));
        }
    }
}
