/*
 * Keeps one process-wide video session on a WebRTC peer connection factory: init resets most
 * fields, builds the factory, peer connection and local stream, and reports success or failure to
 * the listener. Local video comes from a camera (the requested side, else any non-front device) or
 * the screen; each capturer feeds a source and a track added to the local stream, and removal
 * stops capture before disposing. Remote streams arrive through the observer and are handled on a
 * single-thread executor, which also delivers errors and performs camera switches in submission
 * order. The caller registers renderers for the local preview and for each remote stream id;
 * release tears everything down and clears the listener.
 */
package com.evvilio.rtc.video;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.projection.MediaProjection;
import android.util.Log;
import android.view.WindowManager;

import com.evvilio.rtc.internal.Logging;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

import org.webrtc.Camera1Enumerator;
import org.webrtc.CameraEnumerator;
import org.webrtc.CameraVideoCapturer;
import org.webrtc.ContextUtils;
import org.webrtc.EglBase;
import org.webrtc.MediaStream;
import org.webrtc.PeerConnection;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.RendererCommon.ScalingType;
import org.webrtc.ScreenCapturerAndroid;
import org.webrtc.SurfaceViewRenderer;
import org.webrtc.VideoCapturer;
import org.webrtc.VideoRenderer;
import org.webrtc.VideoSource;
import org.webrtc.VideoTrack;
import org.webrtc.ViewRenderer;

public class VideoInstance{

	/**
	 * Eager singleton, so every init reuses the same object and must clear whatever the previous
	 * session left behind.
	 */
	private static final VideoInstance instance = new VideoInstance();
	private VideoInstance(){}
	public static VideoInstance getInstance(){
		return instance;
	}

	public void init(Context appContext, ConnectionListener listener, EglBase.Context eglContext) {
		// Assigned before initPeerConnection, which calls onInitSuccess or onConnectionError on it
		// synchronously.
		this.listener = listener;
		factory = null;
		peerConnection = null;
		captureStopped = false;
		errorReported = false;
		localStream = null;
		cameraCapturer = null;
		sendEnabled = true;
		remoteVideoEnabled = true;
		localVideoTrack = null;
		remoteVideoTrack = null;
		videoSource = null;
		screenSource = null;
		screenTrack = null;
		screenCapturer = null;
		initialized = false;
		// Fresh maps per session, so renderers registered before the last release are not carried
		// over.
		remoteRenderers = new HashMap<String, VideoRenderer.Callbacks>();
		remoteVideoTracks = new HashMap<String, VideoTrack>();
		initPeerConnection(appContext, eglContext);
	}
    
	private PeerConnectionFactory factory;
	private PeerConnection peerConnection;
	private boolean captureStopped;
	private boolean errorReported;
	private VideoTrack remoteVideoTrack;
	private Map<String,VideoTrack> remoteVideoTracks;
	private MediaStream localStream;
	private VideoTrack localVideoTrack;
	private CameraEnumerator cameraEnumerator;
	private ViewRenderer movieRenderer;
	private boolean sendEnabled;
	private ConnectionListener listener;
    private boolean remoteVideoEnabled;
    private VideoSource videoSource;
    private VideoRenderer.Callbacks localRenderer;
    private VideoRenderer.Callbacks remoteRenderer;
    private Map<String,VideoRenderer.Callbacks> remoteRenderers;
    /**
     * Static, so the values outlive init and release; createScreenCapturer refuses to capture
     * unless screenResultCode equals Activity.RESULT_OK.
     */
    private static Intent screenIntent;
    private static int screenResultCode;

    private int videoWidth;

