/*
 * Sends HTTP requests over HttpURLConnection and returns the reply body as bytes. Callers can post
 * a raw byte body, post URL-encoded form fields, post a body of text and file parts, or send a
 * request whose parameters are appended to the URL's query. Each request is built by
 * openConnection, which sets the method, default timeouts and three request headers; the caller
 * then sets its own timeouts, writes any body, and reads the reply through readResponse, which
 * prefers the error stream when one exists. Checked exceptions leave as unchecked ones through
 * rethrow, and each request method disconnects in finally.
 */
package com.igexin.push.util;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.Set;

public class HttpUtil {
    public static final String emptyDefault = "";
    public static final String emptyString = "";
    private static final String emptyHeader = "";
    private static final String getMethod = "GET";
    private static final String emptyToken = "";
    /**
     * Default connect and read timeout of 30 seconds applied in openConnection; every request path
     * here then replaces it with its own values on the connection.
     */
    private static final int timeoutMillis = 30000;

    /**
     * Decodes the whole stream with the given charset in 256-char chunks and closes the stream in
     * finally, even when reading or decoding throws. For a non-empty buffer, read returns at least
     * 1 until it returns -1 at end of stream, so the > 0 test ends the loop there.
     */
    private static String readString(InputStream stream, String charset)
            throws IOException {
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(stream, charset));
            StringWriter writer = new StringWriter();

            char[] buffer = new char[256];
            for (int n; (n = reader.read(buffer)) > 0; ) {
                writer.write(buffer, 0, n);
            }

