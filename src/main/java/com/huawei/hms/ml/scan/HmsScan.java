/*
 * Holds one parsed scan result: the constructor stores the raw text and bytes, the text to show,
 * the format, the content form, the corner points and an event details object. The nested classes
 * model the structured content of each form, such as names, phone numbers, addresses, e-mails,
 * events, locations, SMS, links and Wi-Fi data. Every part is a plain holder with public fields,
 * and nothing here parses or checks values.
 */
package com.huawei.hms.ml.scan;

import android.graphics.Point;

import com.huawei.hms.scankit.EventScanData;

/**
 * A parsed scan result: the raw text and bytes, the format, the text to show, the content form and its detail.
 */
public class HmsScan extends HmsScanBase {
    /**
     * Content form codes stored in scanTypeForm run from 1 for plain text to 12 for article
     * numbers; the constructor takes the value as given without checking that it is in that range.
     */
    public static final int PURE_TEXT_FORM = 1;
    public static final int URL_FORM = 2;
    public static final int EMAIL_CONTENT_FORM = 3;
    public static final int TEL_PHONE_NUMBER_FORM = 4;
    public static final int SMS_FORM = 5;
    public static final int CONTACT_DETAIL_FORM = 6;
    public static final int EVENT_INFO_FORM = 7;
    public static final int LOCATION_COORDINATE_FORM = 8;
    public static final int WIFI_CONNECT_INFO_FORM = 9;
    public static final int DRIVER_INFO_FORM = 10;
    public static final int ISBN_NUMBER_FORM = 11;
    public static final int ARTICLE_NUMBER_FORM = 12;

    public final String originalValue;
    public final String showResult;
    /**
     * The byte and point arrays are stored as passed, so later changes made by the caller show
     * through.
     */
    public final byte[] originalBytes;
    public final Point[] cornerPoints;
    public final EventScanData details;

    /**
     * scanType and scanTypeForm are inherited fields set here directly; the Object argument is
     * accepted but not stored.
     */
    public HmsScan(String originalValue, int scanType, String showResult, int scanTypeForm, byte[] originalBytes,
            Point[] cornerPoints, Object unused, EventScanData details) {
        this.originalValue = originalValue;
        this.scanType = scanType;
        this.showResult = showResult;
        this.scanTypeForm = scanTypeForm;
        this.originalBytes = originalBytes;
        this.cornerPoints = cornerPoints;
        this.details = details;
    }

    /**
     * Parts of a person's name; the fields are public and not final, so they may be changed after
     * construction.
     */
    public static class PeopleName {
        public String fullName;
        public String familyName;
        public String givenName;
        public String middleName;
        public String namePrefix;
        public String nameSuffix;
        public String spelling;

        public PeopleName(String fullName, String familyName, String givenName, String middleName, String namePrefix,
                String nameSuffix, String spelling) {
            this.fullName = fullName;
            this.familyName = familyName;
            this.givenName = givenName;
            this.middleName = middleName;
            this.namePrefix = namePrefix;
            this.nameSuffix = nameSuffix;
            this.spelling = spelling;
        }
    }

    /**
     * OTHER_USE_TYPE is -1 while the known types run from 1 to 4, so a use type of 0 matches none
     * of the constants.
     */
    public static class TelPhoneNumber {
        public static final int OTHER_USE_TYPE = -1;
        public static final int OFFICE_USE_TYPE = 1;
        public static final int RESIDENTIAL_USE_TYPE = 2;
        public static final int FAX_USE_TYPE = 3;
        public static final int CELLPHONE_NUMBER_USE_TYPE = 4;
        public int useType;
        public String telPhoneNumber;

        public TelPhoneNumber(int useType, String telPhoneNumber) {
            this.useType = useType;
            this.telPhoneNumber = telPhoneNumber;
        }
    }

    /**
     * An address as lines of text with a use type: -1 for other, 1 for office or 2 for
     * residential.
     */
    public static class AddressInfo {
        public static final int OTHER_USE_TYPE = -1;
        public static final int OFFICE_TYPE = 1;
        public static final int RESIDENTIAL_USE_TYPE = 2;
        public String[] addressDetails;
        public int addressType;

        public AddressInfo(String[] addressDetails, int addressType) {
            this.addressDetails = addressDetails;
            this.addressType = addressType;
        }
    }

    /**
     * An e-mail's address, subject and body, with a use type on the same -1, 1, 2 scale as
     * AddressInfo.
     */
    public static class EmailContent {
        public static final int OTHER_USE_TYPE = -1;
        public static final int OFFICE_USE_TYPE = 1;
        public static final int RESIDENTIAL_USE_TYPE = 2;
        public String addressInfo;
        public String subjectInfo;
        public String bodyInfo;
        public int addressType;

