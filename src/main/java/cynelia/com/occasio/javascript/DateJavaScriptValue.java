package cynelia.com.occasio.javascript;

import cynelia.com.occasio.utils.LazyLoader;

import java.util.Date;

/**
 * A JavaScriptValue backed by Date
 */

public class DateJavaScriptValue implements JavaScriptValue {

    private final Date value;
    private final LazyLoader objectLazyLoader = new LazyLoader() {
        @Override
        protected Object getInstanceOf() {
            // Creates a JavaScript Date from the milliseconds since the epoch, read once on first
            // use; later changes to the mutable Java Date are not carried over.
            return JavaScriptEnvironment.getInstance().getJSContext().newObject(JavaScriptEnvironment.getInstance().getScope(), "Date", new Object[] { value.getTime() });
        }
    };

    /**
     * Constructs a new JavaScriptValue from a Date
     *
     * @param value the Date for the value
     */
    DateJavaScriptValue(Date value) {
        this.value = value;
    }

    @Override
    public Date asDate() {
        // Returns the same Date object that was stored, not a copy.
        return this.value;
    }

    @Override
    public Object asJavaScriptValue() {
        return this.objectLazyLoader.get();
    }

    @Override
    public boolean isDate() {
        return true;
    }
}
