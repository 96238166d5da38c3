package com.evvilio.rtc.video;

/**
 * callback interface between kcMedia and activity
 *
 */
public interface ConnectionListener {
    
  /**
   * Called at the end of a successful init, on the caller's thread; it may follow an
   * onConnectionError for failed global setup.
   */
  public void onInitSuccess();

  public void onConnectionError(String description);

  public void onConnectionClosed();
}
