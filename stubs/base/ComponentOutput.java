// Stand-in for Adyen checkout 4.x's OutputData (not served): the validated form of a component's
// input.
package base;

public interface ComponentOutput {
    boolean isValid();
}
