/*
 * Copies files or directory trees, downloads a URL to disk, deletes files or directory contents,
 * and extracts zip archives. copyFiles recurses through directories and passes each regular file
 * to the private byte-copy routine; remove recurses the same way for deletion. Streaming uses
 * fixed-size buffers, and the methods share no state.
 */
package vet.inpulse.incardio.core.utils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class FileOperator {
    /**
     * Overwrites targetPath if it exists. The input closes through try-with-resources and the
     * output in the outer finally, so both close even when a write fails.
     */
    private static void copy(String sourcePath, String targetPath) throws IOException {

        File source = new File(sourcePath);
        File target = new File(targetPath);

        OutputStream out = null;
        try {
            try (InputStream in = new FileInputStream(source)) {

                out = new FileOutputStream(target);
                byte[] buf = new byte[1024];
                int len;
                while ((len = in.read(buf)) > 0) {
                    out.write(buf, 0, len);
                }
            }
        } finally {
            if (out != null) {
                out.close();
            }
        }
    }

    /**
     * When both are directories, each child is copied and subdirectories are recreated under
     * target. When only target is a directory, the file is copied into it under its own name.
     * Otherwise target is taken as the destination file path. A missing source is silently
     * ignored.
     */
    public static void copyFiles(File source, File target) throws IOException {
        if (!source.exists()) {
            return;
        }


        if (source.isDirectory() && target.isDirectory()) {

            for (File file : source.listFiles()) {

                // Skipping the child equal to target prevents endless recursion when the target
                // directory sits inside the source directory.
                if (!file.equals(target)) {
                    if (file.isDirectory()) {
                        File td = new File(target.getAbsolutePath() + "/" + file.getName());
                        td.mkdirs();
                        copyFiles(file, td);
                    } else {
                        copy(file.getAbsolutePath(), target.getAbsolutePath() + "/" + file.getName());
                    }
                }

            }

        } else if (target.isDirectory()) {
            copy(source.getAbsolutePath(), target.getAbsolutePath() + "/" + source.getName());

        } else {
            copy(source.getAbsolutePath(), target.getAbsolutePath());
        }

    }

    /**
     * Streams the response body into saveLocation in 32 KB chunks until read returns -1,
     * overwriting any existing file. Both streams close through try-with-resources.
     */
    public static void downloadFile(String webLocation, String saveLocation) throws MalformedURLException, IOException {

        URLConnection connection = (new URL(webLocation)).openConnection();
        try (InputStream reader = connection.getInputStream()) {
            connection.getContentLength();

            try (BufferedOutputStream writer = new BufferedOutputStream(
                    new FileOutputStream(
                            new File(saveLocation)))) {

                byte[] buffer = new byte[32768];
                int bytesRead;
                while (true) {
                    bytesRead = reader.read(buffer);
                    if (bytesRead == -1) {
                        break;
                    }
                    writer.write(buffer, 0, bytesRead);
                }
                writer.flush();
            }
        }

    }

    /**
     * For a directory, only its contents are deleted and the directory itself stays. Each
     * subdirectory is emptied first because File.delete removes only empty directories. A null
     * file is ignored.
     */
    public static void remove(File file) {
        if (file == null) {
            return;
        }
        if (file.isDirectory()) {

            for (File aFileContent : file.listFiles()) {
                if (aFileContent.isDirectory()) {
                    remove(aFileContent);
                    aFileContent.delete();
                } else {
                    aFileContent.delete();
                }
            }

        } else if (file.isFile()) {
            file.delete();
        }

    }

    /**
     * Extracts every entry into outputDir, creating parent directories as needed. An IOException
     * on one entry, including the path check below, is printed and extraction continues with the
     * next entry; only failure to open the archive propagates.
     */
    public static void unzip(String sourceFile, File outputDir) throws IOException {

        try (ZipFile zipFile = new ZipFile(sourceFile)) {

        FileOutputStream fileOutputStream = null;

        Enumeration zipEntries = zipFile.entries();
        while (zipEntries.hasMoreElements()) {

            InputStream inputStream = null;
            try {
                ZipEntry entry = ((ZipEntry) zipEntries.nextElement());
                inputStream = zipFile.getInputStream(entry);
                byte[] buffer = new byte[1024];
                int n;

                File newFile = new File(outputDir.getAbsolutePath() + "/" + entry.getName());
                // reject entries whose path leaves the output directory
                String outputPath = outputDir.getCanonicalPath() + File.separator;
                // The separator suffix stops a sibling such as out2 from passing a prefix test
                // against out; the equals branch admits an entry that resolves to outputDir
                // itself.
                if (!newFile.getCanonicalPath().startsWith(outputPath)
                        && !newFile.getCanonicalPath().equals(outputDir.getCanonicalPath())) {
                    throw new IOException("Zip entry outside of target directory: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    newFile.mkdirs();
                } else {
                    // Parents are created here because an archive may list a file before its
                    // directory entry, or without one.
                    newFile.getParentFile().mkdirs();
                    newFile.createNewFile();

                    fileOutputStream = new FileOutputStream(newFile);

                    while ((n = inputStream.read(buffer)) != -1) {
                        fileOutputStream.write(buffer, 0, n);
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();

            } finally {
                // Closing per entry keeps file handles from piling up over a large archive.
                if (fileOutputStream != null) {
                    try {
                        fileOutputStream.close();
                    } catch (IOException e) {
                        // ignore
                    }
                }
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        // ignore
                    }
                }
            }
        }
        }
    }
}
