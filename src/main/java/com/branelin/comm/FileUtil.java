package com.branelin.comm;

import com.blankj.utilcode.util.EncodeUtils;
import com.blankj.utilcode.util.FileIOUtils;
import com.luck.picture.lib.utils.MediaUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.channels.FileChannel;
import java.text.DecimalFormat;

/**
 * File helpers that format a byte count with 1024-based units, read a file's size from its
 * channel, test existence and copy by stream or by channel transfer. They also look up a MIME type
 * and Base64-encode file contents. I/O failures are printed and turned into 0, false or null
 * instead of being thrown.
 */
public class FileUtil {

    private static final String[] UNITS = new String[]{"B", "kB", "MB", "GB", "TB", "PB", "EB"};

    /**
     * The unit index is the floor of log base 1024 of the length. For 1536 that index is 1, giving
     * 1.5 and "1.5 kB"; for 1023 it is 0, giving "1,023 B". Lengths of zero or less give "0" with
     * no unit.
     */
    public static String getUnitsFileSize(long lenth) {
        if (lenth <= 0) {
            return "0";
        }
        int digitGroups = (int) (Math.log10(lenth) / Math.log10(1024));
        return new DecimalFormat("#,##0.#").format(lenth / Math.pow(1024, digitGroups)) + " " + UNITS[digitGroups];
    }

    public static String getUnitsFileSize(String filePath) {
        long size=getFileSize(filePath);
        return getUnitsFileSize(size);
    }


    public static long getFileSize(String filePath) {
        return getFileSize(new File(filePath));
    }

    public static long getFileSize(File file) {
        // A missing path, a directory and a read failure all yield 0, just like an empty file.
        long size = 0;
        if (file.exists() && file.isFile()) {
            try (FileInputStream fis = new FileInputStream(file);
                 FileChannel fc = fis.getChannel()) {
                return fc.size();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return size;
    }

    public static boolean isFileExists(String filePath) {
        // Returns false for null, for a missing path and for a directory.
        return filePath != null && new File(filePath).exists() && new File(filePath).isFile();
    }

    public static boolean copyFile(String sourceFilePath, String destFilePath) {
        File sourceFile = new File(sourceFilePath);
        File destFile = new File(destFilePath);
        // The destination is created or truncated, and bytes move in 1024-byte chunks until read
        // reports the end of the stream. Both streams close on every exit path.
        try (InputStream input = new FileInputStream(sourceFile);
             OutputStream output = new FileOutputStream(destFile)) {
            byte[] buf = new byte[1024];
            int bytesRead;
            while ((bytesRead = input.read(buf)) > 0) {
                output.write(buf, 0, bytesRead);
            }
            output.flush();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    public static String getMimeType(String url) {
        return MediaUtils.getMimeTypeFromMediaUrl(url);
    }

    /**
     * 文件转Base64
     * @param file 文件
     * @return Base64
     */
    public static String fileToBase64(File file) {
        byte[] bytes = FileIOUtils.readFile2BytesByStream(file);
        // An unreadable file yields null, not an empty string.
        if(null == bytes) return null;
        return EncodeUtils.base64Encode2String(bytes);
    }



    public static boolean copyFileWithChannel(String sourceFilePath, String destFilePath) {
        File sourceFile = new File(sourceFilePath);
        File destFile = new File(destFilePath);
        try (FileInputStream fis = new FileInputStream(sourceFile);
             FileOutputStream fos = new FileOutputStream(destFile);
             FileChannel sourceChannel = fis.getChannel();
             FileChannel destChannel = fos.getChannel()) {
            long size = sourceChannel.size();
            long position = 0;
            // transferTo may move fewer bytes than requested, so position advances until it
            // reaches size. A count of zero stops the loop early.
            while (position < size) {
                long count = sourceChannel.transferTo(position, size - position, destChannel);
                if (count <= 0) {
                    break;
                }
                position += count;
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

}
