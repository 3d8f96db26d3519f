/*
 * Supplies the properties object behind a camera scan view, passing the definition, scope and
 * parent to the base class and building the view through initBaseView.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.qr;

import cynelia.com.occasio.ui.presentation.interface_objects.IObjectProperties;
import cynelia.com.occasio.ui.presentation.interface_objects.Parent;
import cynelia.com.occasio.ui.presentation.interface_objects.views.base_views.BaseViewProperties;
import cynelia.com.occasio.ui.presentation.object_definitions.ViewObjectDefinition;
import cynelia.com.occasio.variables_scope.VariableScopeContainer;

/**
 * Backing class for CameraQrView
 */
class CameraQrViewProperties extends BaseViewProperties<CameraQrView> {

    /**
     * Basic constructor for the instance
     */
    public CameraQrViewProperties(ViewObjectDefinition definition, VariableScopeContainer parentScope, IObjectProperties parent) {
        super(definition, parentScope, parent);
    }

    @Override
    public CameraQrView initBaseView(Parent parent) {
        // The view receives these properties, which it later uses to perform its "scan_code"
        // action.
        return new CameraQrView(parent, this);
    }
}
