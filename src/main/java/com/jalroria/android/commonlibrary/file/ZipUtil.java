/*
 * Creates, reads and extracts zip archives, optionally password-protected, and prunes old archives
 * and extracted folders. Reads go through zip4j's ZipFile, which checks isEncrypted to choose
 * between a plain and a password-set lookup, and failures there are printed and turned into null
 * or false. Extraction streams entries with java.util.zip or EncryptZipInput and resolves each
 * name through resolveEntryFile before writing. Archiving walks a file tree recursively into a
 * ZipOutputStream or EncryptZipOutput, and the encrypted walk skips certain folders and the two
 * names from getFilterList.
 */
package com.jalroria.android.commonlibrary.file;

import android.util.Log;

import com.jalroria.android.commonlibrary.log.LogUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.io.ZipInputStream;
import net.lingala.zip4j.model.FileHeader;

import nochump.util.zip.EncryptZipEntry;
import nochump.util.zip.EncryptZipInput;
import nochump.util.zip.EncryptZipOutput;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringUtils;

public class ZipUtil {
    /**
     * getFilterList returns this name, so encryptZipIteration leaves out any regular file called
     * exactly this, whatever folder it is in.
     */
    private final static String FILE_MB_DB = "common_mb.db";
    /**
     * The journal name is filtered in the same way, so the database and its journal are both left
     * out.
     */
    private final static String FILE_MB_DB_JOURNAL = "common_mb.db-journal";

    /**
     * 获取zip每项内容的大小，加总得到总共大小
     * @param path zip文件路径
     * @return 解压后各项内容大小之和
     */
    public static long getZipTureSize(String path) {
        long totleSize = 0;
        try {
            ZipFile zipFile = new ZipFile(path);
            List<FileHeader> zipEntryList = zipFile.getFileHeaders();
            for (FileHeader zipEntry : zipEntryList) {
                try (ZipInputStream is = zipFile.getInputStream(zipEntry)) {
                    // Each entry is fully decompressed into memory and its byte count added, so
                    // the total is the uncompressed size as actually read, not a header value.
                    int length = IOUtils.toByteArray(is).length;
                    totleSize += length;
                    Log.e("FileHeader Name: " + zipEntry.getFileName(), "" + length);
                }
            }

        } catch (Exception e) {
            // Any exception ends the loop and the sum so far is returned, for example 0 when the
            // archive cannot be opened.
            e.printStackTrace();
        }
        return totleSize;
    }

    public static String getZipContent(String filePath, String entryName, String password) throws IOException {
        String zipContent = null ;
        // A null or empty path returns null instead of throwing, and the lookup is skipped.
        if (StringUtils.isNotEmpty(filePath)) {
            File file = new File(filePath) ;
            zipContent = getZipContent(file, entryName, password);
        }
        return zipContent ;
    }

    public static String getZipContent(String filePath, String entryName) throws IOException {
        // An empty password is harmless for plain archives, because getInputStream only uses it
        // when zip4j reports the archive as encrypted.
        return getZipContent(filePath,entryName,"");
    }

    /**
     * readLine drops line terminators, so the lines are joined with no separator between them. The
     * bytes are decoded with the platform default charset. If the entry cannot be opened (a missing
     * entry, a wrong password or a corrupt archive), this throws an IOException.
     */
    public static String getZipContent(File file, String entryName, String password) throws IOException {
        // getInputStream reports every failure as null, and the check below turns that into the
        // IOException this method declares.
        InputStream is = getInputStream(file, entryName, password);
        StringBuilder sb = new StringBuilder("");
        if (is == null) {
            throw new IOException("Cannot read " + entryName + " from " + file);
        }
        // Closing the reader also closes the zip4j entry stream it wraps.
        try (BufferedReader bf = new BufferedReader(new InputStreamReader(is))) {
            String buff = null;
            while ((buff = bf.readLine()) != null) {
                sb.append(buff);
            }
        }
        return sb.toString();
    }