            return writer.toString();

        } finally {
            if (stream != null) {
                stream.close();
            }
        }
    }

    /**
     * Finds the first trimmed parameter with a decoded prefix and returns the trimmed text after
     * its first separator; the split limit of 2 keeps any later separators inside the value. A
     * null or empty header, no matching parameter, or a match with no value all return a decoded
     * default.
     */
    private static String parseCharset(String contentType) {
        if (!TextUtils.isEmpty(contentType)) {
            String[] params = contentType.split(StringDecoder._se_v1("").intern());
            for (String param : params) {
                param = param.trim();
                if (param.startsWith(StringDecoder._se_v1("").intern())) {
                    String[] pairs = param.split(StringDecoder._se_v1("").intern(), 2);
                    if (pairs.length == 2) {
                        if (!TextUtils.isEmpty(pairs[1])) {
                            return pairs[1].trim();
                        }
                    }
                    // Only the first matching parameter counts; a later one is ignored even if it
                    // has a value.
                    break;
                }
            }
        }

        return StringDecoder._se_v1("").intern();
    }

    /**
     * Values are URL-encoded in the charset, but names are appended as they are. Returns null for
     * a null or empty map, and an empty string when every entry has an empty name or value, since
     * such entries are skipped.
     */
    private static String buildQuery(Map<String, String> params, String charset) {
        try {
            if (params == null || params.isEmpty()) {
                return null;
            }

            // A null or empty charset gets a decoded default, because URLEncoder.encode would
            // throw on it.
            if (TextUtils.isEmpty(charset))
                charset = StringDecoder._se_v1("").intern();

            StringBuilder query = new StringBuilder();
            Set<Map.Entry<String, String>> entries = params.entrySet();
            boolean hasParam = false;

            for (Map.Entry<String, String> entry : entries) {
                String name = entry.getKey();
                String value = entry.getValue();

                if (TextUtils.isEmpty(name) || TextUtils.isEmpty(value)) {
                    continue;
                }

                // The separator goes only between kept pairs, so a skipped first entry leaves no
                // leading separator.
                if (hasParam) {
                    query.append(StringDecoder._se_v1("").intern());
                } else {
                    hasParam = true;
                }

                query.append(name).append(StringDecoder._se_v1("").intern())
                        .append(URLEncoder.encode(value, charset));
            }

            return query.toString();
        } catch (Throwable t) {
            // An UnsupportedEncodingException from encode leaves here unchecked.
            throw rethrow(t);
        }
    }

    /**
     * The third header is the host, a decoded separator, then the port. With no explicit port
     * getPort returns -1 and the scheme's default is used, so an http URL without a port yields
     * the host followed by 80.
     */
    private static HttpURLConnection openConnection(URL url, String method,
                                                    String mediaType) {
        try {

            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod(method);

            conn.setDoInput(true);
            conn.setDoOutput(true);

            conn.setConnectTimeout(timeoutMillis);
            conn.setReadTimeout(timeoutMillis);
            conn.setRequestProperty(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            conn.setRequestProperty(StringDecoder._se_v1("").intern(), mediaType);
            StringBuilder hostNPort = new StringBuilder(url.getHost());
            hostNPort.append(StringDecoder._se_v1("").intern());
            hostNPort.append(url.getPort() == -1 ? url.getDefaultPort() : url.getPort());
            conn.setRequestProperty(StringDecoder._se_v1("").intern(), hostNPort.toString());
            return conn;
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    /**
     * The url is parsed first, so a malformed url fails even with no query, and a null or empty
     * query returns that first parse. Otherwise one of two decoded separators is chosen by whether
     * the URL already has a query, added unless url already ends with it, and the query is
     * appended and the result parsed again.
     */
    private static URL buildUrl(String url, String query) {
        try {
            URL u = new URL(url);
            if (TextUtils.isEmpty(query)) {
                return u;
            }
            StringBuilder newUrl;
            if (TextUtils.isEmpty(u.getQuery())) {
                String separator = StringDecoder._se_v1("").intern();
                if (url.endsWith(separator)) {
                    newUrl = new StringBuilder(url);
                } else {
                    newUrl = new StringBuilder(url).append(separator);
                }
            } else {
                String separator = StringDecoder._se_v1("").intern();
                if (url.endsWith(separator)) {
                    newUrl = new StringBuilder(url);
                } else {
                    newUrl = new StringBuilder(url).append(separator);
                }
            }
            return new URL(newUrl.append(query).toString());
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    /**
     * A null or empty query from buildQuery leaves the URL as parsed.
     */
    private static URL buildQueryUrl(String url, Map<String, String> params, String charset) {
        return buildUrl(url, buildQuery(params, charset));
    }

    /**
     * Copies the stream into memory in 1 KB chunks until read returns -1. Any exception while
     * reading is swallowed and null is returned instead of a partial result; the buffered wrapper
     * is closed either way, and a failed close is ignored.
     */
    private static byte[] readAllBytes(InputStream in) {
        BufferedInputStream reader = null;
        try {
            reader = new BufferedInputStream(in);

            ByteArrayOutputStream writer = new ByteArrayOutputStream(1024);
            byte[] buf = new byte[1024];
            int len;
            while ((len = reader.read(buf)) != -1) {
                writer.write(buf, 0, len);
            }

            return writer.toByteArray();
        } catch (Exception e) {
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                }
            }
        }
        return null;
    }

    /**
     * Joins a decoded prefix, name, a decoded separator and value, then encodes in charset; an
     * unknown charset name throws UnsupportedEncodingException.
     */
    private static byte[] toBytes(String name, String value, String charset)
            throws UnsupportedEncodingException {
        StringBuilder b = new StringBuilder(StringDecoder._se_v1("").intern());
        b.append(name).append(StringDecoder._se_v1("").intern())
                .append(value);
        return b.toString().getBytes(charset);
    }


    /**
     * The timeouts passed here replace the 30-second defaults set by openConnection. The whole
     * body is written in one call before the reply is read; a null content makes write throw
     * NullPointerException, which rethrow passes out.
     */
    private static byte[] postBytes(String url,
                                    String mediaType,
                                    byte[] content,
                                    int connectTimeout,
                                    int readTimeout) {
        try {
            HttpURLConnection conn = null;
            OutputStream out = null;
            try {
                URL u = new URL(url);
                conn = openConnection(u, StringDecoder._se_v1("").intern(), mediaType);
                conn.setConnectTimeout(connectTimeout);
                conn.setReadTimeout(readTimeout);

                // getOutputStream connects the request; finally closes this stream and disconnects
                // whether the call returns or throws.
                out = conn.getOutputStream();
                out.write(content);
                return readResponse(conn);
            } catch (IOException e) {
                // An IOException is thrown again as is; the outer catch then sends it and any
                // other throwable through rethrow.
                throw e;
            } finally {
                if (out != null) {
                    out.close();
                }
                if (conn != null) {
                    conn.disconnect();
                }
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    /**
     * Form post with a fixed decoded charset; body and media type come from postEncoded.
     */
    private static byte[] postForm(String url,
                                   Map<String, String> formData,
                                   int connectTimeout,
                                   int readTimeout) throws UnsupportedEncodingException {
        return postEncoded(url, formData, StringDecoder._se_v1("").intern(), connectTimeout, readTimeout);
    }

    /**
     * Anything thrown by openConnectionFor happens before the try, so there is no connection left
     * to disconnect in that case.
     */
    private static byte[] fetchBytes(String url,
                                     Map<String, String> params,
                                     int connectTimeout,
                                     int readTimeout,
                                     String charset) {
        HttpURLConnection conn = openConnectionFor(url, params, connectTimeout, readTimeout, charset);
        try {
            return readResponse(conn);
        } catch (Exception e) {
            // This compiles without a throws clause because readResponse declares no checked
            // exceptions, so precise rethrow treats e as unchecked.
            throw e;
        } finally {
            if (conn != null) conn.disconnect();
        }
    }

    /**
     * The media type is a decoded prefix plus the charset; String.valueOf turns a null charset
     * into the text null.
     */
    private static byte[] postEncoded(String url, Map<String, String> params, String charset, int connectTimeout, int readTimeout) throws UnsupportedEncodingException {
        String requestType = StringDecoder._se_v1("").intern().concat(String.valueOf(charset));
        String query = buildQuery(params, charset);

        byte[] dataBytes = new byte[0];
        // A null query, from a null or empty map, sends a body of zero bytes.
        if (query != null) dataBytes = query.getBytes(charset);

        return postBytes(url, requestType, dataBytes, connectTimeout, readTimeout);
    }

    /**
     * With no file parts, only params are sent URL-encoded; otherwise the part body is built. Both
     * use a decoded charset.
     */
    private static byte[] postMultipart(String url, Map<String, String> params, Map<String, FileContent> contents, int connectTimeout, int readTimeout) throws IOException {
        if (contents == null || contents.isEmpty()) {
            return postEncoded(url, params, StringDecoder._se_v1("").intern(), connectTimeout, readTimeout);
        }

        return postMultipartBody(url, params, contents, StringDecoder._se_v1("").intern(), connectTimeout, readTimeout);
    }

    /**
     * Streams the body straight to the connection: for each text field a boundary then a header
     * with the value, for each file a boundary, a header with name and type, and the file bytes,
     * then a closing boundary. params must not be null, since its entrySet is read directly.
     */
    private static byte[] postMultipartBody(String url, Map<String, String> params, Map<String, FileContent> contents, String charset, int connectTimeout, int readTimeout) throws IOException {
        try {
            HttpURLConnection conn = null;
            OutputStream out = null;
            String boundaryPrefix = StringDecoder._se_v1("").intern();
            // The decimal string of System.currentTimeMillis(), which also goes into the
            // media-type header after the charset.
            String boundary = "" + System.currentTimeMillis();

            try {
                URL u = new URL(url);
                String mediaType = new StringBuilder(StringDecoder._se_v1("").intern())
                        .append(charset)
                        .append(StringDecoder._se_v1("").intern())
                        .append(boundary).toString();
                conn = openConnection(u, StringDecoder._se_v1("").intern(), mediaType);
                conn.setConnectTimeout(connectTimeout);
                conn.setReadTimeout(readTimeout);
                out = conn.getOutputStream();
                // These same prefix-plus-token bytes are written before every part, text or file.
                byte[] entryBoundaryBytes = new StringBuilder(boundaryPrefix)
                        .append(boundary)
                        .append(StringDecoder._se_v1("").intern())
                        .toString()
                        .getBytes(charset);

                Set<Map.Entry<String, String>> textFields = params.entrySet();
                String partPrefix = StringDecoder._se_v1("").intern();
                for (Map.Entry<String, String> textEntry : textFields) {
                    String textName = textEntry.getKey();
                    String textValue = textEntry.getValue();
                    // Text values are written raw in the charset, without URL encoding.
                    byte[] textBytes = (partPrefix + textName
                            + StringDecoder._se_v1("").intern() + textValue).getBytes(charset);

                    out.write(entryBoundaryBytes);
                    out.write(textBytes);
                }

                Set<Map.Entry<String, FileContent>> fileFields = contents.entrySet();
                for (Map.Entry<String, FileContent> fileEntry : fileFields) {
                    FileContent fileContent = fileEntry.getValue();
                    fileEntry.getKey();

                    // A missing name is taken from the file only when the file exists; otherwise
                    // it stays null and a decoded default name is used below.
                    if (fileContent.name == null && fileContent.file != null && fileContent.file.exists()) {
                        fileContent.name = fileContent.file.getName();
                    }
                    String fileName = fileContent.name;

                    // When no type is set, one is guessed from the content and stored back on
                    // fileContent, so the caller's object is changed and a later send of it skips
                    // the guess.
                    if (fileContent.type == null) {
                        byte[] dataBytes = fileContent.readBytes();
                        String fileMagic = null;
                        String bmpMagic = StringDecoder._se_v1("").intern();
                        String pngMagic = StringDecoder._se_v1("").intern();
                        String gifMagic = StringDecoder._se_v1("").intern();
                        String jpegMagic = StringDecoder._se_v1("").intern();
                        // Guess the image type from the file's leading bytes
                        if (dataBytes != null && dataBytes.length >= 10) {
                            // Checks run GIF, PNG, JPEG, BMP and the first match wins; PNG is
                            // matched at offsets 1 to 3 and JFIF at 6 to 9, which is why at least
                            // 10 bytes are needed. Shorter or null data leaves fileMagic null.
                            if (dataBytes[0] == 'G' && dataBytes[1] == 'I' && dataBytes[2] == 'F') {
                                fileMagic = gifMagic;
                            } else if (dataBytes[1] == 'P' && dataBytes[2] == 'N' && dataBytes[3] == 'G') {
                                fileMagic = pngMagic;
                            } else if (dataBytes[6] == 'J' && dataBytes[7] == 'F' && dataBytes[8] == 'I' && dataBytes[9] == 'F') {
                                fileMagic = jpegMagic;
                            } else if (dataBytes[0] == 'B' && dataBytes[1] == 'M') {
                                fileMagic = bmpMagic;
                            }

                        }

                        // equals is called on the constant, so a null fileMagic falls through to
                        // the last else and gets the fallback type.
                        if (jpegMagic.equals(fileMagic)) {
                            fileContent.type = StringDecoder._se_v1("").intern();
                        } else if (gifMagic.equals(fileMagic)) {
                            fileContent.type = StringDecoder._se_v1("").intern();
                        } else if (pngMagic.equals(fileMagic)) {
                            fileContent.type = StringDecoder._se_v1("").intern();
                        } else if (bmpMagic.equals(fileMagic)) {
                            fileContent.type = StringDecoder._se_v1("").intern();
                        } else {
                            fileContent.type = StringDecoder._se_v1("").intern();
                        }
                    }
                    String fileType = fileContent.type;

                    StringBuilder contentDisposition = new StringBuilder().append(partPrefix)
                            .append(StringDecoder._se_v1("").intern())
                            .append(StringDecoder._se_v1("").intern());
                    // An empty or null name becomes a decoded default so the header always carries
                    // a name.
                    if (TextUtils.isEmpty(fileName)) {
                        fileName = StringDecoder._se_v1("").intern();
                    }
                    byte[] headerBytes = contentDisposition.append(fileName)
                            .append(StringDecoder._se_v1("").intern())
                            .append(fileType)
                            .append(StringDecoder._se_v1("").intern())
                            .toString().getBytes(charset);

                    out.write(entryBoundaryBytes);
                    out.write(headerBytes);

                    // readBytes may run twice per part, once for type guessing and once here; a
                    // null result writes the header with no content after it.
                    byte[] fileBytes = fileContent.readBytes();
                    if (fileBytes != null) {
                        out.write(fileBytes);
                    }
                }

                // Same prefix and token with a different decoded suffix, written after all parts
                // and before the reply is read.
                byte[] endBoundaryBytes =
                        new StringBuilder(boundaryPrefix)
                                .append(boundary).append(StringDecoder._se_v1("").intern())
                                .toString().getBytes(charset);
                out.write(endBoundaryBytes);

                return readResponse(conn);
            } catch (IOException e) {
                throw e;
            } finally {
                if (out != null) {
                    out.close();
                }
                if (conn != null) {
                    conn.disconnect();
                }
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    /**
     * Posts raw bytes with a fixed decoded media type and 10-second connect and read timeouts,
     * returning whatever readResponse gives, which may be null if reading the body failed.
     */
    public static byte[] postData(String url, byte[] content) {
        String requestType = StringDecoder._se_v1("").intern();
        return postBytes(url, requestType, content, 10000, 10000);
    }

    /**
     * HttpURLConnection gives an error stream only after an error status with a body; then that
     * text is returned, otherwise the normal body is read. getBytes with no argument re-encodes
     * the error text in the platform default charset, not the reply's charset.
     */
    private static byte[] readResponse(HttpURLConnection conn) {
        try {
            byte[] data = null;
            if (null == conn.getErrorStream()) {
                data = readAllBytes(conn.getInputStream());
            } else {
                data = readErrorResponse(conn).getBytes();
            }
            return data;
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    /**
     * Decodes the error body with the charset from Content-Type, which may be null and then gets
     * parseCharset's default. An empty body becomes an IOException holding the status code and
     * message joined by a decoded separator.
     */
    private static String readErrorResponse(HttpURLConnection conn) throws IOException {
        String charset = parseCharset(conn.getContentType());
        String result = readString(conn.getErrorStream(), charset);

        if (TextUtils.isEmpty(result)) {
            throw new IOException(conn.getResponseCode() + StringDecoder._se_v1("").intern() + conn.getResponseMessage());
        }

        return result;
    }

    /**
     * Puts params into the URL query, opens it with a decoded method and a media type of a decoded
     * prefix plus charset, then sets the caller's timeouts. Nothing is sent until the caller reads
     * the reply.
     */
    private static HttpURLConnection openConnectionFor(String url, Map<String, String> params, int connectTimeout, int readTimeout, String charset) {
        String requestType = StringDecoder._se_v1("").intern().concat(String.valueOf(charset));
        URL u = buildUrl(url, buildQuery(params, charset));
        HttpURLConnection conn = openConnection(u, StringDecoder._se_v1("").intern(), requestType);
        conn.setConnectTimeout(connectTimeout);
        conn.setReadTimeout(readTimeout);
        return conn;
    }

    /**
     * Encodes three decoded leading pieces, the file name or a decoded default when it is empty, a
     * decoded separator, fileType and a decoded suffix, in charset.
     */
    private static byte[] buildMultipartHeader(String fileName, String fileType, String charset) throws UnsupportedEncodingException {
        StringBuilder contentDisposition = new StringBuilder()
                .append(StringDecoder._se_v1("").intern())
                .append(StringDecoder._se_v1("").intern())
                .append(StringDecoder._se_v1("").intern());
        if (TextUtils.isEmpty(fileName)) {
            fileName = StringDecoder._se_v1("").intern();
        }
        contentDisposition.append(fileName)
                .append(StringDecoder._se_v1("").intern())
                .append(fileType).append(StringDecoder._se_v1("").intern());

        return contentDisposition.toString().getBytes(charset);
    }

    /**
     * Same as the five-argument fetchBytes with the charset fixed to a decoded default.
     */
    private static byte[] fetchBytes(String url, Map<String, String> params, int connectTimeout, int readTimeout) {
        return fetchBytes(url, params, connectTimeout, readTimeout, StringDecoder._se_v1("").intern());
    }

    /**
     * Puts params into the URL query with a fixed decoded charset, reads the reply, and
     * disconnects in finally.
     */
    private static byte[] getRequest(String url, Map<String, String> params, int connectTimeout, int readTimeout) {
        HttpURLConnection conn = openConnectionFor(url, params, connectTimeout, readTimeout, StringDecoder._se_v1("").intern());
        try {
            return readResponse(conn);
        } catch (Exception e) {
            throw e;
        } finally {
            if (conn != null) conn.disconnect();
        }
    }

    // Rethrows any throwable, checked or not, without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable>
    RuntimeException rethrow(Throwable t) throws T {
        // The cast to T is unchecked and erased, so t is thrown as itself; callers write throw
        // rethrow(t) only so the compiler sees the branch end.
        throw (T) t;
    }

}
