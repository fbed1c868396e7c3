/*
 * Uploads stored ReportData records in slices of at most 500 entries. Entries for which
 * ScanCheck.isOlderThan returns true, given the current time and the keep period, are dropped.
 * Each remaining non-empty slice goes through a new Reporter with its own random batch id. send()
 * either forwards every record as one stream or, when field c equals a fixed literal, first sorts
 * the records into four groups by request id and uploads each group under its own event literal.
 */
package com.huawei.hms.scankit.p;

import com.huawei.hms.scankit.support.ScanCheck;
import com.huawei.hms.scankit.support.Reporter;
import com.huawei.hms.scankit.support.ReportData;
import android.text.TextUtils;

import com.huawei.hms.scankit.support.ReportLogger;
import apkmanager.stringen.v1.StringDecoder;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

public class BatchUploader
{
    public List<ReportData> records;
    public String b;
    public String c;
    public String d;

    public BatchUploader(List<ReportData> list, String type, String event, String tag)
    {
        this.records = list;
        this.b = type;
        this.c = event;
        this.d = tag;
    }

    private void sendInBatches(List<ReportData> list, String event, String type)
    {
        if (list.isEmpty())
        {
            return;
        }

        // sent in batches of 500 entries
        int num = (list.size() / 500) + 1;

        for (int i = 0; i < num; ++i)
        {
            int startIdx = 500 * i;
            List<ReportData> sub = list.subList(startIdx, Math.min(list.size(), startIdx + 500));

            // Each slice gets a fresh id, so one list can produce several independent reports.
            String batchId = UUID.randomUUID().toString().replace(StringDecoder._se_v1("").intern(), "");
            long minTime = System.currentTimeMillis();
            // The keep period in days is widened to long before multiplying by 86,400,000 ms per
            // day; in int arithmetic, 25 days would already overflow.
            long timeGap = (long)com.huawei.hms.scankit.p.ConfigLookup.getKeepDays(type, event) * 86400000;

            List<ReportData> filtered = new ArrayList<>();
            for (ReportData data : sub)
            {
                if (!ScanCheck.isOlderThan(data.getTraceId(), minTime, timeGap))
                {
                    filtered.add(data);
                }
            }

            if (filtered.size() > 0)
            {
                new Reporter(type, event, this.d, filtered, batchId).report();
            }
            else
            {
                ReportLogger.w(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            }
        }
    }

    public void send()
    {
        String type = this.c;

        if (StringDecoder._se_v1("").intern().equals(type))
        {
            List<ReportData> typeList1 = new ArrayList<>();
            List<ReportData> typeList2 = new ArrayList<>();
            List<ReportData> typeList3 = new ArrayList<>();
            List<ReportData> typeList4 = new ArrayList<>();

            Iterator<ReportData> it = this.records.iterator();
            while (it.hasNext())
            {
                ReportData item = it.next();
                // Records whose request id matches none of the four literals land in no group and
                // are not sent.
                String eventType = item.getRequestId();

                // entries without a known type fall into the first group
                if (TextUtils.isEmpty(eventType) || StringDecoder._se_v1("").intern().equals(eventType))
                {
                    typeList1.add(item);
                }
                else if (StringDecoder._se_v1("").intern().equals(eventType))
                {
                    typeList2.add(item);
                }
                else if (StringDecoder._se_v1("").intern().equals(eventType))
                {
                    typeList3.add(item);
                }
                else if (StringDecoder._se_v1("").intern().equals(eventType))
                {
                    typeList4.add(item);
                }
            }

            // Groups go out in a fixed order, and an empty group returns at once inside
            // sendInBatches. Here field c is passed as the type argument.
            sendInBatches(typeList1, StringDecoder._se_v1("").intern(), type);

            sendInBatches(typeList2, StringDecoder._se_v1("").intern(), type);

            sendInBatches(typeList3, StringDecoder._se_v1("").intern(), type);

            sendInBatches(typeList4, StringDecoder._se_v1("").intern(), type);
        }
        else
        {
            // Otherwise all records go out together, with field c as the event and field b as the
            // type.
            sendInBatches(this.records, this.c, this.b);
        }
    }
}
