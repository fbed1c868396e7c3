/*
 * Carries the twenty string values of one analytics event. Each one-argument setter stores its
 * value and returns this, so AnalyticsFacade.fillEvent can set fields one call after another, and
 * the no-argument method of the same name returns the field. startEvent sets startTime, fillEvent
 * sets elapsed and fourteen other fields, and updateStats and reportEvent read the event id
 * through l().
 */
package com.huawei.hms.scankit.p;

/**
 * Analytics event: twenty values; a..p are set by AnalyticsFacade, q..s (session, transaction, result code) by LooperThread.
 */
public class AnalyticsEvent {
    private String a;
    private String b;
    private String c;
    private String d;
    /**
     * Milliseconds from startTime to the moment reportEvent sent the event, set by fillEvent.
     */
    private String elapsed;
    /**
     * Epoch milliseconds as a decimal string, set by startEvent; reportEvent ignores an event
     * while this is null and otherwise parses it with Long.parseLong.
     */
    private String startTime;
    private String g;
    private String h;
    private String i;
    private String j;
    private String k;
    private String l;
    private String m;
    private String n;
    private String o;
    private String p;
    private String q;
    private String r;
    private String s;
    private String t;

    public String a() {
        return a;
    }

    public String b() {
        return b;
    }

    public String c() {
        return c;
    }

    public String d() {
        return d;
    }

    public String getElapsed() {
        return elapsed;
    }

    public String getStartTime() {
        return startTime;
    }

    public String g() {
        return g;
    }

    public String h() {
        return h;
    }

    public String i() {
        return i;
    }

    public String j() {
        return j;
    }

    public String k() {
        return k;
    }

    public String l() {
        return l;
    }

    public String m() {
        return m;
    }

    public String n() {
        return n;
    }

    public String o() {
        return o;
    }

    public String p() {
        return p;
    }

    public String q() {
        return q;
    }

    public String r() {
        return r;
    }

    public String s() {
        return s;
    }

    public String t() {
        return t;
    }

    public AnalyticsEvent a(String value) {
        this.a = value;
        return this;
    }

    public AnalyticsEvent b(String value) {
        this.b = value;
        return this;
    }

    public AnalyticsEvent c(String value) {
        this.c = value;
        return this;
    }

    public AnalyticsEvent setStartTime(String value) {
        this.startTime = value;
        return this;
    }

    public AnalyticsEvent setElapsed(String value) {
        this.elapsed = value;
        return this;
    }

    /**
     * Writes field d, so the value passed here is what d() returns; fillEvent passes the country
     * code through this setter.
     */
    public AnalyticsEvent f(String value) {
        this.d = value;
        return this;
    }

    public AnalyticsEvent g(String value) {
        this.g = value;
        return this;
    }

    public AnalyticsEvent h(String value) {
        this.h = value;
        return this;
    }

    public AnalyticsEvent i(String value) {
        this.i = value;
        return this;
    }

    public AnalyticsEvent j(String value) {
        this.j = value;
        return this;
    }

    public AnalyticsEvent k(String value) {
        this.k = value;
        return this;
    }

    public AnalyticsEvent l(String value) {
        this.l = value;
        return this;
    }

    public AnalyticsEvent m(String value) {
        this.m = value;
        return this;
    }

    public AnalyticsEvent n(String value) {
        this.n = value;
        return this;
    }

    public AnalyticsEvent o(String value) {
        this.o = value;
        return this;
    }

    public AnalyticsEvent p(String value) {
        this.p = value;
        return this;
    }

    public AnalyticsEvent q(String value) {
        this.q = value;
        return this;
    }

    public AnalyticsEvent r(String value) {
        this.r = value;
        return this;
    }

    public AnalyticsEvent s(String value) {
        this.s = value;
        return this;
    }

    /** Whether the event carries no result code. */
    public boolean u() {
        // TextUtils.isEmpty treats null as empty, so an event whose s was never set also yields
        // true; updateStats raises its second counter only when this is false.
        return android.text.TextUtils.isEmpty(s);
    }
}
