/*
 * Properties for the standard cell: on top of the shared cell properties it reads display_mode,
 * title, subtitle and image from the definition's property map. The title, subtitle and icon
 * properties are package-private so StandardRecyclerViewCell can bind them, and initView builds
 * that cell from this object.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.list.cell.standard;

import cynelia.com.occasio.io.property.Property;
import cynelia.com.occasio.io.types.data.individual.Text;
import cynelia.com.occasio.io.types.data.individual.image.ImageDataType;
import cynelia.com.occasio.io.types.data.ui.DisplayMode;
import cynelia.com.occasio.ui.presentation.interface_objects.IObjectProperties;
import cynelia.com.occasio.ui.presentation.interface_objects.Parent;
import cynelia.com.occasio.ui.presentation.interface_objects.views.list.cell.RecyclerListCellProperties;
import cynelia.com.occasio.ui.presentation.object_definitions.ViewObjectDefinition;
import cynelia.com.occasio.variables_scope.VariableScopeContainer;

public class StandardRecyclerViewCellProperties extends RecyclerListCellProperties<StandardRecyclerViewCell> {

    protected StandardRecyclerViewCellProperties(ViewObjectDefinition def, VariableScopeContainer container, IObjectProperties parent) {
        super(def, container, parent);

        this.mDisplayMode = new Property(container, DisplayMode.CREATOR,
                def.getProperties(), "display_mode");

        this.mTitle = new Property(container, Text.CREATOR,
                def.getProperties(), "title");
        this.mSubtitle = new Property(container, Text.CREATOR,
                def.getProperties(), "subtitle");
        // The icon property is stored under the key "image".
        this.mIcon = new Property(container, ImageDataType.CREATOR,
                def.getProperties(), "image");

        // Registers the four properties created here with the base properties object.
        register(mDisplayMode, mTitle, mSubtitle, mIcon);
    }

    private final Property mDisplayMode;
    final Property mTitle;
    final Property mSubtitle;
    final Property mIcon;

    @Override
    public StandardRecyclerViewCell initView(Parent parent) {
        return new StandardRecyclerViewCell(parent, this);
    }
}
