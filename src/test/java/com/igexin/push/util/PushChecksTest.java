/*
 * Checks PushChecks' quiet-hour window, built from ConfigFlags.quietStartHour and quietDuration in
 * hours, and its expiry test against ConfigFlags.expireTime.
 */
package com.igexin.push.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.igexin.push.config.ConfigFlags;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class PushChecksTest {

    /**
     * Keeps today's date and current minute and changes only the hour.
     */
    private static long at(int hour) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, hour);
        return c.getTimeInMillis();
    }

    @Test
    public void quietHoursWrapPastMidnightAndExpiryFollowsTheSetTime() {
        ConfigFlags.quietStartHour = 22;
        ConfigFlags.quietDuration = 8;
        // 22 plus 8 hours wraps past midnight to 6: 23 and 3 are inside, 12 is outside.
        assertTrue(PushChecks.isInQuietHours(at(23)));
        assertTrue(PushChecks.isInQuietHours(at(3)));
        assertFalse(PushChecks.isInQuietHours(at(12)));
        ConfigFlags.quietStartHour = 9;
        ConfigFlags.quietDuration = 2;
        // 9 plus 2 ends at 11, and 11 is outside, so the end hour is excluded.
        assertTrue(PushChecks.isInQuietHours(at(10)));
        assertFalse(PushChecks.isInQuietHours(at(11)));
        ConfigFlags.quietDuration = 0;
        // A zero duration means no quiet hours at all.
        assertFalse(PushChecks.isInQuietHours(at(10)));

        // Expired only once expireTime lies in the past.
        ConfigFlags.expireTime = System.currentTimeMillis() + 60000L;
        assertFalse(PushChecks.isExpired());
        ConfigFlags.expireTime = System.currentTimeMillis() - 1L;
        assertTrue(PushChecks.isExpired());
    }
}
