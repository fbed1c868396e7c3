/*
 * Turns the decoded text of a scan frame into an HmsScan that carries a contact detail. parse
 * checks a leading marker and then calls extractFields once for each field prefix. Each call
 * returns rows whose first entry is the value and whose later entries are that field's parameters.
 * firstField keeps a single value from these rows, while paramValues and firstValues turn them
 * into parallel type and value arrays that buildPhoneNumbers, buildEmails and buildAddresses pair
 * up. Values flagged as quoted-printable go through decodeQuotedPrintable, which uses flushBytes
 * and a charset taken from the parameters.
 */
package com.huawei.hms.scankit.support;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.scankit.EventScanData;
import com.huawei.hms.scankit.aiscan.common.ScanFrame;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stateless apart from the compiled patterns below, which are shared across calls.
 */
public final class ContactParser extends BaseParser {

    /**
     * Matches are removed from every value that is not quoted-printable, after backslash handling.
     */
    private static final Pattern stripPattern = Pattern.compile(StringDecoder._se_v1("").intern());
    /**
     * Splits one parameter into key and value at its first match only (limit 2), so later matches
     * stay in the value.
     */
    private static final Pattern keyValuePattern = Pattern.compile(StringDecoder._se_v1("").intern());
    /**
     * Splits the parameter group captured by the field pattern into single parameters.
     */
    private static final Pattern fieldSplitPattern = Pattern.compile(StringDecoder._se_v1("").intern());
    /**
     * Matches are replaced by a fixed string when the caller asks for backslash unescaping.
     */
    private static final Pattern escapedNewlinePattern = Pattern.compile(StringDecoder._se_v1("").intern());

    /**
     * All seven parts start as empty strings, so parts that are not supplied read as "" rather
     * than null.
     */
    private static HmsScan.PeopleName parsePeopleName(String rawName, String fullName) {
        HmsScan.PeopleName name = new HmsScan.PeopleName("", "", "", "", "", "", "");
        if (rawName != null) {
            // Split parts 0 to 4 become family, given, middle, prefix and suffix, and extra parts
            // are ignored. With three parts, prefix and suffix stay "". String.split also drops
            // trailing empty parts.
            String[] parts = rawName.split(StringDecoder._se_v1("").intern());
            if (parts.length > 0) name.familyName = parts[0];
            if (parts.length > 1) name.givenName = parts[1];
            if (parts.length > 2) name.middleName = parts[2];
            if (parts.length > 3) name.namePrefix = parts[3];
            if (parts.length > 4) name.nameSuffix = parts[4];
        }
        // A null fullName keeps the empty default.
        if (fullName != null) name.fullName = fullName;
        return name;
    }

    /**
     * Bare CR and LF are dropped. An '=' followed by two hex digits becomes one byte, for example
     * "=4F" gives 4*16+15 = 79. An '=' before a line break is a soft break: only the '=' is
     * consumed here, and the break is dropped on the next pass.
     */
    private static String decodeQuotedPrintable(CharSequence encoded, String charset) {
        int len = encoded.length();
        StringBuilder sb = new StringBuilder(len);
        // Bytes are buffered so that a multi-byte character spread over several "=XX" escapes is
        // decoded in one piece.
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        for (int i = 0; i < len; i++) {
            char c = encoded.charAt(i);
            switch (c) {
                case '\r':
                case '\n':
                    break;
                case '=':
                    // An '=' in the last two positions has no room for two digits and is dropped.
                    if (i < len - 2) {
                        c = encoded.charAt(i + 1);
                        if (c != '\r' && c != '\n') {
                            i += 2;
                            int c1 = BaseParser.hexValue(c);
                            int c2 = BaseParser.hexValue(encoded.charAt(i));
                            // If either digit is not hex, both are still skipped and no byte is
                            // written.
                            if (c1 >= 0 && c2 >= 0) {
                                buf.write((c1 << 4) + c2);
                            }
                        }
                    }
                    break;
                default:
                    // Pending bytes must be decoded before a literal character, or the output
                    // order would change. For "=C3=A9x", bytes 0xC3 and 0xA9 are decoded together
                    // when 'x' arrives.
                    flushBytes(buf, charset, sb);
                    sb.append(c);
            }
        }
        flushBytes(buf, charset, sb);
        return sb.toString();
    }

