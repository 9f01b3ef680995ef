/*
 * Stand-in for nochump.util.zip.EncryptZipEntry (password zip streams; not served by any
 * registry): an entry name for EncryptZipOutput / EncryptZipInput.
 */
package nochump.util.zip;

public class EncryptZipEntry {

    private final String name;

    public EncryptZipEntry(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /** A directory entry's name ends with "/". */
    public boolean isDirectory() {
        return name.endsWith("/");
    }
}
