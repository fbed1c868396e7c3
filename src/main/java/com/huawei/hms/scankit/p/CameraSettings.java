package com.huawei.hms.scankit.p;

import android.graphics.Point;

import apkmanager.stringen.v1.StringDecoder;

public class CameraSettings {
    private int a;
    private boolean f;
    private int e;
    private Point d;
    private boolean g;
    private int b;
    private String c;

    private CameraSettings(int format, int rotation, int level, String text, Point position, boolean inverted) {
        this.a = format;
        this.b = rotation;
        this.e = level;
        this.c = text;
        this.d = position;
        this.f = inverted;
    }

    private CameraSettings a(boolean mirrored) {
        this.g = mirrored;
        return this;
    }

    public Point a() {
        return this.d;
    }

    public void a(int level) {
        this.e = level;
    }

    public int b() {
        return this.a;
    }

    public int c() {
        return this.b;
    }

    public int d() {
        return this.e;
    }

    public boolean e() {
        return this.f;
    }

    public String f() {
        return this.c;
    }

    public boolean g() {
        return this.g;
    }

    public static class Builder {
        private int a;
        private boolean f;
        private int c;
        private boolean g;
        private Point e;
        private int b;
        private String d;

        public Builder a(int rotation) {
            this.b = rotation;
            return this;
        }

        public Builder a(Point position) {
            this.e = position;
            return this;
        }

        public Builder a(boolean mirrored) {
            this.g = mirrored;
            return this;
        }

        public CameraSettings a() {
            return new CameraSettings(this.a, this.b, this.c, this.d, this.e, this.f).a(this.g);
        }

        public Builder b(int level) {
            this.c = level;
            return this;
        }

        public Builder b(boolean inverted) {
            this.f = inverted;
            return this;
        }

        public Builder() {
            this.a = 0;
            this.b = 1;
            this.c = 0;
            this.d = StringDecoder._se_v1("").intern();
            this.f = true;
            this.g = false;
        }
    }
}