    /**
     * Returns one row per matching field, or null when none is found, and callers handle that
     * null. A field ends at the first newline that is not followed by a space or tab, and not
     * preceded by a soft break when the field is quoted-printable. A field with no ending newline
     * is dropped.
     */
    static List<List<String>> extractFields(CharSequence prefix,
                                             String value,
                                             boolean trim,
                                             boolean unescapeBackslash) {
        int nextStart = 0;
        int valueLen = value.length();
        List<List<String>> result = null;
        while (nextStart < valueLen) {
            Pattern p = Pattern.compile(
                    StringDecoder._se_v1("").intern()
                            + prefix
                            + StringDecoder._se_v1("").intern());
            Matcher m = p.matcher(value);
            // Steps back one character so the next search starts on the newline that ended the
            // previous field.
            if (nextStart > 0) nextStart--;
            if (!m.find(nextStart)) break;
            int start = m.end(0);
            // Group 1 holds the optional parameters, and the value begins right after the whole
            // match.
            String paramStr = m.group(1);
            List<String> segment = null;
            String quotedPrintableCharset = null;
            boolean quotedPrintable = false;
            if (paramStr != null) {
                String[] params = fieldSplitPattern.split(paramStr);
                for (String param : params) {
                    // Each raw parameter is kept in the row even when it also sets a flag below.
                    if (segment == null) segment = new ArrayList<>(1);
                    segment.add(param);
                    String[] keyVal = keyValuePattern.split(param, 2);
                    if (keyVal.length > 1) {
                        String k = keyVal[0];
                        String v = keyVal[1];
                        // Only one key/value pair switches quoted-printable decoding on. A
                        // different key supplies the charset, and an unknown charset later falls
                        // back to UTF-8.
                        if (StringDecoder._se_v1("").intern().equalsIgnoreCase(k)
                                && StringDecoder._se_v1("").intern().equalsIgnoreCase(v)) {
                            quotedPrintable = true;
                        } else if (StringDecoder._se_v1("").intern().equalsIgnoreCase(k)) {
                            quotedPrintableCharset = v;
                        } else if (StringDecoder._se_v1("").intern().equalsIgnoreCase(k)) {
                        }
                    }
                }
            }
            // folded lines and quoted-printable soft breaks continue the value
            int end = start;
            while ((end = value.indexOf('\n', end)) >= 0) {
                if (end < value.length() - 1
                        && (value.charAt(end + 1) == ' ' || value.charAt(end + 1) == '\t')) {
                    // A newline followed by a space or tab continues the value, so the scan skips
                    // both characters.
                    end += 2;
                } else if (quotedPrintable && ((end >= 1 && value.charAt(end - 1) == '=')
                        || (end >= 2 && value.charAt(end - 2) == '='))) {
                    end++;
                } else {
                    break;
                }
            }
            // No ending newline was found, so extraction stops for the rest of the text.
            if (end < 0) {
                nextStart = valueLen;
                continue;
            }
            // An empty value adds no row.
            if (end > start) {
                if (result == null) result = new ArrayList<>(1);
                // A CR directly before the ending newline is excluded from the value.
                if (end < 1 || value.charAt(end - 1) != '\r') {
                } else {
                    end--;
                }
                String element = value.substring(start, end);
                if (trim) element = element.trim();
                final String ESCAPED_NEWLINE = StringDecoder._se_v1("").intern();
                if (quotedPrintable) {
                    element = decodeQuotedPrintable(element, quotedPrintableCharset);
                    if (unescapeBackslash) {
                        element = escapedNewlinePattern.matcher(element).replaceAll(ESCAPED_NEWLINE).trim();
                    }
                } else {
                    if (unescapeBackslash) {
                        element = escapedNewlinePattern.matcher(element).replaceAll(ESCAPED_NEWLINE).trim();
                    }
                    element = stripPattern.matcher(element).replaceAll("");
                }
                if (segment == null) {
                    segment = new ArrayList<>(1);
                    segment.add(element);
                    result.add(segment);
                } else {
                    // The value goes in at index 0, ahead of its parameters. firstValues and
                    // paramValues depend on this layout.
                    segment.add(0, element);
                    result.add(segment);
                }
            }
            // Resumes just after the newline that ended this field.
            nextStart = end + 1;
        }
        return result;
    }

    private static void flushBytes(ByteArrayOutputStream buf,
                                   String charset,
                                   StringBuilder result) {
        // Does nothing when the buffer is empty. A null charset decodes as UTF-8, and an
        // unsupported one also falls back to UTF-8.
        if (buf.size() > 0) {
            byte[] data = buf.toByteArray();
            String decoded;
            if (charset == null) {
                decoded = new String(data, StandardCharsets.UTF_8);
            } else {
                try {
                    decoded = new String(data, charset);
                } catch (UnsupportedEncodingException ignored) {
                    decoded = new String(data, StandardCharsets.UTF_8);
                }
            }
            // Reset so the same bytes are not appended again on the next flush.
            buf.reset();
            result.append(decoded);
        }
    }

    private static void appendPart(String[] parts, int index, StringBuilder out) {
        // Null or empty parts are skipped, and non-empty parts are joined by single spaces.
        if (parts[index] == null || parts[index].isEmpty()) return;
        if (out.length() > 0) out.append(' ');
        out.append(parts[index]);
    }

