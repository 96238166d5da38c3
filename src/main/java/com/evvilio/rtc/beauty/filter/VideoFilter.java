package com.evvilio.rtc.beauty.filter;

/**
 * The filters that BMediaNative stages for the local video.
 */
public class VideoFilter {
    public enum FilterType {
        Normal,
        BilateralBlur,
        BeautyFace,
        BeautyFaceHigh
    }
}
