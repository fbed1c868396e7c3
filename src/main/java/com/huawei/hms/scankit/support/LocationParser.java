/*
 * Reads scanned text as a map coordinate: the whole text must match a case-insensitive pattern,
 * whose first two groups are parsed as latitude and longitude and wrapped in an HmsScan of the
 * location-coordinate form. A failed match or an unparseable number makes parse return null
 * instead of a result.
 */
package com.huawei.hms.scankit.support;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.scankit.EventScanData;
import com.huawei.hms.scankit.aiscan.common.ScanFrame;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * <p>Purpose: LocationParser parser</p>
 */
public class LocationParser extends BaseParser {
    private static final Pattern LOCATION_PATTERN = Pattern.compile(StringDecoder._se_v1("").intern(),
            Pattern.CASE_INSENSITIVE);

    @Override
    public HmsScan parse(ScanFrame scanFrame) {
        String scanData = extractText(scanFrame);
        Matcher matcher = LOCATION_PATTERN.matcher(scanData);
        // matches() needs the entire text to fit the pattern, so a coordinate embedded in longer
        // text is rejected.
        if (!matcher.matches()) {
            return null;
        }
        String latitude = matcher.group(1);
        String longitude = matcher.group(2);
        double latitudeDouble;
        double longitudeDouble;
        // A group can pass the pattern yet still fail Double.parseDouble; that case is caught here
        // so parse returns null rather than throwing.
        try {
            latitudeDouble = Double.parseDouble(latitude);
            longitudeDouble = Double.parseDouble(longitude);
        } catch (NumberFormatException e) {
            // Yes, ignore
            return null;
        }
        HmsScan.LocationCoordinate locationCoordinate = new HmsScan.LocationCoordinate(latitudeDouble, longitudeDouble);

        return new HmsScan(scanFrame.getText(), convertFormat(scanFrame.getFormat()), scanData,
                HmsScan.LOCATION_COORDINATE_FORM, scanFrame.getRawBytes(), convertPoints(scanFrame.getPoints()), null,
                new EventScanData(locationCoordinate));
    }
}
