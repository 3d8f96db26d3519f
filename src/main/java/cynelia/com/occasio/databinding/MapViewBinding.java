/*
 * Holds typed references to the map screen's controls container, direction label, map view and
 * route options button, looked up by resource id. A caller gets an instance either by inflating
 * the layout into a parent or by binding an already inflated view tree. If any of the four
 * children is missing, binding fails with an exception naming the resource that was not found.
 */
package cynelia.com.occasio.databinding;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;

import cynelia.com.occasio.IdResources;
import cynelia.com.occasio.ViewResourceIds;
import cynelia.com.occasio.ui.presentation.interface_objects.views.map.DirectionInfoTextView;

import io.attractions.maplayr.MapView;

public final class MapViewBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final RelativeLayout controlsContainer;

  @NonNull
  public final DirectionInfoTextView directionsInfoLabel;

  @NonNull
  public final MapView mapView;

  @NonNull
  public final AppCompatImageView routeOptionsButton;

  private MapViewBinding(@NonNull View rootView, @NonNull RelativeLayout controlsContainer,
      @NonNull DirectionInfoTextView directionsInfoLabel, @NonNull MapView mapView,
      @NonNull AppCompatImageView routeOptionsButton) {
    this.rootView = rootView;
    this.controlsContainer = controlsContainer;
    this.directionsInfoLabel = directionsInfoLabel;
    this.mapView = mapView;
    this.routeOptionsButton = routeOptionsButton;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * Always attaches the inflated layout to parent and binds parent itself, so getRoot() returns
   * the parent rather than a new view.
   */
  @NonNull
  public static MapViewBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Parent is required because the layout is merged into it; a null parent fails early with the
    // message "parent".
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(ViewResourceIds.map_view, parent);
    return bind(parent);
  }

  @NonNull
  public static MapViewBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores the id before looking it up, so a break leaves id set to the first child
    // that was missing.
    missingId: {
      id = IdResources.controls_container;
      RelativeLayout controlsContainer = ViewBindings.findChildViewById(rootView, id);
      if (controlsContainer == null) {
        break missingId;
      }

      id = IdResources.directions_info_label_tv;
      DirectionInfoTextView directionsInfoLabel = ViewBindings.findChildViewById(rootView, id);
      if (directionsInfoLabel == null) {
        break missingId;
      }

      id = IdResources.map_view;
      MapView mapView = ViewBindings.findChildViewById(rootView, id);
      if (mapView == null) {
        break missingId;
      }

      id = IdResources.route_options_button;
      AppCompatImageView routeOptionsButton = ViewBindings.findChildViewById(rootView, id);
      if (routeOptionsButton == null) {
        break missingId;
      }

      // Reached only when all four lookups found a view.
      return new MapViewBinding(rootView, controlsContainer, directionsInfoLabel, mapView,
          routeOptionsButton);
    }
    // Turns the failing id into its resource name for the error message, for example a missing map
    // view reports the map_view entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
