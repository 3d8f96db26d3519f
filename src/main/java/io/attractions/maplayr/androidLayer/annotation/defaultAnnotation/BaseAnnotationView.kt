package io.attractions.maplayr.androidLayer.annotation.defaultAnnotation

import android.content.Context
import io.attractions.maplayr.androidLayer.annotation.SelectableMapLayers

/**
 * Base annotation view is derived from AnnotationView.kt, it provides a starting point for anyone to create custom markers/annotations.
 * 
 * You are required to implement `createAnnotationIcon` and return any Android View as that icon of the annotation
 * */
abstract class BaseAnnotationView(context: Context): AnnotationView(context),
    SelectableMapLayers.PointHitTestable
