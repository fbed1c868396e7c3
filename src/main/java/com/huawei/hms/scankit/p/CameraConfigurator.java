/*
 * Chooses and applies camera parameters from a CameraSettings object. configure checks its
 * arguments and picks a preview size through findResolution and findClosestSize, plus a picture
 * size when settings.c() is 0. It then loads fresh parameters from the camera, sets the sizes,
 * flash mode, focus mode, zoom and recording hint on them, and writes them back with one
 * setParameters call. previewResolution and pictureResolution hold the chosen sizes between the
 * selection and write steps.
 */
package com.huawei.hms.scankit.p;

import android.graphics.Point;
import android.hardware.Camera;
import android.util.Log;

import apkmanager.stringen.v1.StringDecoder;

import java.util.List;

/**
 * 相机配置器负责设置相机设备的参数。
 **/
public final class CameraConfigurator {
    Point previewResolution;
    private Point pictureResolution;
    private CameraSettings settings;

    /**
     * 从相机参数中获取相机预览或图片分辨率
     * @param parameters 相机参数
     * @param preferredLength 目标分辨率
     * @param shouldSelectCaptureSize 指定获取图片分辨率（true）或预览分辨率（false）
     * @return 匹配分辨率
     **/
    private static Point findResolution(Camera.Parameters parameters, Point preferredLength,
        boolean shouldSelectCaptureSize) {
        List<Camera.Size> supportedResolutions;
        // 获取支持的分辨率列表
        if (!shouldSelectCaptureSize) {
            supportedResolutions = parameters.getSupportedPreviewSizes();
        } else {
            supportedResolutions = parameters.getSupportedPictureSizes();
        }
        // With no size list, the method logs an error and returns (0, 0) instead of failing.
        if (supportedResolutions == null || supportedResolutions.isEmpty()) {
            Log.e(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            return new Point(0, 0);
        } else {
            // 获取与preferredLength最接近的分辨率
            return findClosestSize(supportedResolutions, preferredLength);
        }
    }

    /**
     * Closest size point.
     *
     * @param supportedResolutions the supported resolutions
     * @param preferredLength the preferred resolution
     * @return the point
     */
    private static Point findClosestSize(List<Camera.Size> supportedResolutions, Point preferredLength) {
        // 小于该像素数的分辨率不参与比例匹配
        double minArea = 153600.0;
        Point closestResolution = new Point(0, 0);
        double closestRatioDiff = Double.MAX_VALUE;
        final double preferredRatio = (double) preferredLength.x / (double) preferredLength.y;
        for (Camera.Size cameraSize : supportedResolutions) {
            int width = cameraSize.width;
            int height = cameraSize.height;
            // An exact width and height match ends the search at once, even before the area
            // filter.
            if (width == preferredLength.x && height == preferredLength.y) {
                return new Point(width, height);
            }
            // Sizes under 153,600 pixels are ignored: 320x240 (76,800) is skipped, while 480x320
            // (exactly 153,600) still takes part.
            if (width * height < minArea) {
                continue;
            }

            double ratio = (double) width / (double) height;
            double diff = Math.abs(ratio - preferredRatio);
            // The smallest aspect-ratio difference wins, and ties keep the earlier size. With
            // 1920x1080 preferred (ratio 1.778), 1280x720 (1.778) beats 1600x1200 (1.333). If
            // every size is filtered out, (0, 0) is returned.
            if (Math.abs(ratio - preferredRatio) < closestRatioDiff) {
                closestRatioDiff = diff;
                closestResolution = new Point(width, height);
            }
        }
        return closestResolution;
    }

    private static void setAutoFocusMode(Camera.Parameters parameters) {
        String[] autoFocusModes = { StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() };
        final List<String> supportedFocusModes = parameters.getSupportedFocusModes();
        String tag = StringDecoder._se_v1("").intern();
        if (supportedFocusModes == null) {
            Log.w(tag, StringDecoder._se_v1("").intern());
            return;
        }
        String chosenFocusMode = null;
        // Candidates are tried in array order, so the first one the camera supports is used; if
        // none is supported, the focus mode stays unchanged.
        for (String focusMode : autoFocusModes) {
            if (supportedFocusModes.contains(focusMode)) {
                chosenFocusMode = focusMode;
                break;
            }
        }

        if (chosenFocusMode != null) {
            String v = String.valueOf(chosenFocusMode);
            Log.i(tag, StringDecoder._se_v1("").intern().concat(v));
            parameters.setFocusMode(chosenFocusMode);
        }
    }

    /**
     * Config.
     *
     * @param camera the camera
     * @param settings the camera settings
     */
    final void configure(final Camera camera, CameraSettings settings) {
        // A null camera or null settings throws IllegalArgumentException before any parameters are
        // read.
        if (camera == null || settings == null) {
            throw new IllegalArgumentException(StringDecoder._se_v1("").intern());
        }
        final Camera.Parameters parameters = camera.getParameters();
        this.settings = settings;
        this.previewResolution = findResolution(parameters, settings.getPreferredSize(), false);
        String preview = StringDecoder._se_v1("").intern() + this.previewResolution.toString();
        String tag = StringDecoder._se_v1("").intern();
        Log.d(tag, preview);
        // c() returns the value set by CameraSettings.Builder.a(int), which defaults to 1. A
        // picture size is therefore chosen and later applied only when that value was set to 0;
        // otherwise pictureResolution keeps whatever value it already had.
        if (settings.c() == 0) {
            this.pictureResolution = findResolution(parameters, settings.getPreferredSize(), true);
            Log.d(tag, StringDecoder._se_v1("").intern() + this.pictureResolution.toString());
        }

        Camera.Parameters cameraParamas;
        Point previewResolution = this.previewResolution;
        Point pictureResolution = this.pictureResolution;
        if (this.settings != null) {
            // Parameters are fetched again here and every setting is made on this fresh copy; the
            // earlier copy served only for size selection.
            cameraParamas = camera.getParameters();
            cameraParamas.setPreviewSize(previewResolution.x, previewResolution.y);
            if (this.settings.c() == 0) {
                cameraParamas.setPictureSize(pictureResolution.x, pictureResolution.y);
            }
            if(this.settings != null) {
                String flashMode = this.settings.getFlashMode();
                String defaultFlashMode = StringDecoder._se_v1("").intern();
                // Only the two literal flash modes are passed through; any other requested mode
                // falls back to the default literal.
                if (flashMode.equals(defaultFlashMode) || flashMode.equals(StringDecoder._se_v1("").intern())) {
                    cameraParamas.setFlashMode(flashMode);
                } else {
                    cameraParamas.setFlashMode(defaultFlashMode);
                }
            }
			setAutoFocusMode(cameraParamas);
			 // 支持变焦时设置变焦级别
            if (cameraParamas.isZoomSupported()) {
                // Sets zoom to step index 1 when the camera supports zoom.
                cameraParamas.setZoom(1);
            } else {
                Log.w(tag, StringDecoder._se_v1("").intern());
            }

            if (this.settings.isRecordingHint()) {
                cameraParamas.setRecordingHint(true);
            }

            // Nothing reaches the camera until this call, so all the settings are applied
            // together.
            camera.setParameters(cameraParamas);
        }
    }
}