    /**
     * Pairs type i with value i. When the lengths differ the result is empty. A null or
     * unrecognised type keeps OTHER_USE_TYPE, and the comparison is case-sensitive.
     */
    private static HmsScan.AddressInfo[] buildAddresses(String[] types, String[] values) {
        if (types.length != values.length) {
            return new HmsScan.AddressInfo[0];
        }
        HmsScan.AddressInfo[] out = new HmsScan.AddressInfo[types.length];
        for (int i = 0; i < types.length; i++) {
            HmsScan.AddressInfo address = new HmsScan.AddressInfo(
                    new String[]{values[i]}, HmsScan.AddressInfo.OTHER_USE_TYPE);
            if (types[i] != null) {
                if (types[i].equals(StringDecoder._se_v1("").intern())) {
                    address.addressType = HmsScan.AddressInfo.OFFICE_TYPE;
                } else if (types[i].equals(StringDecoder._se_v1("").intern())) {
                    address.addressType = HmsScan.AddressInfo.RESIDENTIAL_USE_TYPE;
                }
            }
            out[i] = address;
        }
        return out;
    }

    /**
     * Rows with a null or empty value are skipped, using the same rule as paramValues. Both arrays
     * therefore have the same length and stay aligned index by index.
     */
    private static String[] firstValues(Collection<List<String>> all) {
        if (all == null || all.isEmpty()) return new String[0];
        List<String> tmp = new ArrayList<>(all.size());
        for (List<String> list : all) {
            String v = list.get(0);
            if (v != null && !v.isEmpty()) tmp.add(v);
        }
        return tmp.toArray(EMPTY_ARRAY);
    }

    /**
     * Because every non-empty value overwrites out, the last matching field wins. The result is ""
     * when there is none.
     */
    private static String firstField(CharSequence prefix,
                                     String value,
                                     boolean trim,
                                     boolean unescapeBackslash) {
        List<List<String>> rows =
                extractFields(prefix, value, trim, unescapeBackslash);
        String out = "";
        if (rows != null && !rows.isEmpty()) {
            for (List<String> row : rows) {
                if (row.get(0) != null && !row.get(0).isEmpty())
                    out = row.get(0);
            }
        }
        return out;
    }

    /**
     * Uses the same pairing and length rule as buildAddresses. Unmatched or null types stay
     * OTHER_USE_TYPE.
     */
    private static HmsScan.EmailContent[] buildEmails(String[] types, String[] values) {
        if (types.length != values.length) {
            return new HmsScan.EmailContent[0];
        }
        HmsScan.EmailContent[] out = new HmsScan.EmailContent[types.length];
        for (int i = 0; i < types.length; i++) {
            HmsScan.EmailContent email = new HmsScan.EmailContent(
                    values[i], "", "", HmsScan.EmailContent.OTHER_USE_TYPE);
            if (types[i] != null) {
                if (types[i].equals(StringDecoder._se_v1("").intern())) {
                    email.addressType = HmsScan.EmailContent.OFFICE_USE_TYPE;
                } else if (types[i].equals(StringDecoder._se_v1("").intern())) {
                    email.addressType = HmsScan.EmailContent.RESIDENTIAL_USE_TYPE;
                }
            }
            out[i] = email;
        }
        return out;
    }

    /**
     * For each row with a value, the type is the first parameter that has no '=' (char 61), taken
     * whole, or the value of the first parameter whose key matches the fixed name. It is null when
     * neither occurs. For example, parameters ["X", "k=v"] give "X".
     */
    private static String[] paramValues(Collection<List<String>> all) {
        if (all == null || all.isEmpty()) return new String[0];
        List<String> result = new ArrayList<>(all.size());
        for (List<String> list : all) {
            String v = list.get(0);
            if (v != null && !v.isEmpty()) {
                String tp = null;
                for (int i = 1; i < list.size(); i++) {
                    String t = list.get(i);
                    int eq = t.indexOf(61);
                    if (eq < 0) {
                        tp = t;
                        break;
                    }
                    String attr = t.substring(0, eq);
                    if (StringDecoder._se_v1("").intern().equals(attr)) {
                        tp = t.substring(eq + 1);
                        break;
                    }
                }
                result.add(tp);
            }
        }
        return result.toArray(EMPTY_ARRAY);
    }

