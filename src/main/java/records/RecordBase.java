package records;

/**
 * Base of the value classes that compare, hash and print by their fields, as records do.
 */
public abstract class RecordBase {
    @Override
    public abstract boolean equals(Object object);

    @Override
    public abstract int hashCode();

    @Override
    public abstract String toString();
}
