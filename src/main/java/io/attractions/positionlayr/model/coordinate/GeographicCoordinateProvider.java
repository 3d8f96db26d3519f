package io.attractions.positionlayr.model.coordinate;

/**
 * Marker interface for providers of geographic coordinates.
 */
public interface GeographicCoordinateProvider {

}
