/*
 * Stand-in for a Tapjoy offer wall placement (see Tapjoy). Its content is always there to show.
 */
package com.tapjoy;

public class TJPlacement {
    TJPlacementListener listener;
    private boolean contentReady;

    public boolean isContentReady() {
        return contentReady;
    }

    public void requestContent() {
        contentReady = true;
        if (listener != null) {
            listener.onRequestSuccess(this);
            listener.onContentReady(this);
        }
    }

    public void showContent() {
        if (listener != null) {
            listener.onContentShow(this);
            listener.onContentDismiss(this);
        }
    }
}
