/*
 * Holds a surface view, one of two render-mode constants and an optional uid in public mutable
 * fields, with no logic beyond its constructors.
 */
package com.evvilio.rtc.video;

import android.view.SurfaceView;

public class BMVideoCanvas {
	
	public static final int RENDER_MODE_HIDDEN=1;
	
	public static final int RENDER_MODE_FIT = 2;

	public SurfaceView view;
	
	public int renderMode;
	
	public String uid;

	/**
	 * The one-argument form defaults to RENDER_MODE_HIDDEN; uid stays null unless the
	 * three-argument form is used.
	 */
	public BMVideoCanvas(SurfaceView view) {
		super();
		this.view = view;
		this.renderMode = RENDER_MODE_HIDDEN;
	}
	
	public BMVideoCanvas(SurfaceView view, int renderMode) {
		super();
		this.view = view;
		this.renderMode = renderMode;
	}

	public BMVideoCanvas(SurfaceView view, int renderMode, String uid) {
		super();
		this.view = view;
		this.renderMode = renderMode;
		this.uid = uid;
	}
}
