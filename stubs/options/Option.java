// Stand-in for an option type of Adyen checkout 4.x (not served): something offered by its label.
package options;

public interface Option {
}
