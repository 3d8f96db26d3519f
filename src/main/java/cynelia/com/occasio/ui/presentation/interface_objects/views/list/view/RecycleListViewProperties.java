/*
 * Reads a list definition into what the list view needs: optional header and footer child
 * definitions, a group collection built from getChildren(null), and two properties for header text
 * colour and editing state. RecycleListView reads the package-private fields directly once
 * initBaseView builds it.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.list.view;

import cynelia.com.occasio.io.property.Property;
import cynelia.com.occasio.io.types.data.individual.Bool;
import cynelia.com.occasio.io.types.data.individual.Colour;
import cynelia.com.occasio.ui.presentation.interface_objects.IObjectProperties;
import cynelia.com.occasio.ui.presentation.interface_objects.Parent;
import cynelia.com.occasio.ui.presentation.interface_objects.replications.RecyclingReplicatableCollection;
import cynelia.com.occasio.ui.presentation.interface_objects.replications.ReplicatableCollectionProperties;
import cynelia.com.occasio.ui.presentation.interface_objects.views.IOccasioCompatibleProperties;
import cynelia.com.occasio.ui.presentation.interface_objects.views.base_views.BaseViewProperties;
import cynelia.com.occasio.ui.presentation.interface_objects.views.list.group.RecycleListGroupProperties;
import cynelia.com.occasio.ui.presentation.object_definitions.ViewObjectDefinition;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.variables_scope.VariableScopeContainer;

public class RecycleListViewProperties extends BaseViewProperties<RecycleListView> {

    /**
     * May be null, in which case RecycleListView creates no header; the same holds for the footer.
     */
    final IOccasioCompatibleProperties<?> mHeaderDefinition;
    final IOccasioCompatibleProperties<?> mFooterDefinition;
    final RecyclingReplicatableCollection<RecycleListGroupProperties> mGroups;

    private final Property mHeaderColorProperty;
    private final Property mIsEditing;

    public RecycleListViewProperties(ViewObjectDefinition objectDefinition, VariableScopeContainer scopeContainer, IObjectProperties parent) {
        super(objectDefinition, scopeContainer, parent);

        mHeaderColorProperty = new Property(scopeContainer, Colour.CREATOR, objectDefinition.getProperties(), "header_text_color");
        mIsEditing = new Property(scopeContainer, Bool.CREATOR, objectDefinition.getProperties(), "editing");

        mHeaderDefinition = (IOccasioCompatibleProperties<?>) objectDefinition.getChildWithTag(scopeContainer, "header", this);
        mFooterDefinition = (IOccasioCompatibleProperties<?>) objectDefinition.getChildWithTag(scopeContainer, "footer", this);

        final ReplicatableCollectionProperties<RecycleListGroupProperties> groupProperties =
                new ReplicatableCollectionProperties<>(objectDefinition.getChildren(null));
        // The group collection shares the list's scope container and takes this object as its
        // parent properties.
        mGroups = new RecyclingReplicatableCollection<>(scopeContainer, groupProperties, this);

        // Only the colour and editing properties are registered here; RecycleListView observes
        // group changes through the collection's own update manager.
        register(mHeaderColorProperty, mIsEditing);
    }

    @Override
    public RecycleListView initBaseView(Parent parent) {
        return new RecycleListView(parent, this);
    }

    /**
     * Otherwise the set colour is returned as an ARGB int; after the null check the value is
     * fetched again with the same updatables for the cast.
     */
    public int getHeaderColour(IUpdatables updatables) {
        // Opaque black when no header colour is set
        return (mHeaderColorProperty.getOptionalValue(updatables) == null ? -16777216 : ((Colour) mHeaderColorProperty.getOptionalValue(updatables)).getArgb());
    }

    /**
     * Returns the Property itself rather than its value, so each caller reads it with its own
     * updatables.
     */
    public Property isEditing() {
        return mIsEditing;
    }
}
