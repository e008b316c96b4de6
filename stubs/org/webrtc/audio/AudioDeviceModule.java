// Part of the WebRTC stand-in: stands in for org.webrtc.audio.AudioDeviceModule (audio in/out of a factory).
package org.webrtc.audio;

/** Audio playout and recording of a peer connection factory. */
public interface AudioDeviceModule {
    void setSpeakerMute(boolean mute);

    void release();
}