        public EmailContent(String addressInfo, String subjectInfo, String bodyInfo, int addressType) {
            this.addressInfo = addressInfo;
            this.subjectInfo = subjectInfo;
            this.bodyInfo = bodyInfo;
            this.addressType = addressType;
        }
    }

    /**
     * A contact card that joins a PeopleName with arrays of the types above; the last constructor
     * argument is dropped, and the arrays are kept without copies.
     */
    public static class ContactDetail {
        public PeopleName peopleName;
        public String title;
        public String company;
        public TelPhoneNumber[] telPhoneNumbers;
        public EmailContent[] emailContents;
        public AddressInfo[] addressesInfos;
        public String[] contactLinks;

        public ContactDetail(PeopleName peopleName, String title, String company, TelPhoneNumber[] telPhoneNumbers,
                EmailContent[] emailContents, AddressInfo[] addressesInfos, String[] contactLinks, Object unused) {
            this.peopleName = peopleName;
            this.title = title;
            this.company = company;
            this.telPhoneNumbers = telPhoneNumbers;
            this.emailContents = emailContents;
            this.addressesInfos = addressesInfos;
            this.contactLinks = contactLinks;
        }
    }

    /**
     * Keeps the fourteen string arguments in constructor order in one array, so values[0] is
     * documentType and values[13] is dateOfExpire; the four Object arguments are ignored.
     */
    public static class DriverInfo {
        public final String[] values;

        public DriverInfo(String documentType, String lastName, String givenName, String middleName, String sex,
                String dateOfBirth, String countryOfIssue, String province, String city, String avenue,
                String zipCode, String certificateNumber, String dateOfIssue, String dateOfExpire, Object unused1,
                Object unused2, Object unused3, Object unused4) {
            // Each value's index follows its place in this list, so reordering the list changes
            // what every later index means.
            this.values = new String[]{documentType, lastName, givenName, middleName, sex, dateOfBirth,
                    countryOfIssue, province, city, avenue, zipCode, certificateNumber, dateOfIssue, dateOfExpire};
        }
    }

    /**
     * A date and time split into numbers, with a UTC flag and the text it came from; nothing
     * checks ranges, so month or hours hold whatever the caller passed.
     */
    public static class EventTime {
        public int year;
        public int month;
        public int day;
        public int hours;
        public int minutes;
        public int seconds;
        public boolean isUTCTime;
        public String originalValue;

        public EventTime(int year, int month, int day, int hours, int minutes, int seconds, boolean isUTCTime,
                String originalValue) {
            this.year = year;
            this.month = month;
            this.day = day;
            this.hours = hours;
            this.minutes = minutes;
            this.seconds = seconds;
            this.isUTCTime = isUTCTime;
            this.originalValue = originalValue;
        }
    }

    /**
     * An event with begin and close times; either may be null, since nothing here requires them.
     */
    public static class EventInfo {
        public String abstractInfo;
        public EventTime beginTime;
        public EventTime closeTime;
        public String placeInfo;
        public String theme;
        public String sponsor;
        public String condition;

        public EventInfo(String abstractInfo, EventTime beginTime, EventTime closeTime, String placeInfo,
                String theme, String sponsor, String condition) {
            this.abstractInfo = abstractInfo;
            this.beginTime = beginTime;
            this.closeTime = closeTime;
            this.placeInfo = placeInfo;
            this.theme = theme;
            this.sponsor = sponsor;
            this.condition = condition;
        }
    }

    /**
     * Latitude and longitude as doubles, stored without range checks.
     */
    public static class LocationCoordinate {
        public double latitude;
        public double longitude;

        public LocationCoordinate(double latitude, double longitude) {
            this.latitude = latitude;
            this.longitude = longitude;
        }
    }

    /**
     * The message text and the number it is addressed to, both kept as plain strings.
     */
    public static class SmsContent {
        public String msgContent;
        public String destPhoneNumber;

        public SmsContent(String msgContent, String destPhoneNumber) {
            this.msgContent = msgContent;
            this.destPhoneNumber = destPhoneNumber;
        }
    }

    /**
     * A link's theme text and its value, stored as given.
     */
    public static class LinkUrl {
        public String theme;
        public String linkValue;

        public LinkUrl(String theme, String linkValue) {
            this.theme = theme;
            this.linkValue = linkValue;
        }
    }

    /**
     * A Wi-Fi network's name, password and cipher mode; the mode is an int whose values this class
     * does not define.
     */
    public static class WiFiConnectionInfo {
        public String ssidNumber;
        public String password;
        public int cipherMode;

        public WiFiConnectionInfo(String ssidNumber, String password, int cipherMode) {
            this.ssidNumber = ssidNumber;
            this.password = password;
            this.cipherMode = cipherMode;
        }
    }
}
