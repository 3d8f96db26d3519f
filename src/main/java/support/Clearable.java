/*
 * Implemented by anything that must release what it holds when asked.
 */
package support;

/**
 * Something that can drop what it holds, such as an observer leaving its update managers.
 */
public interface Clearable {
    void clear();
}
