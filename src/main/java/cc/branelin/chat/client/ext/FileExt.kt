/*
 * Computes a file's MD5 as a 32-character lowercase hex string by streaming the file in 1024-byte
 * chunks.
 */
package cc.branelin.chat.client.ext

import java.io.File
import java.io.FileInputStream
import java.security.MessageDigest

/**
 * 计算文件的 MD5 值。
 *
 * 使用方法:
 * val my_file = File("/sdcard/simple.txt")
 * val md5 = my_file.md5()
 */
fun File.md5(): String {
    val digest = MessageDigest.getInstance("MD5")

    return FileInputStream(this).use { input ->
        val buffer = ByteArray(1024)
        var bytesRead: Int

        // read returns -1 at end of file; only the bytesRead bytes filled in this round are
        // hashed, because the last chunk may be short.
        while (input.read(buffer).also { bytesRead = it } != -1) {
            digest.update(buffer, 0, bytesRead)
        }

        digest.digest().joinToString("") {
            "%02x".format(it)
        }
    }
}