    /**
     * Returns null for null or empty input.
     */
    private static String formatAddress(String rawAddress) {
        if (rawAddress == null || rawAddress.isEmpty()) return null;
        // up to five ';'-separated parts, joined in the order 3, 1, 2, 0, 4
        String[] parts = new String[5];
        int i = 0, start = 0;
        while (i < 4) {
            // Only the first four ';' split the input, so any further ';' stay inside part 4. For
            // example, "a;b;c;d;e;f" becomes "d b c a e;f".
            int idx = rawAddress.indexOf(';', start);
            if (idx < 0) break;
            parts[i++] = rawAddress.substring(start, idx);
            start = idx + 1;
        }
        // With fewer separators, parts after i stay null and appendPart skips them.
        parts[i] = rawAddress.substring(start);
        StringBuilder sb = new StringBuilder(100);
        appendPart(parts, 3, sb);
        appendPart(parts, 1, sb);
        appendPart(parts, 2, sb);
        appendPart(parts, 0, sb);
        appendPart(parts, 4, sb);
        return sb.toString().trim();
    }

    /**
     * Same pairing and length rule as buildAddresses. Four fixed type strings select office,
     * residential, cellphone or fax, and anything else, including null, stays OTHER_USE_TYPE.
     */
    private static HmsScan.TelPhoneNumber[] buildPhoneNumbers(String[] types, String[] values) {
        if (types.length != values.length) {
            return new HmsScan.TelPhoneNumber[0];
        }
        HmsScan.TelPhoneNumber[] out = new HmsScan.TelPhoneNumber[types.length];
        for (int i = 0; i < types.length; i++) {
            HmsScan.TelPhoneNumber phone = new HmsScan.TelPhoneNumber(
                    HmsScan.TelPhoneNumber.OTHER_USE_TYPE, values[i]);
            if (types[i] != null) {
                if (types[i].equals(StringDecoder._se_v1("").intern())) {
                    phone.useType = HmsScan.TelPhoneNumber.OFFICE_USE_TYPE;
                } else if (types[i].equals(StringDecoder._se_v1("").intern())) {
                    phone.useType = HmsScan.TelPhoneNumber.RESIDENTIAL_USE_TYPE;
                } else if (types[i].equals(StringDecoder._se_v1("").intern())) {
                    phone.useType = HmsScan.TelPhoneNumber.CELLPHONE_NUMBER_USE_TYPE;
                } else {
                    phone.useType = types[i].equals(StringDecoder._se_v1("").intern())
                            ? HmsScan.TelPhoneNumber.FAX_USE_TYPE
                            : HmsScan.TelPhoneNumber.OTHER_USE_TYPE;
                }
            }
            out[i] = phone;
        }
        return out;
    }

    @Override
    public HmsScan parse(ScanFrame frame) {
        String text = BaseParser.extractText(frame);
        // Text without the leading marker is not a contact, and null lets another parser be tried.
        if (!text.startsWith(StringDecoder._se_v1("").intern())) return null;
        text = text + StringDecoder._se_v1("").intern();

        // The name is required. The result is null when it is empty or when splitting it leaves no
        // parts, for example when it holds only separators.
        String name = firstField(StringDecoder._se_v1("").intern(), text, true, false);
        if (name == null || name.isEmpty() || name.split(StringDecoder._se_v1("").intern()).length == 0)
            return null;

        String fullName = firstField(StringDecoder._se_v1("").intern(), text, true, false);
        // Without a full-name field, the name value is rearranged with formatAddress and used as
        // the full name.
        if (fullName == null || fullName.isEmpty()) fullName = formatAddress(name);

        List<List<String>> phoneList = extractFields(StringDecoder._se_v1("").intern(), text, true, false);
        List<List<String>> emailList = extractFields(StringDecoder._se_v1("").intern(), text, true, false);
        // Only the address and note fields are read with backslash unescaping turned on.
        List<List<String>> addressList = extractFields(StringDecoder._se_v1("").intern(), text, true, true);

        String note = firstField(StringDecoder._se_v1("").intern(), text, true, true);

        String org = firstField(StringDecoder._se_v1("").intern(), text, true, false);

        List<List<String>> urlList = extractFields(StringDecoder._se_v1("").intern(), text, true, false);

        // Each type array and its value array come from the same row list, so their lengths always
        // match.
        HmsScan.ContactDetail detail = new HmsScan.ContactDetail(
                parsePeopleName(name, fullName),
                note,
                org,
                buildPhoneNumbers(paramValues(phoneList), firstValues(phoneList)),
                buildEmails(paramValues(emailList), firstValues(emailList)),
                buildAddresses(paramValues(addressList), firstValues(addressList)),
                firstValues(urlList),
                null);
        // fullName is also used as the scan's display value.
        return new HmsScan(frame.getText(),
                convertFormat(frame.getFormat()),
                fullName,
                HmsScan.CONTACT_DETAIL_FORM,
                frame.getRawBytes(),
                convertPoints(frame.getPoints()),
                null,
                new EventScanData(detail));
    }
}
