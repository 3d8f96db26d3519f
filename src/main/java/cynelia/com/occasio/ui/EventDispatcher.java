/*
 * Keeps listeners in a pluggable store and records the order of the last ordered event. Listeners
 * added later are replayed every event with an index up to that order, and then a subclass hook
 * runs for them.
 */
package cynelia.com.occasio.ui;

import java.util.Collection;

public abstract class EventDispatcher {

    private final OrderedCallback[] events;

    protected abstract void invokeListener(Object listener, Object data);

    private final ListenerStore store;

    public EventDispatcher(ListenerStore store, OrderedCallback[] events) {
        this.store = store;
        this.events = events;
    }

    public interface Callback2  {
        void invoke(Object o, Object data2);
    }

    public interface ListenerStore {
        void add(Object listener, Object entry);

        void remove(Object listener);

        Collection snapshot();
    }

    public interface OrderedCallback extends Callback2 {
        int getOrder();
    }

    /**
     * -1 means no ordered event has been reached, so add replays nothing.
     */
    private int currentOrder = -1;

    // Registers the listener and replays the ordered events that were already reached.
    public void add(Object listener, Object entry, Object data) {
        store.add(listener, entry);
        // Relies on events[i] having order i for every i up to the highest order an event can
        // report.
        for (int i = 0; i <= currentOrder; i++)
            events[i].invoke(listener, data);
        invokeListener(listener, data);
    }

    public void replayOrdered(OrderedCallback event, Object data) {
        // The order is set before the snapshot is taken, so a listener added from inside a
        // callback is left out of this loop and instead gets add's replay up to the new order.
        currentOrder = event.getOrder();
        for (Object o : store.snapshot()) {
            event.invoke(o, data);
        }
    }

    public void dispatchUnordered(Callback2 event, Object data) {
        for (Object o : store.snapshot()) {
            event.invoke(o, data);
        }
    }

    public void removeListener(Object listener) {
        store.remove(listener);
    }
}
