/*
 * Contract for an object that is both an Android view and an applier target. Properties reach the
 * view through apply, either per property with a SingleApplier or as a whole applier, and the
 * compat and architect objects are injected through their setters.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views;

import android.graphics.Canvas;
import android.view.View;

import cynelia.com.occasio.io.property.AbstractApplier;
import cynelia.com.occasio.io.property.AnyProperty;
import cynelia.com.occasio.io.property.SingleApplier;
import cynelia.com.occasio.ui.presentation.interface_objects.IObject;
import cynelia.com.occasio.ui.presentation.interface_objects.widgets.mask.IOccasioArchitect;
import cynelia.com.occasio.ui.presentation.interface_objects.widgets.mask.IOccasioCompat;

import support.ApplierTarget;

/**
 * An object shown as an Android view: its properties reach the view through appliers, and its
 * mask, shadow and stroke (the compat) and size derivation (the architect) are drawn around it.
 */
public interface IOccasioCompatible extends IObject, ApplierTarget {
    View getAsAndroidView();

    <T> void apply(AnyProperty<T> property, SingleApplier<T> applier);

    /**
     * Declared again from ApplierTarget. ViewProperties.init passes a (container, updatables)
     * lambda to it to drive visibility.
     */
    @Override
    void apply(AbstractApplier applier);

    void setOccasioCompat(IOccasioCompat occasioCompat);

    void setOccasioArchitect(IOccasioArchitect occasioArchitect);

    void preDrawFromParent(Canvas canvas, int marginLeft, int marginTop, int marginRight, int marginBottom);

    void postDrawFromParent(Canvas canvas, int marginLeft, int marginTop, int marginRight, int marginBottom);
}
