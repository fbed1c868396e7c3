/*
 * Each run refreshes two settings from the map returned by ConfigFetcher.fetchWithListener, stops
 * if reporting is switched off, and drops the stored text when it is too old or too long. It then
 * appends one record (time, the two ids, a group value and the timezone) to the text in the shared
 * LocalStorage. Once the interval has passed since the last report, it sends the whole text and
 * clears it. The enabled flag and the interval stay on the instance between runs, so a value that
 * fails to parse keeps the earlier one.
 */
package com.getui.gtc.a;

import android.text.TextUtils;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

public final class RecordReportTask implements ReportTask {

    /**
     * Starts true and changes only through a config value; when false, each run logs and returns
     * before touching storage.
     */
    private boolean enabled;
    /**
     * The minimum gap in milliseconds between two sends, 10 000 ms by default; the config gives
     * seconds, so "30" becomes 30 000.
     */
    private long interval;
    /**
     * The stored text as read just before the send attempt; it stays on the instance after run
     * returns.
     */
    private String pendingReport;

    public RecordReportTask() {
        this.enabled = true;
        this.interval = 10L * 1000;
    }

    @Override
    public final void run() {
        final String INTERVAL = apkmanager.stringen.v1.StringDecoder.decode("").intern();
        final String ENABLED = apkmanager.stringen.v1.StringDecoder.decode("").intern();
        // A null or empty map skips both updates and keeps the current settings.
        Map<String, String> data = com.getui.gtc.request.ConfigFetcher.fetchWithListener(null);
        //更新配置
        if (null != data && data.size() > 0) {
            try {
                if (data.containsKey(ENABLED)) {
                    // Boolean.parseBoolean never throws: any text other than "true" (in any case)
                    // turns reporting off.
                    enabled = Boolean.parseBoolean(data.get(ENABLED));
                }
            } catch (Exception e) {
                com.getui.gtc.i.logging.LogFacade.warn(e);
            }
            // This try is separate from the one above, so a malformed interval cannot block the
            // enabled update.
            try {
                if (data.containsKey(INTERVAL)) {
                    // Non-numeric text throws NumberFormatException, caught below, and the old
                    // interval stays; "60" gives 60 000 ms.
                    interval = Long.parseLong(data.get(INTERVAL)) * 1000L;
                }
            } catch (Exception e) {
                com.getui.gtc.i.logging.LogFacade.warn(e);
            }
        }
        //判断开关
        if (!enabled) {
            com.getui.gtc.i.logging.LogFacade.warn(apkmanager.stringen.v1.StringDecoder.decode("").intern());
            return;
        }

        //清除过期数据
        String raw = com.getui.gtc.report2.DataManager.Holder.getInstance().localStorage.text;
        final String RECORD_SEPARATOR = apkmanager.stringen.v1.StringDecoder.decode("").intern();
        final String FORMAT = apkmanager.stringen.v1.StringDecoder.decode("").intern();
        if (!TextUtils.isEmpty(raw)) {
            try {
                final String HEAD_SEPARATOR = apkmanager.stringen.v1.StringDecoder.decode("").intern();
                // Only the first record's leading field is parsed as a date; records are appended
                // at the end, so it is the oldest.
                String[] lines = raw.split(RECORD_SEPARATOR);
                String head = lines[0].split(HEAD_SEPARATOR)[0];
                SimpleDateFormat format = new SimpleDateFormat(FORMAT, Locale.CHINA);
                Date date = format.parse(head);
                long readtime = date.getTime();
                long now = System.currentTimeMillis();
                // Clears when the oldest record is more than 604 800 000 ms (7 days) old or there
                // are over 300 records, so 301 fresh records are also cleared, unsent.
                if (now - readtime > 7 * 24 * 60 * 60 * 1000 || lines.length > 300) {
                    com.getui.gtc.report2.DataManager.Holder.getInstance().localStorage.setText(apkmanager.stringen.v1.StringDecoder.decode("").intern());
                    com.getui.gtc.i.logging.LogFacade.debug(apkmanager.stringen.v1.StringDecoder.decode("").intern());
                }
            } catch (Exception e) {
                // An unparsable head leaves the text as it is and the run goes on to append.
                com.getui.gtc.i.logging.LogFacade.warn(apkmanager.stringen.v1.StringDecoder.decode("").intern() + e.toString());
            }
        }

        SimpleDateFormat format = new SimpleDateFormat(FORMAT, Locale.CHINA);
        //时间
        Date date = new Date();
        // Each field passes through replaceMarker, which also turns null or empty values into "".
        String time = ReportScheduler.replaceMarker(format.format(date));
        final String FIELD_SEPARATOR = apkmanager.stringen.v1.StringDecoder.decode("").intern();
        String gtcid = ReportScheduler.replaceMarker(com.getui.gtc.constant.GtcIdManager.gtcId);
        String appid = ReportScheduler.replaceMarker(com.getui.gtc.constant.GtcIdManager.appId);
        String grp = apkmanager.stringen.v1.StringDecoder.decode("").intern();
        // The returned instance is not used; the call only makes sure the singleton exists.
        com.getui.gtc.common.dim.DimHelper.InstanceHolder.getInstance();
        //时区
        Calendar gc = Calendar.getInstance();
        // The zone offset plus the DST offset, in milliseconds, divided by 3 600 000 gives hours:
        // UTC+8 gives 8.0 and UTC−3:30 gives −3.5.
        double tz = ((double) (gc.get(Calendar.ZONE_OFFSET) + gc.get(Calendar.DST_OFFSET))) / 3600000;
        NumberFormat nf = NumberFormat.getNumberInstance();
        // At most two fraction digits in the default locale, so 8.0 prints as "8" and 5.75 as
        // "5.75".
        nf.setMaximumFractionDigits(2);
        //时区字符串
        String tzstr = ReportScheduler.replaceMarker(nf.format(tz));
        //拼接结果
        String report = time + FIELD_SEPARATOR + gtcid + FIELD_SEPARATOR + appid + grp + tzstr;
        //保存
        com.getui.gtc.report2.LocalStorage storage = com.getui.gtc.report2.DataManager.Holder.getInstance().localStorage;
        // The new record is appended after RECORD_SEPARATOR; the in-memory text changes only if
        // save(7, …) succeeds, so a failed write keeps the old text.
        if (!TextUtils.isEmpty(report)) {
            if (!TextUtils.isEmpty(storage.text)) {
                report = storage.text + RECORD_SEPARATOR + report;
            }
            if (storage.save(7, report)) {
                storage.text = report;
            }
        }
        // Read after the save, so it includes the new record only if that save succeeded.
        pendingReport = com.getui.gtc.report2.DataManager.Holder.getInstance().localStorage.text;

        try {
            //距上次上报未到间隔则不上报
            final long now = System.currentTimeMillis();
            // Compares with the stored lastReportTime: with a 10 000 ms interval and a report 4 s
            // ago, the run returns and the text keeps growing.
            if (now - com.getui.gtc.report2.DataManager.Holder.getInstance().localStorage.lastReportTime < interval) return;
            // If reportEvent throws, the catch skips the timestamp update and the clear, so the
            // same text is sent again on a later run.
            com.getui.gtc.http.ReportClient.reportEvent(pendingReport, 301);
            //上报成功后更新时间、置空缓存
            com.getui.gtc.report2.LocalStorage reported = com.getui.gtc.report2.DataManager.Holder.getInstance().localStorage;
            // Persists the send time; the in-memory value changes only if the save succeeds.
            if (reported.save(6, now)) {
                reported.lastReportTime = now;
            }
            com.getui.gtc.report2.DataManager.Holder.getInstance().localStorage.setText(apkmanager.stringen.v1.StringDecoder.decode("").intern());
        } catch (Exception e) {
            com.getui.gtc.i.logging.LogFacade.error(apkmanager.stringen.v1.StringDecoder.decode("").intern() + e.toString());
        }
    }
}
