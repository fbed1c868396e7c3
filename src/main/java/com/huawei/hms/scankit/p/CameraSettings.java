/*
 * Holds camera options built by the nested Builder. The Builder starts from fixed defaults (a 0, b
 * 1, c 0, recording hint true, g false, flash mode a fixed literal, preferred size null) and hands
 * its fields to the private constructor in one step.
 */
package com.huawei.hms.scankit.p;

import android.graphics.Point;

import apkmanager.stringen.v1.StringDecoder;

public class CameraSettings {
    private int a;
    private boolean recordingHint;
    private int e;
    private Point preferredSize;
    private boolean g;
    private int b;
    private String flashMode;

    private CameraSettings(int format, int rotation, int level, String flashMode, Point preferredSize, boolean recordingHint) {
        this.a = format;
        this.b = rotation;
        this.e = level;
        this.flashMode = flashMode;
        this.preferredSize = preferredSize;
        this.recordingHint = recordingHint;
    }

    /**
     * build() calls this right after the constructor, because g is not a constructor parameter.
     */
    private CameraSettings a(boolean mirrored) {
        this.g = mirrored;
        return this;
    }

    public Point getPreferredSize() {
        return this.preferredSize;
    }

    /**
     * The only setter on a built object; it changes the value later returned by d().
     */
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

    public boolean isRecordingHint() {
        return this.recordingHint;
    }

    public String getFlashMode() {
        return this.flashMode;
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

        /**
         * Stays null unless set here, and CameraConfigurator.configure reads it to match camera
         * sizes.
         */
        public Builder setPreferredSize(Point preferredSize) {
            this.e = preferredSize;
            return this;
        }

        public Builder a(boolean mirrored) {
            this.g = mirrored;
            return this;
        }

        public CameraSettings build() {
            // Builder fields a, b, c, d, e and f become a, b, e, flashMode, preferredSize and
            // recordingHint; g is applied through the chained a(boolean).
            return new CameraSettings(this.a, this.b, this.c, this.d, this.e, this.f).a(this.g);
        }

        public Builder b(int level) {
            this.c = level;
            return this;
        }

        public Builder setRecordingHint(boolean recordingHint) {
            this.f = recordingHint;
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
