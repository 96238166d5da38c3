/*
 * A plain frame layout used as the component's host view; the constructors chain to the
 * three-argument form with null attributes and style 0.
 */
package com.evvilio.rtc.dcloud.video;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MapleRTCVideoView extends FrameLayout {

    public MapleRTCVideoView(Context context) {
        this(context, null);
    }

    public MapleRTCVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MapleRTCVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
