/*
 * Binds the "camera_view" type to a definition whose init turns a view definition, variable scope
 * and parent properties into CameraQrViewProperties, which later builds the camera view itself.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.qr;

import cynelia.com.occasio.ui.ObjectConstructor;
import cynelia.com.occasio.ui.presentation.interface_objects.IObjectProperties;
import cynelia.com.occasio.ui.presentation.object_definitions.ViewObjectDefinition;
import cynelia.com.occasio.variables_scope.VariableScopeContainer;

public class CameraQrViewConstructor implements ObjectConstructor.Definition {

    public static final String TYPE = "camera_view";

    public CameraQrViewConstructor() {}

    @Override
    public CameraQrViewProperties init(ViewObjectDefinition definition, VariableScopeContainer variableScopeContainer, IObjectProperties parent) {
        // This returns only the properties object; the CameraQrView is created later, when
        // initBaseView is called on it.
        return new CameraQrViewProperties(definition, variableScopeContainer, parent);
    }
}
