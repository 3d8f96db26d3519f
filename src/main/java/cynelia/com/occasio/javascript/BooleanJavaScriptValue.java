package cynelia.com.occasio.javascript;

/**
 * A JavaScriptValue backed by Boolean
 */

public class BooleanJavaScriptValue implements JavaScriptValue {

    private final boolean value;

    /**
     * Constructs a new JavaScriptValue from a Boolean
     *
     * @param value the Boolean for the value
     */
    BooleanJavaScriptValue(boolean value) {
        this.value = value;
    }

    @Override
    public Object asJavaScriptValue() {
        // Autoboxed to a Boolean, which the scripting runtime takes as a JavaScript boolean
        // directly, so no context or scope is needed.
        return this.value;
    }

    @Override
    public boolean asBoolean() {
        return this.value;
    }

    @Override
    public String toString() {
        // Gives "true" or "false", matching how JavaScript prints the value.
        return String.valueOf(asBoolean());
    }

    @Override
    public boolean isBoolean() {
        return true;
    }
}
