/*
 * Stand-in for nochump.util.zip.EncryptZipOutput (password zip streams; not served by any
 * registry), handing on to zip4j 1.3.2: every entry is written with standard ZIP encryption
 * (Zip4jConstants.ENC_METHOD_STANDARD) under the given password.
 */
package nochump.util.zip;

import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.io.ZipOutputStream;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.util.Zip4jConstants;

import java.io.IOException;
import java.io.OutputStream;

public class EncryptZipOutput extends OutputStream {

    private final ZipOutputStream out;
    private final String password;
    private int method = Zip4jConstants.COMP_DEFLATE;
    private int level = Zip4jConstants.DEFLATE_LEVEL_NORMAL;

    public EncryptZipOutput(OutputStream out, String password) {
        this.out = new ZipOutputStream(out);
        this.password = password;
    }

    /** java.util.zip's DEFLATED (8) / STORED (0), the same numbers as zip4j's. */
    public void setMethod(int method) {
        this.method = method;
    }

    /** Deflater level, e.g. Deflater.BEST_COMPRESSION (9). */
    public void setLevel(int level) {
        this.level = level;
    }

    public void putNextEntry(EncryptZipEntry entry) throws IOException {
        ZipParameters parameters = new ZipParameters();
        parameters.setCompressionMethod(method);
        parameters.setCompressionLevel(level);
        parameters.setEncryptFiles(true);
        parameters.setEncryptionMethod(Zip4jConstants.ENC_METHOD_STANDARD);
        parameters.setPassword(password);
        parameters.setSourceExternalStream(true);
        parameters.setFileNameInZip(entry.getName());
        try {
            out.putNextEntry(null, parameters);
        } catch (ZipException e) {
            throw new IOException(e.getMessage(), e);
        }
    }

    @Override
    public void write(int b) throws IOException {
        out.write(b);
    }

    @Override
    public void write(byte[] b, int off, int len) throws IOException {
        out.write(b, off, len);
    }

    public void closeEntry() throws IOException {
        try {
            out.closeEntry();
        } catch (ZipException e) {
            throw new IOException(e.getMessage(), e);
        }
    }

    /** Writes the central directory and closes the underlying stream. */
    @Override
    public void close() throws IOException {
        try {
            out.finish();
        } catch (ZipException e) {
            throw new IOException(e.getMessage(), e);
        }
        out.close();
    }
}
