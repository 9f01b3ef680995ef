/*
 * Tests ZipUtil's password and plain zips of a folder built by folder(). The folder holds a
 * two-line manifest, a five-byte APK under plugins, common_mb.db and a hidden .assets file. The
 * password zip leaves out common_mb.db and .assets, and its entries can be read, checked and
 * extracted only with the right password. The plain zips are checked for root-folder handling,
 * total size, rejection of entries that point outside the target, failure on cut input and pruning
 * of old backups by modification time.
 */
package com.jalroria.android.commonlibrary.file;

import static org.junit.Assert.*;

import org.apache.commons.io.FileUtils;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Random;
import java.util.TreeSet;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** Job 14: zips with and without a password, as the host does with special_plugins.zip and crash reports. */
@RunWith(RobolectricTestRunner.class)
public class ZipUtilTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** The manifest as getZipContent gives it: its lines joined. */
    private static final String MANIFEST_READ = "{\"packageName\":\"ocr\",\"versionName\":\"1.2\"}";

    private File folder(String name) throws IOException {
        File dir = tmp.newFolder(name);
        FileUtils.writeStringToFile(new File(dir, "OCR_PLUGIN_MANIFEST.json"), "{\"packageName\":\"ocr\",\n\"versionName\":\"1.2\"}", StandardCharsets.UTF_8);
        FileUtils.writeByteArrayToFile(new File(dir, "plugins/ocr.apk"), new byte[]{1, 2, 3, 4, 5});
        FileUtils.writeStringToFile(new File(dir, "common_mb.db"), "db", StandardCharsets.UTF_8);
        FileUtils.writeStringToFile(new File(dir, ".assets/a.txt"), "a", StandardCharsets.UTF_8);
        return dir;
    }

    @Test
    public void passwordZipOfAFolderOpensOnlyWithItsPassword() throws IOException {
        File zip = new File(tmp.getRoot(), "special_plugins.zip");
        // Entries are stored relative to the folder, so the APK is found as plugins/ocr.apk
        // without a "src/" prefix.
        ZipUtil.doZipDirWithPwd(folder("src").getPath(), zip.getPath(), "pw");

        assertTrue(ZipUtil.isEncryptedExist(zip.getPath(), "plugins/ocr.apk", "pw"));
        // The backup leaves out the address database and the .assets folder.
        assertFalse(ZipUtil.isEncryptedExist(zip.getPath(), "common_mb.db", "pw"));
        assertEquals(MANIFEST_READ, ZipUtil.getZipContent(zip.getPath(), "OCR_PLUGIN_MANIFEST.json", "pw"));
        try {
            // A wrong password may either throw or give other text; both outcomes pass, but the
            // right manifest must never appear.
            assertNotEquals(MANIFEST_READ, ZipUtil.getZipContent(zip.getPath(), "OCR_PLUGIN_MANIFEST.json", "wrong"));
        } catch (IOException expected) {
        }

        try {
            // A missing entry throws rather than returning empty text.
            ZipUtil.getZipContent(zip.getPath(), "none.json", "pw");
            fail("a missing entry read as empty");
        } catch (IOException expected) {
        }

        File out = tmp.newFolder("out");
        ZipUtil.doUnZipWithPwd(zip.getPath(), out.getPath(), "pw");
        assertArrayEquals(new byte[]{1, 2, 3, 4, 5}, FileUtils.readFileToByteArray(new File(out, "plugins/ocr.apk")));
        // The entry left out when zipping is absent after unzipping as well.
        assertFalse(new File(out, "common_mb.db").exists());

        try {
            ZipUtil.doUnZipWithPwd(zip.getPath(), tmp.newFolder("bad").getPath(), "wrong");
            fail("a wrong password unzipped");
        } catch (IOException expected) {
        }
    }

    @Test
    public void plainZipKeepsOrDropsTheRootFolderAndUnzipsOnlyInsideTheTarget() throws IOException {
        File src = folder("report");
        File zip = new File(tmp.getRoot(), "report.zip");
        // doZip keeps the folder name as the first path part, as the "report/" prefix on the next
        // line shows.
        ZipUtil.doZip(src.getPath(), zip.getPath());
        assertTrue(ZipUtil.isExist(zip.getPath(), "report/plugins/ocr.apk"));
        // The reported size is the sum of the uncompressed entry sizes, so it equals the byte size
        // of the source folder.
        assertEquals(FileUtils.sizeOfDirectory(src), ZipUtil.getZipTureSize(zip.getPath()));
        File out = tmp.newFolder("out");
        ZipUtil.doUnZip(zip.getPath(), out.getPath());
        // Unlike the password zip, the plain zip keeps the hidden .assets folder.
        assertEquals("a", FileUtils.readFileToString(new File(out, "report/.assets/a.txt"), StandardCharsets.UTF_8));

        File dirZip = new File(tmp.getRoot(), "dir.zip");
        // doZipDir stores the entries without the root folder name.
        ZipUtil.doZipDir(src.getPath(), dirZip.getPath());
        assertTrue(ZipUtil.isExist(dirZip.getPath(), "plugins/ocr.apk") && !ZipUtil.isExist(dirZip.getPath(), "report/plugins/ocr.apk"));

        File evil = new File(tmp.getRoot(), "evil.zip");
        try (ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(evil))) {
            // The entry name climbs one level, so extracting it as given would write into the
            // temporary root outside the target folder.
            zos.putNextEntry(new ZipEntry("../escaped.txt"));
            zos.write('x');
        }
        File target = tmp.newFolder("target");
        try {
            ZipUtil.doUnZip(evil.getPath(), target.getPath());
            fail("an entry outside the target was unzipped");
        } catch (IOException expected) {
        }
        // Besides the exception, no file may have been written outside the target before the
        // failure.
        assertFalse(new File(tmp.getRoot(), "escaped.txt").exists());
    }

    @Test
    public void aCutZipOrAMissingEntryFails() throws IOException {
        File zip = new File(tmp.getRoot(), "big.zip");
        byte[] data = new byte[20_000];
        // Seeded random bytes barely compress, so the first 5,000 bytes of the file end inside the
        // entry data.
        new Random(1).nextBytes(data);
        try (ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(zip))) {
            zos.putNextEntry(new ZipEntry("big.bin"));
            zos.write(data);
        }
        final boolean[] closed = {false};
        // The stream is limited to 5,000 bytes, and its close override records that doUnZip closes
        // the stream even when unzipping fails.
        ByteArrayInputStream cut = new ByteArrayInputStream(FileUtils.readFileToByteArray(zip), 0, 5_000) {
            @Override
            public void close() {
                closed[0] = true;
            }
        };
        try {
            ZipUtil.doUnZip(cut, tmp.newFolder("cut").getPath());
            fail("a cut zip unzipped");
        } catch (IOException expected) {
        }
        assertTrue(closed[0]);
        try {
            // The variant without a password also throws for a missing entry.
            ZipUtil.getZipContent(zip.getPath(), "none.txt");
            fail("a missing entry read as empty");
        } catch (IOException expected) {
        }
    }

    @Test
    public void cleanUpKeepsTheNewestFoldersAndZips() throws IOException {
        File dir = tmp.newFolder("backup");
        for (int i = 1; i <= 3; i++) {
            File sub = new File(dir, "b" + i);
            FileUtils.writeStringToFile(new File(sub, "f.txt"), "f", StandardCharsets.UTF_8);
            File zip = new File(dir, "b" + i + ".ZIP");
            FileUtils.writeStringToFile(zip, "z", StandardCharsets.UTF_8);
            // The folders and zips get modification times of 1,000,000, 2,000,000 and 3,000,000
            // ms, so b3 is the newest and b1 the oldest.
            sub.setLastModified(1_000_000L * i);
            zip.setLastModified(1_000_000L * i);
        }
        FileUtils.writeStringToFile(new File(dir, "note.txt"), "n", StandardCharsets.UTF_8);
        // With a count of 2, b1 and b1.ZIP go and the two newest of each kind stay. The upper-case
        // .ZIP extension still counts as a zip, and note.txt is left alone.
        ZipUtil.deletZip(dir.getPath(), 2);
        // The TreeSet sorts the names, so the check does not depend on the order File.list
        // returns.
        assertEquals("[b2, b2.ZIP, b3, b3.ZIP, note.txt]", new TreeSet<>(Arrays.asList(dir.list())).toString());
    }
}
