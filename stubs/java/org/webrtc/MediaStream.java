// Plain stand-in for the org.webrtc media engine fork: it keeps state and draws nothing.
package org.webrtc;

import java.util.LinkedList;

public class MediaStream {

    public final LinkedList<VideoTrack> videoTracks = new LinkedList<VideoTrack>();

    public MediaStream(String label) {
    }

    public boolean addTrack(VideoTrack track) {
        return videoTracks.add(track);
    }

    /** False when the track was not in the stream. */
    public boolean removeTrack(VideoTrack track) {
        return videoTracks.remove(track);
    }
}