    private int videoHeight;
    private int videoFps;
    private VideoCapturer screenCapturer;
    private VideoSource screenSource;
    private boolean initialized;
    private VideoTrack screenTrack;
    private VideoCapturer cameraCapturer;
    private int screenWidth;
    private int screenHeight;
    /**
     * Records which kind of source was last chosen: setCameraFacing compares against it to skip a
     * switch to the side already in use, and startSendingVideo picks mode 2 for the media file and
     * 1 otherwise.
     */
    enum CaptureSource {
		kcVideoSourceNull,kcVideoSourceFrontCamera,kcVideoSourceBackCamera,
		kcVideoSourceMediaFile,kcVideoSourceScreen,
	};
	/**
	 * Not reset by init, and starts as front camera, so setCameraFacing(true) before any capturer
	 * exists returns at once.
	 */
	private CaptureSource captureSource=CaptureSource.kcVideoSourceFrontCamera;
	private final PeerObserver peerObserver = new PeerObserver();
	/**
	 * Single thread, so observer callbacks, error deliveries and camera switches run one at a time
	 * in the order they were queued.
	 */
	private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();
	
	/**
	 * Assumes init has created localStream; the camera track in use is removed first, and if no
	 * camera capturer can be created, no track is added.
	 */
	private void addCameraTrack(boolean frontCamera) {
		// Stops the previous capturer and disposes its source before a new capturer opens the
		// camera, and drops the old track from the stream.
		removeCameraTrack();
		cameraCapturer = createCapturer(false,frontCamera);
		if (cameraCapturer != null) {
			localVideoTrack = createVideoTrack(cameraCapturer);
			localStream.addTrack(localVideoTrack);
		}
	}

	private void removeLocalTracks() {
		removeScreenTrack();
		removeCameraTrack();
	}
 
