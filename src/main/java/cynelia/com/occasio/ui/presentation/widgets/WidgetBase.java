/*
 * Empty abstract type with no members of its own.
 */
package cynelia.com.occasio.ui.presentation.widgets;

public abstract class WidgetBase {

}
