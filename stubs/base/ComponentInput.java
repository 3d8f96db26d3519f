// Stand-in for Adyen checkout 4.x's InputData (not served): what a payment component's view hands
// to the component.
package base;

public interface ComponentInput {
}
