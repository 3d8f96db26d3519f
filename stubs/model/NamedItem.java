// Stand-in for a list item type of Adyen checkout 4.x (not served): something offered by its name.
package model;

public interface NamedItem {
}