	/**
	 * Stop comes before dispose; if stopCapture is interrupted the exception is rethrown unchecked
	 * and the capturer and source fields stay set.
	 */
	private void disposeScreenCapture() {
		if (screenCapturer != null) {
			try {
				screenCapturer.stopCapture();
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
			captureStopped = true;
			screenCapturer.dispose();
			screenCapturer = null;
		}
		if(screenSource!=null){
			screenSource.dispose();
			screenSource = null;
		}
	}

	/**
	 * Capture is torn down before the track leaves localStream; a non-null screenTrack implies
	 * localStream exists.
	 */
	private void removeScreenTrack() {
		this.disposeScreenCapture();
		if (screenTrack != null) {
			localStream.removeTrack(screenTrack);
			screenTrack.removeRenderer();
			screenTrack = null;
		}
	}
	private void disposeCamera(){
		if (cameraCapturer != null) {
			try {
				cameraCapturer.stopCapture();
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
			captureStopped = true;
			cameraCapturer.dispose();
			cameraCapturer = null;
		}
		Log.d(TAG, "Closing camera Source.");
		if (videoSource != null) {
			videoSource.dispose();
			videoSource = null;
		}
	}
    private void removeCameraTrack(){
    	disposeCamera();
		if(localVideoTrack != null){
			localStream.removeTrack(localVideoTrack);
			localVideoTrack.removeRenderer();
			localVideoTrack = null;
		}
    }
    /**
     * Example: front requested with devices [back0, front1] gives front1 and marks the front
     * camera; if no front capturer can be made, the fallback loop takes the first non-front
     * device. Returns null when every attempt fails. The enumerator is kept for setTorch and
     * setCameraFacing.
     */
    private VideoCapturer createCameraCapturer( boolean front,
        CameraEnumerator enumerator) {
      
      cameraEnumerator = enumerator;
      
      final String[] deviceNames = cameraEnumerator.getDeviceNames();
 
      // First, try to find a camera with the requested facing
      Logging.dev(TAG, "Looking for front facing cameras.");
      if(front){
	      for (String deviceName : deviceNames) {
	        if (cameraEnumerator.isFrontFacing(deviceName)) {
	          Logging.dev(TAG, "Creating front facing camera capturer.");
	          CameraVideoCapturer videoCapturer = cameraEnumerator.createCapturer(deviceName, null);
	
	          if (videoCapturer != null) {
	        	  captureSource = CaptureSource.kcVideoSourceFrontCamera;
	        	  return videoCapturer;
	          }
	        }
	      }
      }else{
    	  for (String deviceName : deviceNames) {
		        if (cameraEnumerator.isBackFacing(deviceName)) {
		          Logging.dev(TAG, "Creating back facing camera capturer.");
		          CameraVideoCapturer videoCapturer = cameraEnumerator.createCapturer(deviceName, null);
		
		          if (videoCapturer != null) {
		        	  captureSource = CaptureSource.kcVideoSourceBackCamera;
		        	  return videoCapturer;
		          }
		        }
	      }
      }
      // Requested camera not found, try any camera that is not front facing
      for (String deviceName : deviceNames) {
        if (!cameraEnumerator.isFrontFacing(deviceName)) {
          Logging.dev(TAG, "Creating other camera capturer.");
          CameraVideoCapturer videoCapturer = cameraEnumerator.createCapturer(deviceName, null);

          if (videoCapturer != null) {
			// The fallback is labelled back camera even for a device that reports neither facing.
			captureSource = CaptureSource.kcVideoSourceBackCamera;
            return videoCapturer;
          }
        }
      }

      return null;
    }
    
    /**
     * Without the OK result code it reports and returns null, and createCapturer then reports
     * again; since reports are delivered in order on one thread and only the first reaches the
     * listener, the user sees the permission message.
     */
    private VideoCapturer createScreenCapturer() {
      if (screenResultCode != Activity.RESULT_OK) {
        reportError("User didn't give permission to capture the screen.");
        return null;
      }
      captureSource = CaptureSource.kcVideoSourceScreen;
      return new ScreenCapturerAndroid(
          screenIntent, new MediaProjection.Callback() {
            // Goes through reportError, so it reaches the listener only if no earlier error was
            // delivered this session.
            @Override
            public void onStop() {
              reportError("User revoked permission to capture the screen.");
            }
          });

    }

    /**
     * A null result is reported as a camera failure in both the screen and camera cases.
     */
    private VideoCapturer createCapturer( boolean useScreencapture,boolean frontCamera) {
      VideoCapturer videoCapturer = null;
      if (useScreencapture) {
        videoCapturer = createScreenCapturer();
      } else {
        Logging.dev(TAG, "Creating capturer using camera1 API.");
        videoCapturer =
            createCameraCapturer( frontCamera,new Camera1Enumerator(true));
      }
      if (videoCapturer == null) {
        reportError("Failed to open camera");
        return null;
      }
      return videoCapturer;
    }
    
    /**
     * After this the listener is gone and the factory disposed, so init must run again before any
     * further use.
     */
    public void close() {
		release();
		
	}
    
    private void initPeerConnection(Context appContext,EglBase.Context eglContext) {
	    errorReported = false;
	    final boolean initializationStatus = PeerConnectionFactory.initializeAndroidGlobals(appContext);
	    
	    // A failed global initialisation is reported but does not stop the setup below, and
	    // onInitSuccess is still called at the end.
	    if (!initializationStatus) {
	      listener.onConnectionError("Failed to initializeAndroidGlobals");
	    }
	    factory = new PeerConnectionFactory();
	    
	    factory.setVideoHwAccelerationOptions(eglContext, eglContext);
	    
	    // movieRenderer is not reset by init; it is created only when absent, and release clears
	    // it.
	    if(movieRenderer==null)
	    	movieRenderer = factory.createVideoMovieRenderer();
	    
	    videoHeight = factory.getVideoHeight();
	    videoWidth = factory.getVideoWidth();
    	WindowManager windowManager = (WindowManager) appContext.getSystemService(Context.WINDOW_SERVICE);
    	screenWidth = windowManager.getDefaultDisplay().getWidth();
	    screenHeight = windowManager.getDefaultDisplay().getHeight();
	    videoFps = factory.getVideoFps();
	    // Hands the factory's capture frame rate to the encoder side so both use the same value.
	    ContextUtils.setEncoderFPS(videoFps);
	    Logging.dev(TAG, "Capturing format: " + videoHeight + "x" + videoWidth + "@" + videoFps);
	    
	    
	    // peerObserver receives remote stream callbacks, each of which is queued on the executor.
	    peerConnection = factory.createPeerConnection(peerObserver);

	    // Compose local stream
	    localStream = factory.createLocalMediaStream("ARDAMS");
	    
	    listener.onInitSuccess();
	    
	  }
    
    /**
     * Order: remote tracks and renderers, then the peer connection, capturers (stopped before
     * disposed), sources, movie and local renderers, and the factory last because the objects
     * above were created from it.
     */
    private void release() {
		 
	    if (peerConnection != null) {
	    	
	    	// Only stream ids that have a registered renderer are visited; tracks whose id has
	    	// none are dropped by the clear below without being disposed.
	    	for(Map.Entry<String, VideoRenderer.Callbacks> e:remoteRenderers.entrySet()){
	    		VideoTrack remoteTrack = remoteVideoTracks.get(e.getKey());
				if (remoteTrack != null) {
					remoteTrack.removeRenderer();
					remoteTrack.dispose();
				}
				// The cast relies on setRemoteRenderer storing only SurfaceViewRenderer values.
				SurfaceViewRenderer renderer = (SurfaceViewRenderer) e.getValue();
				if (renderer != null) {
					renderer.release();
				}
	    	}
	    	remoteVideoTracks.clear();
	    	remoteRenderers.clear();
	      
	    }
	    
	    if (peerConnection != null) {
	        peerConnection.dispose();
	        peerConnection = null;
	      }
	    
	    Logging.dev(TAG, "Stopping capture.");
	    if(cameraCapturer!=null){
	    	try {
				cameraCapturer.stopCapture();
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
			captureStopped = true;
			
	        cameraCapturer.dispose();
	        cameraCapturer = null;
	    }
	   
	    Logging.dev(TAG,  "Closing video source.");
	    if (videoSource != null) {
	        videoSource.dispose();
	        videoSource = null;
	      }
	    
	    if(screenCapturer!=null){
	    	try {
				screenCapturer.stopCapture();
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
			captureStopped = true;
			
	        screenCapturer.dispose();
	        screenCapturer = null;
	    }
	   
	    if (screenSource  != null) {
	        screenSource.dispose();
	        screenSource = null;
	      }
	    
	    if(movieRenderer!=null){
	    	movieRenderer.dispose();
	    	movieRenderer = null;
	    }
	    
	    if(localRenderer!=null){
	    	SurfaceViewRenderer r = (SurfaceViewRenderer) localRenderer ;
	    	r.release();
	    	localRenderer = null;
	    }
	    this.remoteRenderer = null;
	    
	    if (factory != null) {
		      factory.dispose();
		      factory = null;
		    }
	    // Clearing the listener afterwards means a second release calls onConnectionClosed on no
	    // one.
	    initialized = false;
	    Logging.dev(TAG,  "Closing kcMedia done.");
	    // The listener is cleared after onConnectionClosed; a second close, or a later reportError
	    // on the executor, finds none and tells no one.
	    if (listener != null) {
	    	listener.onConnectionClosed();
	    }
	    listener = null;
	  }
    
    /**
     * Does nothing when no local renderer is set; the same holds for the mirror, level and local
     * scaling setters.
     */
    public void setBeautifyEnabled(boolean enabled) {
	    
        SurfaceViewRenderer r = (SurfaceViewRenderer) localRenderer ;
        if(r!=null){
        	r.enableBeautify(enabled);
        }
        
	}

	public void setLocalMirror(boolean mirror) {
      
      SurfaceViewRenderer r = (SurfaceViewRenderer) localRenderer ;
      if(r!=null){
      	r.setMirror(mirror);
      }
      
	}

	public void setBeautifyLevel(float beautifyLevel) {
      
      SurfaceViewRenderer r = (SurfaceViewRenderer) localRenderer ;
      if(r!=null){
      	r.setBeautify(beautifyLevel);
      }
      
	}
    
    /**
     * Always opens the front camera; the preview is drawn only if setLocalRenderer or
     * setRenderSource set a renderer first. Calling it again replaces the camera track.
     */
    public void startLocalPreview(){
    	addCameraTrack(true);
    	if (localVideoTrack != null) {
			if(localRenderer!=null)
				localVideoTrack.addRenderer(new VideoRenderer(localRenderer));
		}
    	
    	
    }

	/**
	 * Stops both screen and camera capture and removes their tracks from the local stream.
	 */
	public void stopLocalVideo() {
		
		removeLocalTracks();
	}

    
	public void setLocalScalingType(ScalingType scalingType) {
	    SurfaceViewRenderer r = (SurfaceViewRenderer) localRenderer ;
	    if(r!=null){
	    	r.setScalingType(scalingType);
	    }
    }
	
	/**
	 * Unknown stream ids are ignored.
	 */
	public void setRemoteScalingType(String streamId,ScalingType scalingType){
		SurfaceViewRenderer r = (SurfaceViewRenderer) this.remoteRenderers.get(streamId) ;
	    if(r!=null){
	    	r.setScalingType(scalingType);
	    }
	}
	
	/**
	 * Null releases and clears the current renderer; a non-null one replaces it without releasing
	 * the old one. Mirroring starts on, matching the front camera that startLocalPreview opens.
	 */
	public void setLocalRenderer(SurfaceViewRenderer renderer,
        final ScalingType scalingType) {
      
      if(renderer!=null){
	      this.localRenderer = renderer;
	      renderer.setScalingType(scalingType);
	      renderer.setMirror(true);
      }else{
    	  if(this.localRenderer!=null){
    		  SurfaceViewRenderer r = (SurfaceViewRenderer) localRenderer ;
    	    	r.release();
    	    	localRenderer = null;
    	  }
      }
	}
	
	/**
	 * Only updates the map: the two-argument onAddStream reads it when the stream arrives, so a
	 * renderer registered later must be connected with attachRemoteRenderer.
	 */
	public void setRemoteRenderer(SurfaceViewRenderer renderer,
	        final String streamId,final ScalingType scalingType){
		if(renderer == null){
			SurfaceViewRenderer remoteRenderer = (SurfaceViewRenderer) remoteRenderers.get(streamId);
			if(remoteRenderer!=null){
				remoteRenderer.release() ;
			}
			remoteRenderers.remove(streamId);
		}else{
			 remoteRenderers.put(streamId, renderer);
			 renderer.setScalingType(scalingType);
		}
	}
	
    /**
     * Every handler does its work on the executor, so remote streams are processed in arrival
     * order.
     */
    private class PeerObserver implements PeerConnection.Observer {
    	
        @Override public void onAddStream(final MediaStream stream) {
          executor.execute(new Runnable() {
            @Override public void run() {
              // Streams arriving after release or after an error are ignored.
              if (peerConnection == null || errorReported) {
                return;
              }
              // More than one video track is an error; a stream with none is accepted and nothing
              // is attached.
              if (stream.videoTracks.size() > 1) {
                reportError("Weird-looking stream: " + stream);
                return;
              }
              if (stream.videoTracks.size() == 1) {
                remoteVideoTrack = stream.videoTracks.get(0);
                remoteVideoTrack.setEnabled(remoteVideoEnabled);
                // This path uses the single remoteRenderer field, not the per-stream map.
                remoteVideoTrack.addRenderer(new VideoRenderer(remoteRenderer));
              }
            }
          });
        }

		@Override
		public void onRemoveStream(final MediaStream stream) {
			executor.execute(new Runnable() {
	            @Override public void run() {
	              
	                // Only the single-track field is cleared; per-stream map entries remain until
	                // release.
	                remoteVideoTrack = null ;
	              
	            }
	          });
			
		}

		@Override
		public void onAddStream(final MediaStream stream,final String streamId) {
			 executor.execute(new Runnable() {
		            @Override public void run() {
		              if (peerConnection == null || errorReported) {
		                return;
		              }
		              if (stream.videoTracks.size() > 1) {
		                reportError("Weird-looking stream: " + stream);
		                return;
		              }
		              if (stream.videoTracks.size() == 1) {
		                VideoTrack track = stream.videoTracks.get(0);
		                // Kept by stream id so release can dispose it; a repeated id overwrites
		                // the earlier track without disposing it.
		                remoteVideoTracks.put(streamId, track);
		                
		                // Always enabled here, whereas the single-stream path follows
		                // remoteVideoEnabled.
		                track.setEnabled(true);
		                track.addRenderer(new VideoRenderer(remoteRenderers.get(streamId)));
		              }
		               
		            }
		          });
		}
    	
		@Override
		public void onAddTrack(MediaStream[] streams) {
		}

		@Override
		public void onRenegotiationNeeded() {
		}  
      
    }
    
    /**
     * Logs at once but delivers on the executor, and only the first error per session reaches the
     * listener because errorReported stays true until init resets it.
     */
    private void reportError(final String errorMessage) {
        Log.e(TAG, "KcMedia error: " + errorMessage);
        executor.execute(new Runnable() {
          @Override
          public void run() {
            if (!errorReported && listener != null) { 
            	listener.onConnectionError(errorMessage); errorReported = true;
            }
          }
        });
      }
    /**
     * Also stores the new source and track in videoSource and localVideoTrack; capture starts
     * before the track is created.
     */
    private VideoTrack createVideoTrack(VideoCapturer capturer) {
	    videoSource = factory.createVideoSource(capturer );
	    capturer.startCapture(videoHeight, videoWidth, videoFps);
	    localVideoTrack =
	        factory.createVideoTrack(VIDEO_TRACK_ID, videoSource);
	    return localVideoTrack;
	  }
    
    
    
    /**
     * Runs on the executor; skipped after an error or when the current capturer is not a camera.
     * The null handler means no completion callback.
     */
    private void switchCamera(String deviceName) {
		if (cameraCapturer instanceof CameraVideoCapturer ){
	      if (errorReported) {
	        Log.e(TAG, "Failed to switch camera. Video: . Error : " + errorReported);
	        return;
	      }
	      ((CameraVideoCapturer)cameraCapturer).switchCamera(null,deviceName);
		} else {
			 Log.d(TAG, "Will not switch camera, video caputurer is not a camera");
	    }
	}
    
    /**
     * Follows setCameraFacing, which queues the device switch: the local preview is mirrored for
     * the front camera, as setLocalRenderer starts it, and not for the back one.
     */
    public void switchCamera(boolean frontCamera) {
    	setLocalMirror(frontCamera);
    }

    /**
     * Returns false until a camera capturer has been created, since only createCameraCapturer sets
     * cameraEnumerator.
     */
    public boolean setTorch(boolean enable){
    	if(this.cameraEnumerator!=null)
    	return this.cameraEnumerator.enableCameraTorchOn(enable);
    	return false;
    }
    
    /**
     * Example: captureSource is front and false is passed: the first back-facing device is found,
     * its switch is queued and captureSource becomes back at once, before the switch runs. With no
     * matching device captureSource is unchanged; after screen or media-file sources, both
     * directions proceed.
     */
    public void setCameraFacing(boolean frontCamera){
    	if(frontCamera ){
    		if(captureSource == CaptureSource.kcVideoSourceFrontCamera)
    			return;
    	}else{
    		if(captureSource == CaptureSource.kcVideoSourceBackCamera)
    			return;
    	}
    	if(this.cameraEnumerator!=null){
    		final String[] deviceNames = cameraEnumerator.getDeviceNames();
    	    Logging.dev(TAG, "Looking for front facing cameras.");
    	    if(frontCamera){
    		      for (String deviceName : deviceNames) {
	    		        if (cameraEnumerator.isFrontFacing(deviceName)) {
	    		          Logging.dev(TAG, "Creating front facing camera capturer.");
	    		          executor.execute(new Runnable() {
			            	      @Override
			            	      public void run() {
			            	    	  switchCamera(deviceName);
			            	      }
			            	});
	    		          
	    		          captureSource = CaptureSource.kcVideoSourceFrontCamera;
	    		          break;
	    		        }
    		      }
    	    }else{
    	    	for (String deviceName : deviceNames) {
	    		        if (cameraEnumerator.isBackFacing(deviceName)) {
	    		          Logging.dev(TAG, "Creating front facing camera capturer.");
	    		          executor.execute(new Runnable() {
			            	      @Override
			            	      public void run() {
			            	    	  switchCamera(deviceName);
			            	      }
			            	});
	    		          
	    		          captureSource = CaptureSource.kcVideoSourceBackCamera;
	    		          break;
	    		        }
    		      }
    	    }
    	}
    	
    }
    
    /**
     * Does nothing before init or after release, when peerConnection is null.
     */
    public void startSendingVideo(){
    	if(peerConnection!=null){
    		if(captureSource == CaptureSource.kcVideoSourceMediaFile)
    		peerConnection.startSendLocalVideo(localStream,2);
    		else
    		peerConnection.startSendLocalVideo(localStream, 1);
    	}
    }
    public void stopSendingVideo(){
    	if(peerConnection!=null){
    		peerConnection.stopSendLocalVideo();
    	}
    }

	/**
	 * Replaces localRenderer without releasing the previous one. movie true attaches it to the
	 * movie renderer and returns that result; movie false marks the front camera and returns
	 * false, as does a failed movie renderer creation.
	 */
	public boolean setRenderSource( boolean movie,SurfaceViewRenderer renderer) {
		if(renderer!=null){	
			renderer.setScalingType(ScalingType.SCALE_ASPECT_FILL);
		}
		
		this.localRenderer = renderer;
		if(this.movieRenderer==null)
    	this.movieRenderer = factory.createVideoMovieRenderer();
		if(this.movieRenderer!=null){
			if(movie){
				boolean success = this.movieRenderer.addRenderer(new VideoRenderer(localRenderer));
				captureSource = CaptureSource.kcVideoSourceMediaFile;
				return success;
			}else{
				captureSource = CaptureSource.kcVideoSourceFrontCamera;
			}
		}
		return false;
	}
    /**
     * Needs a renderer registered for streamId via setRemoteRenderer; a fresh movie renderer is
     * created per call and not kept, and is disposed when nothing was attached to it.
     */
    public boolean attachRemoteRenderer(String streamId,int streamType){
    	boolean success = false;
    	 
    	ViewRenderer mr = this.factory.createVideoMovieRenderer();
    	if(mr!=null){
    		VideoRenderer.Callbacks vrc = this.remoteRenderers.get(streamId);
    		if(vrc!=null){
    			VideoRenderer mrr = new VideoRenderer(vrc);
    			success = mr.addRenderer(mrr, streamId, streamType);
    			if(!success){
    				mrr.dispose();
    			}
    		}
    		if(!success){
    			mr.dispose();
    		}
    	}
		
		return success;
	}
    /**
     * Package-private so other classes in this package can log under the same tag.
     */
    static final String TAG = "BMVideoInstance";
    /**
     * Every camera or screen track created by createVideoTrack uses this same id.
     */
    private static final String VIDEO_TRACK_ID = "CAMERATRACKID";
}
