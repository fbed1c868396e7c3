/*
 * Reads a remote string-to-string config and writes the values it carries into DimManager. The
 * single instance is built lazily through the holder, and its constructor starts a fetch. The map
 * the fetch call returns is applied at once, and the plain map passed to a later success callback
 * is applied again. applyConfig runs five independent sections: two lists of seconds turned into
 * milliseconds, one list of integers, and two raw values. List entries name short keys that
 * expandKeys widens into one or more dim keys.
 */
package com.getui.gtc.config;

import apkmanager.stringen.v1.StringDecoder;

import com.getui.gtc.dim.DimManager;
import com.getui.gtc.request.ConfigCallback;
import com.getui.gtc.request.ConfigFetcher;
import com.getui.gtc.i.logging.LogFacade;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class DimConfigLoader {

    /**
     * Private so that only InstanceHolder creates the object, which means at most one fetch per
     * class loader.
     */
    private DimConfigLoader() {
        // The map returned by fetchWithListener is applied straight away, so any values it holds
        // are in place before any callback runs.
        applyConfig(ConfigFetcher.fetchWithListener(new ConfigCallback() {
            @Override
            public void onSuccess(Map<String, String> original, Map<String, String> plain) {
                // Applies the plain map, not the original one, so a success callback overwrites
                // values set from the returned map under the same keys.
                applyConfig(plain);
            }

            // A failed fetch is ignored, and whatever was applied from the returned map stays in
            // place.
            @Override
            public void onFailure(Exception errMsg) {
            }
        }));
    }

    // Maps a short config name to the dim keys it stands for; unknown names give an empty list.
    private static List<String> expandKeys(String key) {
        List<String> result = new ArrayList<>();
        // A value of -1 means no name matched, which leads to the empty-list return in the second
        // switch.
        int match = -1;
        // Calls hashCode on key, so a null key throws NullPointerException; applyConfig's catch
        // blocks absorb it.
        switch (key.hashCode()) {
            case -2067590209:
                // Two strings can share a hash code, so equals confirms the name before an index
                // is picked; a mismatch leaves match at -1.
                if (key.equals(StringDecoder._se_v1("").intern())) {
                    match = 0;
                }
                break;
            case -1969347631:
                if (key.equals(StringDecoder._se_v1("").intern())) {
                    match = 1;
                }
                break;
            case -1340280539:
                if (key.equals(StringDecoder._se_v1("").intern())) {
                    match = 2;
                }
                break;
            case -57967328:
                if (key.equals(StringDecoder._se_v1("").intern())) {
                    match = 3;
                }
                break;
            case 3367:
                if (key.equals(StringDecoder._se_v1("").intern())) {
                    match = 4;
                }
                break;
            case 107855:
                if (key.equals(StringDecoder._se_v1("").intern())) {
                    match = 5;
                }
                break;
            case 113104:
                if (key.equals(StringDecoder._se_v1("").intern())) {
                    match = 6;
                }
                break;
            case 114381:
                if (key.equals(StringDecoder._se_v1("").intern())) {
                    match = 7;
                }
                break;
            case 3049826:
                if (key.equals(StringDecoder._se_v1("").intern())) {
                    match = 8;
                }
                break;
            case 3236040:
                if (key.equals(StringDecoder._se_v1("").intern())) {
                    match = 9;
                }
                break;
            case 3236474:
                if (key.equals(StringDecoder._se_v1("").intern())) {
                    match = 10;
                }
                break;
            case 3403373:
                if (key.equals(StringDecoder._se_v1("").intern())) {
                    match = 11;
                }
                break;
            case 34872228:
                if (key.equals(StringDecoder._se_v1("").intern())) {
                    match = 12;
                }
                break;
            case 93997959:
                if (key.equals(StringDecoder._se_v1("").intern())) {
                    match = 13;
                }
                break;
            case 100017508:
                if (key.equals(StringDecoder._se_v1("").intern())) {
                    match = 14;
                }
                break;
            case 104069929:
                if (key.equals(StringDecoder._se_v1("").intern())) {
                    match = 15;
                }
                break;
            case 312410100:
                if (key.equals(StringDecoder._se_v1("").intern())) {
                    match = 16;
                }
                break;
            case 343836312:
                if (key.equals(StringDecoder._se_v1("").intern())) {
                    match = 17;
                }
                break;
            case 440309782:
                if (key.equals(StringDecoder._se_v1("").intern())) {
                    match = 18;
                }
                break;
            case 554360568:
                if (key.equals(StringDecoder._se_v1("").intern())) {
                    match = 19;
                }
                break;
            case 722989291:
                if (key.equals(StringDecoder._se_v1("").intern())) {
                    match = 20;
                }
                break;
            case 786283638:
                if (key.equals(StringDecoder._se_v1("").intern())) {
                    match = 21;
                }
                break;
            case 1400869784:
                if (key.equals(StringDecoder._se_v1("").intern())) {
                    match = 22;
                }
                break;
            case 1843485230:
                if (key.equals(StringDecoder._se_v1("").intern())) {
                    match = 23;
                }
                break;
            case 2143468284:
                if (key.equals(StringDecoder._se_v1("").intern())) {
                    match = 24;
                }
                break;
            default:
                break;
        }

        String last;
        // Indexes 4, 5 and 8 add one extra key and indexes 9, 10 and 14 add two, so the list holds
        // one to three keys; each other index yields only the key stored in last.
        switch (match) {
            case 0:
                last = StringDecoder._se_v1("").intern();
                break;
            case 1:
                last = StringDecoder._se_v1("").intern();
                break;
            case 2:
                last = StringDecoder._se_v1("").intern();
                break;
            case 3:
                last = StringDecoder._se_v1("").intern();
                break;
            case 4:
                result.add(StringDecoder._se_v1("").intern());
                last = StringDecoder._se_v1("").intern();
                break;
            case 5:
                result.add(StringDecoder._se_v1("").intern());
                last = StringDecoder._se_v1("").intern();
                break;
            case 6:
                last = StringDecoder._se_v1("").intern();
                break;
            case 7:
                last = StringDecoder._se_v1("").intern();
                break;
            case 8:
                result.add(StringDecoder._se_v1("").intern());
                last = StringDecoder._se_v1("").intern();
                break;
            case 9:
                result.add(StringDecoder._se_v1("").intern());
                result.add(StringDecoder._se_v1("").intern());
                last = StringDecoder._se_v1("").intern();
                break;
            case 10:
                result.add(StringDecoder._se_v1("").intern());
                result.add(StringDecoder._se_v1("").intern());
                last = StringDecoder._se_v1("").intern();
                break;
            case 11:
                last = StringDecoder._se_v1("").intern();
                break;
            case 12:
                last = StringDecoder._se_v1("").intern();
                break;
            case 13:
                last = StringDecoder._se_v1("").intern();
                break;
            case 14:
                result.add(StringDecoder._se_v1("").intern());
                result.add(StringDecoder._se_v1("").intern());
                last = StringDecoder._se_v1("").intern();
                break;
            case 15:
                last = StringDecoder._se_v1("").intern();
                break;
            case 16:
                last = StringDecoder._se_v1("").intern();
                break;
            case 17:
                last = StringDecoder._se_v1("").intern();
                break;
            case 18:
                last = StringDecoder._se_v1("").intern();
                break;
            case 19:
                last = StringDecoder._se_v1("").intern();
                break;
            case 20:
                last = StringDecoder._se_v1("").intern();
                break;
            case 21:
                last = StringDecoder._se_v1("").intern();
                break;
            case 22:
                last = StringDecoder._se_v1("").intern();
                break;
            case 23:
                last = StringDecoder._se_v1("").intern();
                break;
            case 24:
                last = StringDecoder._se_v1("").intern();
                break;
            // Unmatched names return the still-empty list, so callers set nothing for them.
            default:
                return result;
        }

        // The key in last is always added after any extra keys, so it ends up at the end of the
        // list.
        result.add(last);
        return result;
    }

    static void applyConfig(Map<String, String> items) {
        // Each name below is a fixed constant from StringDecoder, rebuilt on every call; the last
        // two act as separators between entries and within an entry.
        String secondaryValueDimKey = StringDecoder._se_v1("").intern();

        String primaryValueDimKey = StringDecoder._se_v1("").intern();

        String secondaryValueKey = StringDecoder._se_v1("").intern();

        String primaryValueKey = StringDecoder._se_v1("").intern();

        String numberListKey = StringDecoder._se_v1("").intern();

        String secondarySecondsKey = StringDecoder._se_v1("").intern();

        String primarySecondsKey = StringDecoder._se_v1("").intern();

        String spliterKey = StringDecoder._se_v1("").intern();
        String spliterValue = StringDecoder._se_v1("").intern();

        // A null or empty map changes nothing, so a fetch that returns no data leaves earlier
        // values alone.
        if (items == null || items.size() <= 0) {
            return;
        }

        // Each section has its own try block, so one malformed section does not block the later
        // ones; within a section, however, entries after the one that failed are skipped, while
        // the ones before it have already been set.
        try {
            if (items.containsKey(primarySecondsKey)) {
                // String.split treats the separator as a regular expression, and a null value here
                // throws NullPointerException, which is caught below.
                String[] strItems = items.get(primarySecondsKey).split(spliterKey);
                for (String singleStr : strItems) {
                    // The first argument passed to DimManager.set is this fixed constant for every
                    // entry in the section.
                    String key = StringDecoder._se_v1("").intern();
                    if (singleStr.contains(spliterValue)) {

                        // If the entry ends with the separator, split drops the trailing empty
                        // part, singleItems[1] does not exist and the section stops there.
                        String[] singleItems = singleStr.split(spliterValue);
                        // The number is parsed even when the name expands to nothing, so a bad
                        // number still ends the section for an unknown name.
                        List<String> keys = expandKeys(singleItems[0]);

                        long time = Long.parseLong(singleItems[1]);
                        for (String k : keys) {
                            // Seconds become milliseconds: an entry value of 30 is stored as
                            // "30000" under each expanded key; the long product is not
                            // range-checked.
                            DimManager.getInstance().set(key, k, String.valueOf(time * 1000));
                        }
                    } else {

                        // An entry with no inner separator applies one number under the section
                        // constant itself, used as both key arguments.
                        long time = Long.parseLong(singleStr);
                        DimManager.getInstance().set(key, key, String.valueOf(time * 1000));
                    }
                }
            }

        } catch (Throwable e) {
            // Throwable is caught, not just Exception, so even errors raised by the parsing and
            // setting above are only logged.
            LogFacade.warn(e);
        }

        // Same format and seconds-to-milliseconds rule as the section above, read from a different
        // config name.
        try {
            if (items.containsKey(secondarySecondsKey)) {
                String[] strItems = items.get(secondarySecondsKey).split(spliterKey);
                for (String singleStr : strItems) {
                    String key = StringDecoder._se_v1("").intern();
                    if (singleStr.contains(spliterValue)) {

                        String[] singleItems = singleStr.split(spliterValue);
                        List<String> keys = expandKeys(singleItems[0]);

                        long time = Long.parseLong(singleItems[1]);
                        for (String k : keys) {
                            DimManager.getInstance().set(key, k, String.valueOf(time * 1000));
                        }
                    } else {

                        long time = Long.parseLong(singleStr);
                        DimManager.getInstance().set(key, key, String.valueOf(time * 1000));
                    }
                }
            }

        } catch (Throwable e) {
            LogFacade.warn(e);
        }

        // Same entry format, but the numbers are stored as given, with no scaling.
        try {
            if (items.containsKey(numberListKey)) {
                String[] strItems = items.get(numberListKey).split(spliterKey);
                for (String singleStr : strItems) {
                    String key = StringDecoder._se_v1("").intern();
                    if (singleStr.contains(spliterValue)) {

                        String[] singleItems = singleStr.split(spliterValue);
                        List<String> keys = expandKeys(singleItems[0]);

                        // Integer.parseInt rejects values outside the int range, for example
                        // 3000000000, which ends this section.
                        int time = Integer.parseInt(singleItems[1]);
                        for (String k : keys) {
                            DimManager.getInstance().set(key, k, String.valueOf(time));
                        }
                    } else {

                        int time = Integer.parseInt(singleStr);
                        DimManager.getInstance().set(key, key, String.valueOf(time));
                    }
                }
            }

        } catch (Throwable e) {
            LogFacade.warn(e);
        }

        // The raw text is copied without parsing, so any string, including one the earlier
        // sections would reject, is stored as is.
        try {
            if (items.containsKey(primaryValueKey)) {
                String timeStr = items.get(primaryValueKey);
                // The dim key is used for both key arguments, just as for entries that have no
                // name.
                DimManager.getInstance().set(primaryValueDimKey, primaryValueDimKey, timeStr);
            }

        } catch (Throwable e) {
            LogFacade.warn(e);
        }

        // Same handling as the previous section, with its own config name and dim key.
        try {
            if (items.containsKey(secondaryValueKey)) {
                String timeStr = items.get(secondaryValueKey);
                DimManager.getInstance().set(secondaryValueDimKey, secondaryValueDimKey, timeStr);
            }

        } catch (Throwable e) {
            LogFacade.warn(e);
        }
    }

    /**
     * The JVM initialises this holder class only when it is first used, so the instance and its
     * fetch are created lazily and just once, even under concurrent access.
     */
    public static final class InstanceHolder {
        private static final DimConfigLoader INSTANCE = new DimConfigLoader();

        /**
         * Every call returns the same object; only the first call triggers construction.
         */
        public static DimConfigLoader getInstance() {
            return INSTANCE;
        }
    }
}
