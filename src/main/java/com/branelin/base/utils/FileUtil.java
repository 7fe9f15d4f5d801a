/*
 * Helper functions for files: human-readable size formatting, size lookup, existence checks, two
 * copy strategies, MIME type lookup and Base64 encoding. I/O failures come back as return values
 * rather than exceptions: size lookups give 0, copies give false and Base64 gives null, and caught
 * I/O errors are printed as stack traces. The path-based size formatter chains getFileSize into
 * the numeric formatter, so a missing file prints as 0.
 */
package com.branelin.base.utils;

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

public class FileUtil {

    /**
     * Indexed by the power of 1024, from bytes at 0 up to EB at 6. That range covers every
     * positive long, since the largest is under 8 EB.
     */
    private static final String[] UNITS = {"B", "kB", "MB", "GB", "TB", "PB", "EB"};

    /**
     *  byte(字节)根据长度转成kb(千字节)和mb(兆字节)
     *
     * @param fileByteSize 文件的大小
     * @return 返回格式化后的文件打打小
     */
    public static String getUnitsFileSize(long fileByteSize) {
        if (fileByteSize <= 0) {
            return "0";
        }
        // The floor of log base 1024 picks the unit. Example: 1536 bytes gives about 1.06, so
        // group 1, and 1536 / 1024 = 1.5 formats as 1.5 kB with at most one decimal. Sizes below
        // 1024 stay in group 0 as bytes.
        int digitGroups = (int) (Math.log10(fileByteSize) / Math.log10(1024));
        return new DecimalFormat("#,##0.#").format(fileByteSize / Math.pow(1024, digitGroups)) + " " + UNITS[digitGroups];
    }

    /**
     *  byte(字节)根据长度转成kb(千字节)和mb(兆字节)
     *
     * @param fileByteSize 文件路径
     * @return 返回格式化后的文件打打小
     */
    public static String getUnitsFileSize(String fileByteSize) {
        return getUnitsFileSize(getFileSize(fileByteSize));
    }

    /**
     * 获取文件指定文件的大小
     *
     * @return 文件大小
     */
    public static long getFileSize(final String file) {
        return getFileSize(new File(file));
    }

    /**
     * 获取文件指定文件的大小
     *
     * @return 文件大小
     */
    public static long getFileSize(File file) {
        long size = 0;
        // Directories and missing paths skip the read and report 0, the same value an empty file
        // gives.
        if (file.exists() && file.isFile()) {
            try (FileInputStream fis = new FileInputStream(file); FileChannel fileChannel = fis.getChannel()) {
                size = fileChannel.size();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return size;
    }

    /**
     * 判断文件是否存在
     *
     * @param filePath 文件路径
     * @return 返回
     */
    public static boolean isFileExists(String filePath) {
        // A null path returns false instead of throwing; directories also return false.
        return filePath != null && new File(filePath).exists() && new File(filePath).isFile();
    }

    public static boolean copyFile(String sourcePath, String targetPath) {
        File file = new File(sourcePath);
        File targetFile = new File(targetPath);
        // Opening the output stream creates or truncates the target. Try-with-resources closes
        // both streams even when the copy fails partway through.
        try (InputStream inputStream = new FileInputStream(file); OutputStream outputStream = new FileOutputStream(targetFile)) {
            byte[] b = new byte[1024];
            int num;
            // read returns -1 at end of stream, so any count that is not above zero ends the loop.
            while ((num = inputStream.read(b)) > 0) {
                outputStream.write(b, 0, num);
            }
            outputStream.flush();
            return true;
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        return false;
    }

    public static String getMimeType(String url) {
        return MediaUtils.getMimeTypeFromMediaUrl(url);
    }

    public static String fileToBase64(File file) {
        byte[] bytes = FileIOUtils.readFile2BytesByStream(file);
        // A failed read yields null, which is passed straight back instead of being encoded.
        if (bytes == null) {
            return null;
        }
        return EncodeUtils.base64Encode2String(bytes);
    }

    public static boolean copyFileWithChannel(String sourcePath, String targetPath) {
        File file = new File(sourcePath);
        File targetFile = new File(targetPath);
        try (FileInputStream inputStream = new FileInputStream(file); FileOutputStream outputStream = new FileOutputStream(targetFile)) {
            try (FileChannel inChannel = inputStream.getChannel(); FileChannel outChannel = outputStream.getChannel()) {
                long size = inChannel.size();
                long position = 0;
                while (position < size) {
                    // transferTo may move fewer bytes than asked, so position advances by each
                    // count until it reaches size. A zero count breaks out instead of looping
                    // forever.
                    long count = inChannel.transferTo(position, size - position, outChannel);
                    if (count <= 0) {
                        break;
                    }
                    position += count;
                }
                return true;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }
}
