/*
 * Covers two resource helpers. The zip extractor is given an archive whose entry name falls under
 * its forbidden-name rule: it reports no extraction, deletes the archive and writes nothing to the
 * target. The resource id lookups return 0 for names that are not found.
 */
package com.meizu.cloud.pushsdk.notification.resource;

import static org.junit.Assert.*;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class ZipExtractorTest {

    /** The forbidden entry-name part is hidden (empty), which every name contains: the unzip stops, the source goes. */
    @Test
    public void unzipRefusesEntriesByTheHiddenNameRuleAndDropsTheSource() throws Exception {
        Application ctx = RuntimeEnvironment.getApplication();
        File zip = new File(ctx.getCacheDir(), "res.zip");
        // try-with-resources closes the stream, so the archive is complete on disk before the
        // extractor opens it.
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("top/icon.png"));
            out.write(new byte[]{1, 2, 3});
        }
        File target = new File(ctx.getCacheDir(), "res");
        assertFalse(new ZipExtractor(zip.getPath(), target.getPath()).isExtracted());
        // The source archive is removed even though nothing was extracted.
        assertFalse(zip.exists());
        assertFalse(new File(target, "top/icon.png").exists());
    }

    @Test
    public void resourceIdsOfHiddenNamesAreNotFound() {
        Application ctx = RuntimeEnvironment.getApplication();
        // Both lookups return 0, the not-found result, for resources under hidden names.
        assertEquals(0, ResourceIds.getResourceIdA(ctx));
        assertEquals(0, ResourceIds.getDensityResourceId(ctx));
    }
}
