/*
 * Turns scanned text in a business-card layout into an HmsScan contact result. parse matches the
 * whole text against a case-insensitive pattern, splits its first capturing group into fields, and
 * looks up nine values by fixed prefixes with findValue. The build helpers then wrap the non-empty
 * values into the arrays of an HmsScan.ContactDetail, whose full name also becomes the result's
 * display value.
 */
package com.huawei.hms.scankit.p;

import com.huawei.hms.scankit.EventScanData;
import com.huawei.hms.scankit.aiscan.common.ScanFrame;
import com.huawei.hms.scankit.support.BaseParser;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.ml.scan.HmsScan;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class BizcardParser extends BaseParser {

    private static final Pattern BIZCARD_PATTERN = Pattern.compile(StringDecoder._se_v1("").intern(), Pattern.CASE_INSENSITIVE);

    private static HmsScan.PeopleName buildName(String givenName, String familyName, String fullName) {
        // All seven name parts start empty; only the given, family and full name are filled in
        // afterwards.
        HmsScan.PeopleName peopleName = new HmsScan.PeopleName("", "", "", "", "", "", "");
        peopleName.givenName = givenName;
        peopleName.familyName = familyName;
        peopleName.fullName = fullName;
        return peopleName;
    }

    // Returns the value of the first field that starts with the prefix, or "" if none does.
    private static String findValue(String[] fields, String prefix) {
        for (String field : fields) {
            if (field.startsWith(prefix)) {
                // When a prefix appears more than once, the earlier field wins. The prefix is cut
                // off before BaseParser.parseFieldValue sees the rest.
                return BaseParser.parseFieldValue(field.substring(prefix.length()));
            }
        }
        return "";
    }

    private static HmsScan.TelPhoneNumber[] buildPhoneNumbers(String officeNumber, String faxNumber, String mobileNumber) {
        // Null or empty numbers are skipped, so the array holds zero to three entries in the order
        // office, fax, mobile; a card with only a mobile number gives one CELLPHONE entry.
        HmsScan.TelPhoneNumber[] telPhoneNumberArr = new HmsScan.TelPhoneNumber[0];
        List<HmsScan.TelPhoneNumber> arrayList = new ArrayList<>(3);
        if (officeNumber != null && !officeNumber.isEmpty()) {
            arrayList.add(new HmsScan.TelPhoneNumber(HmsScan.TelPhoneNumber.OFFICE_USE_TYPE, officeNumber));
        }
        if (faxNumber != null && !faxNumber.isEmpty()) {
            arrayList.add(new HmsScan.TelPhoneNumber(HmsScan.TelPhoneNumber.FAX_USE_TYPE, faxNumber));
        }
        if (mobileNumber != null && !mobileNumber.isEmpty()) {
            arrayList.add(new HmsScan.TelPhoneNumber(HmsScan.TelPhoneNumber.CELLPHONE_NUMBER_USE_TYPE, mobileNumber));
        }
        return arrayList.toArray(telPhoneNumberArr);
    }

    private static HmsScan.AddressInfo[] buildAddresses(String address) {
        HmsScan.AddressInfo[] addressInfoArr;
        // A missing address yields a zero-length array rather than null.
        if (address == null || address.isEmpty()) {
            return new HmsScan.AddressInfo[0];
        }
        addressInfoArr = new HmsScan.AddressInfo[1];
        addressInfoArr[0] = new HmsScan.AddressInfo(new String[]{address}, HmsScan.AddressInfo.OTHER_USE_TYPE);
        return addressInfoArr;
    }

    private static HmsScan.EmailContent[] buildEmails(String email) {
        HmsScan.EmailContent[] emailContentArr;
        // Same rule as for addresses: empty input gives a zero-length array, otherwise one entry
        // typed OTHER_USE_TYPE.
        if (email == null || email.isEmpty()) {
            return new HmsScan.EmailContent[0];
        }
        emailContentArr = new HmsScan.EmailContent[1];
        emailContentArr[0] = new HmsScan.EmailContent(email, "", "", HmsScan.EmailContent.OTHER_USE_TYPE);
        return emailContentArr;
    }

    @Override
    public HmsScan parse(ScanFrame scanResult) {
        String text = BaseParser.extractText(scanResult);
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        Matcher matcher = BIZCARD_PATTERN.matcher(text);
        // matches() requires the whole text to fit the pattern, so both empty text and a partial
        // match return null.
        if (!matcher.matches()) {
            return null;
        }
        String[] split = matcher.group(1).split(StringDecoder._se_v1("").intern());
        String givenName = findValue(split, StringDecoder._se_v1("").intern());
        String familyName = findValue(split, StringDecoder._se_v1("").intern());
        // The full name is the given and family names joined by a fixed literal, with leading and
        // trailing whitespace trimmed; it is also passed to HmsScan as the display value.
        String fullName = (givenName + StringDecoder._se_v1("").intern() + familyName).trim();
        String title = findValue(split, StringDecoder._se_v1("").intern());
        String company = findValue(split, StringDecoder._se_v1("").intern());
        String address = findValue(split, StringDecoder._se_v1("").intern());
        String officeNumber = findValue(split, StringDecoder._se_v1("").intern());
        String mobileNumber = findValue(split, StringDecoder._se_v1("").intern());
        String faxNumber = findValue(split, StringDecoder._se_v1("").intern());
        String email = findValue(split, StringDecoder._se_v1("").intern());
        // Title and company go in as found, possibly empty; the seventh argument is an empty
        // string array and the last is null.
        HmsScan.ContactDetail contactDetail = new HmsScan.ContactDetail(
                buildName(givenName, familyName, fullName),
                title,
                company,
                buildPhoneNumbers(officeNumber, faxNumber, mobileNumber),
                buildEmails(email),
                buildAddresses(address),
                new String[0],
                null);

        // The original text, raw bytes and corner points come from the scan frame, with format and
        // points passed through the BaseParser converters.
        return new HmsScan(scanResult.getText(), BaseParser.convertFormat(scanResult.getFormat()), fullName,
                HmsScan.CONTACT_DETAIL_FORM, scanResult.getRawBytes(), BaseParser.convertPoints(scanResult.getPoints()), null,
                new EventScanData(contactDetail));
    }
}
