/*
 * Holds a file's content either as a File read on demand or as bytes given up front, plus an
 * optional name and type label. readBytes loads the whole file once and caches it in data; getName
 * falls back to the file's own name; getType and the two static helpers classify content by its
 * leading bytes. All constructors are private, so instances are created only inside the class.
 */
package com.igexin.push.util;

import apkmanager.stringen.v1.StringDecoder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class FileContent {

    private byte[] data;
    File file;
    String type;
    String name;

    private FileContent(File f) {
        this.file = f;
    }

    private FileContent(String path) {
        this(new File(path));
    }

    /**
     * Byte-based constructors leave file null, so readBytes returns the given bytes as they are.
     */
    private FileContent(String fileName, byte[] content) {
        this.name = fileName;
        this.data = content;
    }

    private FileContent(String fileName, byte[] content, String mimeType) {
        this(fileName, content);
        this.type = mimeType;
    }

    private FileContent(byte[] content) {
        this.data = content;
    }

    private String getName() {
        // The file's name is used only if the file exists and no name was set; once set it is
        // kept.
        if (name == null && file != null && file.exists()) {
            name = file.getName();
        }
        return name;
    }

    /**
     * The first call reads the content and can throw IOException; the chosen label is cached in
     * type so later calls skip reading. Null content, content under 10 bytes or unmatched content
     * gets the final default label.
     */
    private String getType() throws IOException {
        if (type == null) {
            byte[] content = readBytes();
            String bmp = StringDecoder._se_v1("").intern();
            String png = StringDecoder._se_v1("").intern();
            String gif = StringDecoder._se_v1("").intern();
            String jpeg = StringDecoder._se_v1("").intern();
            String result = null;
            // GIF, PNG, JPEG (JFIF) and BMP magic bytes
            if (content != null && content.length >= 10) {
                // The first matching test wins in this order; the PNG test starts at index 1 and
                // the JFIF test at index 6.
                if (content[0] == 71 && content[1] == 73 && content[2] == 70) {
                    result = gif;
                } else if (content[1] == 80 && content[2] == 78 && content[3] == 71) {
                    result = png;
                } else if (content[6] == 74 && content[7] == 70 && content[8] == 73 && content[9] == 70) {
                    result = jpeg;
                } else if (content[0] == 66 && content[1] == 77) {
                    result = bmp;
                }
            }
            if (jpeg.equals(result)) {
                type = StringDecoder._se_v1("").intern();
            } else if (gif.equals(result)) {
                type = StringDecoder._se_v1("").intern();
            } else if (png.equals(result)) {
                type = StringDecoder._se_v1("").intern();
            } else if (bmp.equals(result)) {
                type = StringDecoder._se_v1("").intern();
            } else {
                type = StringDecoder._se_v1("").intern();
            }
        }
        return type;
    }

    /**
     * Same tests as getType, but returns the matched label directly, or null for null, short or
     * unmatched content.
     */
    private static String sniffType(byte[] content) {
        if (content == null || content.length < 10) {
            return null;
        }
        if (content[0] == 71 && content[1] == 73 && content[2] == 70) {
            return StringDecoder._se_v1("").intern();
        }
        if (content[1] == 80 && content[2] == 78 && content[3] == 71) {
            return StringDecoder._se_v1("").intern();
        }
        if (content[6] == 74 && content[7] == 70 && content[8] == 73 && content[9] == 70) {
            return StringDecoder._se_v1("").intern();
        }
        if (content[0] == 66 && content[1] == 77) {
            return StringDecoder._se_v1("").intern();
        }
        return null;
    }

    /**
     * Applies the same tests, then maps a match to one of four labels, or to a fifth when nothing
     * matches.
     */
    private static String detectTypeKey(byte[] content) {
        String bmp = StringDecoder._se_v1("").intern();
        String png = StringDecoder._se_v1("").intern();
        String gif = StringDecoder._se_v1("").intern();
        String jpeg = StringDecoder._se_v1("").intern();
        String sniffed = null;
        if (content != null && content.length >= 10) {
            if (content[0] == 71 && content[1] == 73 && content[2] == 70) {
                sniffed = gif;
            } else if (content[1] == 80 && content[2] == 78 && content[3] == 71) {
                sniffed = png;
            } else if (content[6] == 74 && content[7] == 70 && content[8] == 73 && content[9] == 70) {
                sniffed = jpeg;
            } else if (content[0] == 66 && content[1] == 77) {
                sniffed = bmp;
            }
        }
        if (jpeg.equals(sniffed)) return StringDecoder._se_v1("").intern();
        if (gif.equals(sniffed)) return StringDecoder._se_v1("").intern();
        if (png.equals(sniffed)) return StringDecoder._se_v1("").intern();
        if (bmp.equals(sniffed)) return StringDecoder._se_v1("").intern();
        return StringDecoder._se_v1("").intern();
    }

    /**
     * Reads one byte per call until -1 and caches the result, so later changes to the file are not
     * seen. Returns null when no bytes were given and the file is null or missing.
     */
    public final byte[] readBytes() throws IOException {
        if (data == null && file != null && file.exists()) {
            InputStream in = null;
            ByteArrayOutputStream out = null;
            try {
                in = new FileInputStream(file);
                out = new ByteArrayOutputStream();
                int b;
                while ((b = in.read()) != -1) {
                    out.write(b);
                }
                data = out.toByteArray();
            } finally {
                // Both streams are closed in finally even when reading throws.
                if (out != null) out.close();
                if (in != null) in.close();
            }
        }
        return data;
    }
}
