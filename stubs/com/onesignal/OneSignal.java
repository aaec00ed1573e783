// Stand-in for the OneSignal push SDK, which is not served: no server, so no ids and no pushes.
package com.onesignal;

import android.content.Context;

public class OneSignal {
    public enum OSInFocusDisplayOption {
        Notification
    }

    public interface IdsAvailableHandler {
        void idsAvailable(String userId, String registrationId);
    }

    /**
     * The context and every builder option are ignored, while OneSignal keeps them for init to
     * start the SDK with.
     */
    public static Builder startInit(Context context) {
        return new Builder();
    }

    /** No server hands out ids, so the handler is never called. */
    public static void idsAvailable(IdsAvailableHandler handler) {
    }

    public static class Builder {
        Builder() {
        }

        public Builder inFocusDisplaying(OSInFocusDisplayOption option) {
            return this;
        }

        public Builder unsubscribeWhenNotificationsAreDisabled(boolean unsubscribe) {
            return this;
        }

        public Builder autoPromptLocation(boolean prompt) {
            return this;
        }

        /** No server to register with. */
        public void init() {
        }
    }
}
