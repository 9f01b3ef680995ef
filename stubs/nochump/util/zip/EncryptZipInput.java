/*
 * Stand-in for nochump.util.zip.EncryptZipInput (password zip streams; not served by any
 * registry), handing on to zip4j 1.3.2: zip4j reads archives from files, so the stream is first
 * copied to a temporary file (deleted on close or at exit). Reads password (standard ZIP
 * encryption) and plain entries; a wrong password makes getNextEntry or read throw an IOException.
 */
package nochump.util.zip;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.io.ZipInputStream;
import net.lingala.zip4j.model.FileHeader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Iterator;

public class EncryptZipInput extends InputStream {

    private final File tempFile;
    private final ZipFile zipFile;
    private final Iterator<?> headers;
    private ZipInputStream current;

    public EncryptZipInput(InputStream in, String password) throws IOException {
        tempFile = File.createTempFile("encrypt_zip", ".zip");
        tempFile.deleteOnExit();
        try (OutputStream out = new FileOutputStream(tempFile)) {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        } finally {
            in.close();
        }
        try {
            zipFile = new ZipFile(tempFile);
            if (zipFile.isEncrypted()) {
                zipFile.setPassword(password);
            }
            headers = zipFile.getFileHeaders().iterator();
        } catch (ZipException e) {
            tempFile.delete();
            throw new IOException(e.getMessage(), e);
        }
    }

    /** @return the next entry, its data readable from this stream, or null at the end */
    public EncryptZipEntry getNextEntry() throws IOException {
        closeCurrent();
        if (!headers.hasNext()) {
            return null;
        }
        FileHeader header = (FileHeader) headers.next();
        if (!header.isDirectory()) {
            try {
                current = zipFile.getInputStream(header);
            } catch (ZipException e) {
                throw new IOException(e.getMessage(), e);
            }
        }
        return new EncryptZipEntry(header.getFileName());
    }

    @Override
    public int read() throws IOException {
        return current == null ? -1 : current.read();
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        return current == null ? -1 : current.read(b, off, len);
    }

    @Override
    public void close() throws IOException {
        closeCurrent();
        tempFile.delete();
    }

    private void closeCurrent() throws IOException {
        if (current != null) {
            current.close();
            current = null;
        }
    }
}
