// Part of the WebRTC stand-in: stands in for org.webrtc.SessionDescription (an SDP blob and its type).
package org.webrtc;

import java.util.Locale;

/** An SDP offer or answer. */
public class SessionDescription {
    /** The role of a description in the offer/answer exchange. */
    public enum Type {
        OFFER,
        ANSWER;

        /** The lowercase name used on the wire ("offer", "answer", ...). */
        public String canonicalForm() {
            return name().toLowerCase(Locale.US);
        }
    }

    public final Type type;
    public final String description;

    public SessionDescription(Type type, String description) {
        this.type = type;
        this.description = description;
    }
}
