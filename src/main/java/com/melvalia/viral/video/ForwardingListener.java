package com.melvalia.viral.video;

/**
 * Forwards each event to the dispatcher twice, first with the flag off and then with it on.
 */
public class ForwardingListener implements EventHandler {
    /**
     * The event dispatcher to which the coming events are forwarded.
     */
    private EventDispatcher delegate;

    @Override
    public void onEvent(Subject source, Event.EventKind kind) {
        delegate.dispatch(source, kind, false, null);
        delegate.dispatch(source, kind, true, null);
    }
}
