package cc.branelin.app.update.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Util {

    /**
     * Computes the MD5 digest of a file's contents.
     *
     * @param file file to hash
     * @return upper-case hex digest, or an empty string if the file does not exist or cannot be read
     */
    public static String getFileMD5(File file) {

        // A missing file returns "", the same value as a read or hashing failure, so callers
        // cannot tell the two cases apart.
        if (!file.exists()) {
            return "";
        }
        FileInputStream fin = null;
        try {
            fin = new FileInputStream(file);
            // Maps the whole file read-only so the digest takes it in one update call; the mapped
            // length is file.length() at this moment.
            MappedByteBuffer byteBuffer = fin.getChannel().map(FileChannel.MapMode.READ_ONLY, 0, file.length());
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.update(byteBuffer);
            return bytes2Hex(messageDigest.digest());
        } catch (NoSuchAlgorithmException | IOException e) {
            e.printStackTrace();
        } finally {
            if (null != fin) {
                try {
                    fin.close();
                } catch (IOException ignored) {
                }
            }
        }
        return "";
    }

    /**
     * 将byte[]转成Hex字符串
     *
     * @param bytes byte数组
     * @return 转换后的Hex字符串
     */
    public static String bytes2Hex(byte[] bytes) {
        // Two hex characters per byte, so a 16-byte MD5 digest becomes 32 characters.
        char[] result = new char[bytes.length << 1];
        char[] digits = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};
        int index = 0;
        for (int i = 0; i < bytes.length; i++) {
            byte temp = bytes[i];
            // The byte is sign-extended before the shift, but masking with 0x0f keeps only the
            // high nibble. For example, byte -85 (0xAB) gives 'A' and then 'B'.
            result[index++] = digits[(temp >>> 4) & 0x0f];
            result[index++] = digits[temp & 0x0f];
        }
        return new String(result);
    }

}
