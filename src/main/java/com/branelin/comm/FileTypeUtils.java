/*
 * Classifies files by the extension in their name, never by their content. getMimeType resolves a
 * MIME type, and getFileType and isVideo read that type's prefix.
 */
package com.branelin.comm;

import android.webkit.MimeTypeMap;

import java.io.File;
import java.net.URLConnection;
import java.util.Locale;

/**
 * File kinds and MIME types by file name extension.
 */
public class FileTypeUtils {

    public enum FileType {IMAGE, VIDEO, OTHER}

    /** The MIME type of the name's extension, or the wildcard type when unknown. */
    public static String getMimeType(File file) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        String ext = dot < 0 ? "" : name.substring(dot + 1).toLowerCase(Locale.ROOT);
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        if (type == null) type = URLConnection.guessContentTypeFromName(name);
        if (type == null && (ext.equals("mp4") || ext.equals("mov") || ext.equals("3gp") || ext.equals("mkv"))) type = "video/" + ext;
        return type == null ? "*/*" : type;
    }

    public static FileType getFileType(File file) {
        String type = getMimeType(file);
        if (type.startsWith("image/")) return FileType.IMAGE;
        if (type.startsWith("video/")) return FileType.VIDEO;
        return FileType.OTHER;
    }

    public static boolean isVideo(File file) {
        return getFileType(file) == FileType.VIDEO;
    }
}
