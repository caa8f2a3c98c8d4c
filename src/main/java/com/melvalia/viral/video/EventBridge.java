package com.melvalia.viral.video;

class EventBridge implements EventHandler {
    private HandlerRegistry.HandlerInfo handler;
    private Object payload;

    /**
     * Forwards the event to the held handler together with the stored payload.
     */
    @Override
    public void onResult(Subject subject, Event.EventKind event) {
        handler.dispatch(subject, event, payload);
    }
}
