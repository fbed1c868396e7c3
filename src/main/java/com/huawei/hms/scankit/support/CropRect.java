package com.huawei.hms.scankit.support;

/**
 * PDF417 size limits: columns from left to right, rows from up to down.
 */
public final class CropRect {
    private final int left;
    private final int right;
    private final int up;
    private final int down;

    public CropRect(int left, int right, int up, int down) {
        this.left = left;
        this.right = right;
        this.up = up;
        this.down = down;
    }

    public int getLeft() {
        return left;
    }

    public int getRight() {
        return right;
    }

    public int getUp() {
        return up;
    }

    public int getDown() {
        return down;
    }
}