    public static InputStream getInputStream(File file, String entryName) {
        InputStream is = null;
        try {
            // A new ZipFile is opened on each call; any failure, including a name with no header,
            // is printed and null returned.
            ZipFile zFile = new ZipFile(file);
            FileHeader fileHeader = zFile.getFileHeader(entryName);
            is = zFile.getInputStream(fileHeader);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return is;
    }

    /**
     * Works on a ZipFile the caller has already set up, so a password set before this call is used
     * when the entry is read.
     */
    private static InputStream getInputStream(ZipFile zipFile, String entryName){
        InputStream is = null;
        try {
            FileHeader fileHeader = zipFile.getFileHeader(entryName);
            is = zipFile.getInputStream(fileHeader);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return is;
    }

    public static InputStream getInputStream(File file, String entryName, String password) {
        InputStream is = null;
        try {
            ZipFile zFile = new ZipFile(file);
            // The archive is opened once here only to test isEncrypted, and opened again inside
            // the chosen helper.
            if (zFile.isEncrypted()){
                is = getEncryptedInputStream(file,entryName,password);
            }else{
                is = getInputStream(file,entryName);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return is;
    }

    private static InputStream getEncryptedInputStream(File file, String entryName, String password){
        InputStream is = null;
        try {
            ZipFile zFile = new ZipFile(file);
            // The password has to be set before the stream is requested; only ZipException is
            // caught, and then null is returned.
            zFile.setPassword(password);
            is = getInputStream(zFile,entryName);
        } catch (ZipException e) {
            e.printStackTrace();
        }
        return is;
    }


    /**
     * 判断ZIP文件中的包含项
     * @param zipFilePath
     * @param entryPath
     * @return
     * @throws IOException
     */
    public static boolean isExist(String zipFilePath, String entryPath) throws IOException {
        try {
            // Only the header lookup is made, so no entry data is read or decrypted.
            ZipFile zipFile = new ZipFile(zipFilePath);
            FileHeader fileHeader = zipFile.getFileHeader(entryPath);
            if (fileHeader != null) {
                return true ;
            } else {
                return false ;
            }
        } catch (ZipException e) {
            // A ZipException is printed and false returned, so callers cannot tell a missing entry
            // from an archive that cannot be read.
            e.printStackTrace();
        }
        return false ;
    }

    /**
     * 判断ZIP文件中的包含项
     * @param zipFilePath
     * @param entryPath
     * @return
     * @throws IOException
     */
    public static boolean isEncryptedExist(String zipFilePath, String entryPath,String password) throws IOException {
        try {
            ZipFile zipFile = new ZipFile(zipFilePath);
            if (zipFile.isEncrypted()){
                // The password is set only for encrypted archives; the header lookup after it is
                // the same as in isExist.
                zipFile.setPassword(password);
            }
            FileHeader fileHeader = zipFile.getFileHeader(entryPath);
            if (fileHeader != null) {
                return true ;
            } else {
                return false ;
            }
        } catch (ZipException e) {
            e.printStackTrace();
        }
        return false ;
    }

    /**
     * 删除zip文件以及解压后的目录，按修改时间保留最新的若干个
     *
     * @param dir
     * @param keepFileNum 保留多少个文件或文件夹
     */
    public static void deletZip(String dir, final int keepFileNum) {
        File parentDir = new File(dir);
        // A missing path or a plain file is ignored, so nothing is deleted.
        if (!parentDir.exists() || parentDir.isFile()) {
            return;
        }
        // Folders and zip files are kept separately, each keeping its own keepFileNum newest.
        File[] dirArray = parentDir.listFiles(new FileFilter() {
            @Override
            public boolean accept(File pathname) {
                if (pathname.isDirectory()) {
                    return true;
                }
                return false;
            }
        });
        Arrays.sort(dirArray, new Comparator<File>() {
            public int compare(File f1, File f2) {
                // The sign of the long difference is returned instead of casting it to int, which
                // could overflow; with f1 at 2000 and f2 at 1000 the result is -1, so newer items
                // sort first.
                long diff = f1.lastModified() - f2.lastModified();
                if (diff > 0) {
                    return -1;
                } else if (diff == 0) {
                    return 0;
                } else {
                    return 1;
                }
            }

        });
        int i = 0;
        for (final File file : dirArray) {
            // Items are newest first, so with keepFileNum 2 and five folders, indices 0 and 1 stay
            // and 2 to 4 are removed; zero or a negative count removes all of them.
            if (i >= keepFileNum) {
                try {
                    FileUtils.cleanDirectory(file);
                    FileUtils.deleteDirectory(file);
                } catch (IOException e) {

                    // A folder that fails to delete is printed and the loop goes on to the next.
                    e.printStackTrace();
                }
            }
            i++;
        }
        /**
         * 删除zip包
         */
        File[] zipArray = parentDir.listFiles(new FileFilter() {
            @Override
            public boolean accept(File pathname) {
                // The name is lowercased first, so ".ZIP" and ".Zip" are matched too.
                if (pathname.getName().toLowerCase().endsWith(".zip")) {
                    return true;
                }
                return false;
            }
        });
        Arrays.sort(zipArray, new Comparator<File>() {
            public int compare(File f1, File f2) {
                long diff = f1.lastModified() - f2.lastModified();
                if (diff > 0) {
                    return -1;
                } else if (diff == 0) {
                    return 0;
                } else {
                    return 1;
                }
            }
        });
        int j = 0;
        for (File file : zipArray) {
            if (j >= keepFileNum) {
                // The boolean result of delete is not checked.
                file.delete();
            }
            j++;
        }
    }

    public static void doUnZip(String zipFileString, String outPathSting) throws IOException {
        File zipFile = new File(zipFileString);
        // The stream overload closes this stream through its ZipInputStream when it finishes or
        // fails.
        FileInputStream is = new FileInputStream(zipFile);
        doUnZip(is, outPathSting);
    }

    public static void doUnZip(InputStream is, String outPathSting) throws IOException {
        ZipEntry zipEntry;
        String szName = "";
        // The caller's stream is closed at the end through inZip, also when an entry throws.
        java.util.zip.ZipInputStream inZip = new java.util.zip.ZipInputStream(is);
        try {
            // Each getNextEntry moves to the start of the next entry's data, which the copy below
            // reads up to that entry's end.
            while ((zipEntry = inZip.getNextEntry()) != null) {
                szName = zipEntry.getName();

                /**
                 * 去掉压缩包中写入绝对路径中的 "/"
                 */
                if (szName.startsWith("/") || szName.startsWith("\\")) {
                    // A single leading slash or backslash is dropped, so "/a/b.txt" becomes
                    // "a/b.txt" and lands under the output folder.
                    szName = szName.substring(1);
                }

                // An entry that resolves outside the output folder throws here before anything is
                // written for it, ending the extraction; files already written stay on disk.
                File file = resolveEntryFile(outPathSting, szName);
                if (zipEntry.isDirectory()) {
                    if (!file.exists()) {
                        file.mkdirs();
                    }
                } else {
                    // Commons IO creates missing parent folders here, so a file entry may come
                    // before the entry for its folder.
                    FileOutputStream os = FileUtils.openOutputStream(file);
                    try {
                        // Only the output stream is closed after the copy; inZip must stay open
                        // for the entries still to come.
                        IOUtils.copy(inZip, os);
                        os.flush();
                    } finally {
                        os.close();
                    }
                }
            }
        } finally {
            inZip.close();
        }
    }

    public static void doUnZipWithPwd(String zipFileString, String outPathSting, String password)  throws IOException {
        File zipFile = new File(zipFileString);
        EncryptZipEntry zipEntry;
        String szName = "";
        // Follows the same steps as doUnZip, but entry data comes through EncryptZipInput using
        // the given password.
        EncryptZipInput inZip = new EncryptZipInput(new FileInputStream(zipFile),password);
        try {
            while ((zipEntry = inZip.getNextEntry()) != null) {
                szName = zipEntry.getName();

				/**
				 * 去掉压缩包中写入绝对路径中的 "/"
				 */
                if (szName.startsWith("/") || szName.startsWith("\\")) {
                    szName = szName.substring(1);
                }

                File file = resolveEntryFile(outPathSting, szName);
                if (zipEntry.isDirectory()) {
                    if (!file.exists()) {
                        // forceMkdir throws if the folder cannot be made, while doUnZip ignores
                        // the result of mkdirs.
                        org.apache.commons.io.FileUtils.forceMkdir(file);
                    }
                } else {
                    FileOutputStream os = FileUtils.openOutputStream(file);
                    try {
                        IOUtils.copy(inZip, os);
                        os.flush();
                    } finally {
                        os.close();
                    }
                }
            }
        } finally {
            inZip.close();
        }
    }

    /**
     * The source's own name becomes the top level, so "docs" holding a.txt gives the entry
     * "docs/a.txt", and a single file gives an entry with just its name.
     */
    public static void doZip(String sourceFile, String targetZipFile) throws IOException {
        File source = new File(sourceFile);
        File target = new File(targetZipFile);
        ZipOutputStream outPutStream = new ZipOutputStream(new FileOutputStream(target));
        outPutStream.setMethod(ZipOutputStream.DEFLATED);
        // DEFLATED with BEST_COMPRESSION, which is level 9, trades speed for the smallest output.
        outPutStream.setLevel(Deflater.BEST_COMPRESSION);
        try {
            ZipUtil.zipIteration(source, outPutStream, "");
        } finally {
            outPutStream.close();
        }
    }

    /**
     * 压缩文件夹，不包含根目录
     * @param sourceFile
     * @param targetZipFile
     * @throws IOException
     */
    public static void doZipDir(String sourceFile, String targetZipFile) throws IOException {
        // Each child of the source is added at the root, so "docs/a.txt" is stored as "a.txt"; a
        // source that is not a folder still produces an archive, with no entries.
        File source = new File(sourceFile);
        File target = new File(targetZipFile);
        ZipOutputStream outPutStream = new ZipOutputStream(new FileOutputStream(target));
        outPutStream.setMethod(ZipOutputStream.DEFLATED);
        outPutStream.setLevel(Deflater.BEST_COMPRESSION);
        try {
            if (source.isDirectory()) {
                File[] dirs = source.listFiles();
                for (File dir : dirs) {
                    ZipUtil.zipIteration(dir, outPutStream, "");
                }
            }
        } finally {
            outPutStream.close();
        }
    }



    public static void zipIteration(File source, ZipOutputStream outPutStream, String dirname)
            throws IOException {
        // Folders add no entry of their own, only their files, so empty folders do not appear in
        // the archive.
        if (source.isDirectory()) {
            File[] dirs = source.listFiles();
            for (File dir : dirs) {
                // The prefix grows by one folder name and File.separator per level, so the entry
                // names use that separator.
                ZipUtil.zipIteration(dir, outPutStream, dirname + source.getName() + File.separator);
            }
        } else {
            String entryName = dirname + source.getName();
            ZipEntry zipEntry = new ZipEntry(entryName);
            // The entry must be opened before its bytes are copied and closed afterwards; the
            // input file is closed in either case.
            outPutStream.putNextEntry(zipEntry);
            FileInputStream is = new FileInputStream(source);
            try {
                IOUtils.copy(is, outPutStream);
                outPutStream.closeEntry();
            } finally {
                is.close();
            }
        }
    }

    public static void doZipWithPwd(String sourceFile, String targetZipFile, String pwd) throws IOException {
        File source = new File(sourceFile);
        File target = new File(targetZipFile);
        EncryptZipOutput outPutStream = new EncryptZipOutput(new FileOutputStream(target),pwd);
        outPutStream.setMethod(ZipOutputStream.DEFLATED);
        outPutStream.setLevel(Deflater.BEST_COMPRESSION);
        try {
            // Unlike doZip, this walk leaves out the filtered folders and file names.
            encryptZipIteration(source, outPutStream, "");
        } finally {
            outPutStream.close();
        }
    }

    public static void doZipDirWithPwd(String sourceFile, String targetZipFile, String pwd) throws IOException {

        File source = new File(sourceFile);
        File target = new File(targetZipFile);
        // Follows the same layout as doZipDir, but uses EncryptZipOutput with the password.
        EncryptZipOutput outPutStream = new EncryptZipOutput(new FileOutputStream(target),pwd);
        outPutStream.setMethod(ZipOutputStream.DEFLATED);
        outPutStream.setLevel(Deflater.BEST_COMPRESSION);
        try {
            if (source.isDirectory()) {
                File[] dirs = source.listFiles();
                for (File dir : dirs) {
                    encryptZipIteration(dir, outPutStream, "");
                }
            }
        } finally {
            outPutStream.close();
        }

    }

    public static void encryptZipIteration(File source, EncryptZipOutput outPutStream, String dirname)
            throws IOException {
        if (source.isDirectory()) {
            // A folder named ".assets", or one whose absolute path contains "temp/data", is
            // skipped with all it holds; the check also applies to the starting folder, which then
            // gives an empty archive.
            if (".assets".equals(source.getName())||source.getAbsolutePath().contains("temp/data")) {
                return;
            }
            File[] dirs = source.listFiles();
            // A null or empty listing is skipped, so an unreadable or empty folder adds nothing.
            if (dirs!=null&&dirs.length>0) {
                for (File dir : dirs) {
                    encryptZipIteration(dir, outPutStream, dirname + source.getName() + File.separator);
                }
            }
        } else {
            List<String> list = getFilterList();
            // Files are matched by name alone, so a filtered name is left out at any depth.
            if (!list.contains(source.getName())){
                String entryName = dirname + source.getName();
                EncryptZipEntry zipEntry = new EncryptZipEntry(entryName);
                outPutStream.putNextEntry(zipEntry);
                FileInputStream is = new FileInputStream(source);
                try {
                    long start = System.currentTimeMillis();
                    LogUtils.d("备份", source.getName() +"开始复制");
                    IOUtils.copy(is, outPutStream);
                    long end = System.currentTimeMillis();
                    // The time is logged in seconds, so a copy taking 2500 ms is logged as 2.5.
                    LogUtils.d("备份", source.getName() +"备份完成，用时：" +((end - start)/1000f));
                    outPutStream.closeEntry();
                } finally {
                    is.close();
                }
            }
        }
    }

    /**
     * Returns the stream open and set up like doZipWithPwd; the caller adds the entries and must
     * close it to finish the archive.
     */
    public static EncryptZipOutput createZipWithPwd(String zipTo, String password) throws IOException {
        File fileout = new File(zipTo);
        EncryptZipOutput ezout = new EncryptZipOutput(new FileOutputStream(fileout), password);
        ezout.setMethod(ZipOutputStream.DEFLATED);
        ezout.setLevel(Deflater.BEST_COMPRESSION);
        return ezout;
    }

    private static File resolveEntryFile(String outPath, String entryName) throws IOException {
        // The canonical paths resolve ".." and symbolic links, so both the base and the target are
        // compared in real form.
        String basePath = new File(outPath, "").getCanonicalPath();
        File file = new File(outPath, entryName);
        String targetPath = file.getCanonicalPath();
        // The separator is added so that a sibling such as "/data/outer" does not pass as being
        // under "/data/out".
        String basePrefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        // With outPath "/data/out", the entry "../x" resolves to "/data/x", which neither equals
        // the base nor starts with "/data/out/", so it throws.
        if (!targetPath.equals(basePath) && !targetPath.startsWith(basePrefix)) {
            throw new IOException("Zip entry is outside of the target dir: " + entryName);
        }
        return file;
    }

    private static List<String> getFilterList(){
        // A new list is built on every call, so encryptZipIteration builds one for each file it
        // visits.
        List<String > list = new ArrayList<>();
        list.add(FILE_MB_DB);
        list.add(FILE_MB_DB_JOURNAL);
        return list;
    }

}
