/*
 * Event passed to a DialogListener: a type plus either an int or a ReviewFactory, depending on the
 * constructor used.
 */
package cynelia.com.occasio.ui.dialog;

public class DialogEvent {

    public enum EventType{
        OK,
        NEUTRAL,
        CANCEL,
        ITEM_SELECTED,
    }

    public final EventType type;
    public final int listenerId;
    /**
     * Non-final, and null unless the factory constructor ran.
     */
    public ReviewFactory factory;

    public DialogEvent(EventType event, int listenerId){
        this.type = event;
        this.listenerId = listenerId;
    }

    public DialogEvent(EventType event, ReviewFactory factory){
        this.type = event;
        // -1 marks that no int value applies.
        this.listenerId = -1;
        this.factory = factory;
    }

}
