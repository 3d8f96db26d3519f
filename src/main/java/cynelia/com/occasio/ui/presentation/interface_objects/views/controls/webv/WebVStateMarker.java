/*
 * Empty abstract class with no members, state or behavior.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.controls.webv;

public abstract class WebVStateMarker {}
