/*
 * Reads a collection view's layout, scrolling and page-indicator settings from the definition's
 * properties, each as a Property evaluated in the object's scope. It also builds the header,
 * footer and replicated groups as children, with this object as their parent. The current page
 * lives in a settable property that starts at 0, and a scroll-to-top request reaches observers
 * only through an update manager. register receives the listed properties but not the children or
 * the scroll signal, and initBaseView builds the CollectionView over this object.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.collections.view;

import cynelia.com.occasio.io.property.Property;
import cynelia.com.occasio.io.property.SettableDynamicProperty;
import cynelia.com.occasio.io.types.data.individual.Bool;
import cynelia.com.occasio.io.types.data.individual.Colour;
import cynelia.com.occasio.io.types.data.individual.Number;
import cynelia.com.occasio.io.types.data.ui.CollectionScrollMode;
import cynelia.com.occasio.io.types.data.ui.ColumnCountMode;
import cynelia.com.occasio.io.types.data.ui.ColumnDirection;
import cynelia.com.occasio.io.types.data.ui.ColumnGapMode;
import cynelia.com.occasio.io.types.data.ui.ColumnSizeMode;
import cynelia.com.occasio.io.types.data.ui.ColumnSizePriority;
import cynelia.com.occasio.io.types.data.ui.PageIndicatorStyle;
import cynelia.com.occasio.io.types.data.ui.RowGapMode;
import cynelia.com.occasio.io.types.data.ui.RowSizeMode;
import cynelia.com.occasio.javascript.action_bridges.Scroll;
import cynelia.com.occasio.scream.nodes.UpdatingType;
import cynelia.com.occasio.ui.presentation.interface_objects.IObjectProperties;
import cynelia.com.occasio.ui.presentation.interface_objects.Parent;
import cynelia.com.occasio.ui.presentation.interface_objects.replications.ReplicatableCollection;
import cynelia.com.occasio.ui.presentation.interface_objects.replications.ReplicatableCollectionProperties;
import cynelia.com.occasio.ui.presentation.interface_objects.views.IOccasioCompatibleProperties;
import cynelia.com.occasio.ui.presentation.interface_objects.views.base_views.BaseViewV2Properties;
import cynelia.com.occasio.ui.presentation.interface_objects.views.collections.group.CollectionViewGroupProperties;
import cynelia.com.occasio.ui.presentation.object_definitions.ViewObjectDefinition;
import cynelia.com.occasio.update_notifications.UpdateManager;
import cynelia.com.occasio.variables_scope.VariableScopeContainer;

/**
 * A grid of the cells of its first collection_view_group, laid out in columns along
 * "column_direction" and paged or scrolled by "scroll_mode", with an optional header and footer
 * (children tagged "header" and "footer"). The page shown is exposed as "Page".
 */
public class CollectionViewProperties extends BaseViewV2Properties<CollectionView> implements Scroll.Scrollable {
    /**
     * Each of these fields is bound to one key of the definition's properties, given in the
     * constructor, and is typed by the creator passed with it.
     */
    public final Property<ColumnDirection> mColumnDirection;
    public final Property<ColumnCountMode> mColumnCountMode;
    public final Property<Number> mColumnCount;
    public final Property<ColumnSizeMode> mColumnSizeMode;
    public final Property<Number> mColumnSize;
    public final Property<ColumnSizePriority> mColumnSizePriority;
    public final Property<ColumnGapMode> mColumnGapMode;
    public final Property<Number> mColumnGapSize;
    public final Property<Number> mColumnGapRatio;
    public final Property<Bool> mColumnOuterGaps;
    public final Property<Number> mRowCount;
    public final Property<RowSizeMode> mRowSizeMode;
    public final Property<Number> mRowSize;
    public final Property<Number> mRowSizeRatio;
    public final Property<RowGapMode> mRowGapMode;
    public final Property<Number> mRowGapSize;
    public final Property<Number> mRowGapRatio;
    public final Property<Bool> mRowOuterGaps;
    public final Property<Number> mInitialItem;
    public final Property<CollectionScrollMode> mScrollMode;
    public final Property<Bool> mAutoscollEnabled;
    public final Property<Number> mAutoscrollDuration;
    public final Property<Number> mAutoscrollDelay;
    public final Property<PageIndicatorStyle> mPageIndicatorStyle;
    public final Property<Colour> mPageIndicatorColour;
    public final Property<Colour> mPageIndicatorUnselectedColour;
    public final Property<Colour> mPageIndicatorBackgroundColour;
    /**
     * Not read from the definition: it starts at 0, can be set after construction, and is separate
     * from mInitialItem.
     */
    public final SettableDynamicProperty<Number> mPage;
    /**
     * The replicated groups, typed as CollectionViewGroupProperties and built with this object as
     * their parent.
     */
    public final ReplicatableCollection<CollectionViewGroupProperties> mChildren;
    /**
     * Found by the child tag "header", while the footer below is found by "footer".
     */
    public final IOccasioCompatibleProperties<?> mHeaderDefinition;
    public final IOccasioCompatibleProperties<?> mFooterDefinition;
    /**
     * Carries no value, only an update manager that scrollToTop fires.
     */
    public final UpdatingType mScrollToTop;

    public CollectionViewProperties(ViewObjectDefinition definition, VariableScopeContainer scope, IObjectProperties parent) {
        super(definition, scope, parent);
        // Each Property gets the scope, the creator that loads its type, the definition's property
        // JSON and its key. The colour keys use the spelling "color".
        mColumnDirection = new Property<>(scope, ColumnDirection.CREATOR, definition.getProperties(), "column_direction");
        mColumnCountMode = new Property<>(scope, ColumnCountMode.CREATOR, definition.getProperties(), "column_count_mode");
        mColumnCount = new Property<>(scope, Number.CREATOR, definition.getProperties(), "column_count");
        mColumnSizeMode = new Property<>(scope, ColumnSizeMode.CREATOR, definition.getProperties(), "column_size_mode");
        mColumnSize = new Property<>(scope, Number.CREATOR, definition.getProperties(), "column_size");
        mColumnSizePriority = new Property<>(scope, ColumnSizePriority.CREATOR, definition.getProperties(), "column_size_priority");
        mColumnGapMode = new Property<>(scope, ColumnGapMode.CREATOR, definition.getProperties(), "column_gap_mode");
        mColumnGapSize = new Property<>(scope, Number.CREATOR, definition.getProperties(), "column_gap_size");
        mColumnGapRatio = new Property<>(scope, Number.CREATOR, definition.getProperties(), "column_gap_ratio");
        mColumnOuterGaps = new Property<>(scope, Bool.CREATOR, definition.getProperties(), "column_outer_gaps");
        mRowCount = new Property<>(scope, Number.CREATOR, definition.getProperties(), "row_count");
        mRowSizeMode = new Property<>(scope, RowSizeMode.CREATOR, definition.getProperties(), "row_size_mode");
        mRowSize = new Property<>(scope, Number.CREATOR, definition.getProperties(), "row_size");
        mRowSizeRatio = new Property<>(scope, Number.CREATOR, definition.getProperties(), "row_size_ratio");
        mRowGapMode = new Property<>(scope, RowGapMode.CREATOR, definition.getProperties(), "row_gap_mode");
        mRowGapSize = new Property<>(scope, Number.CREATOR, definition.getProperties(), "row_gap_size");
        mRowGapRatio = new Property<>(scope, Number.CREATOR, definition.getProperties(), "row_gap_ratio");
        mRowOuterGaps = new Property<>(scope, Bool.CREATOR, definition.getProperties(), "row_outer_gaps");
        mInitialItem = new Property<>(scope, Number.CREATOR, definition.getProperties(), "initial_item");
        mScrollMode = new Property<>(scope, CollectionScrollMode.CREATOR, definition.getProperties(), "scroll_mode");
        mAutoscollEnabled = new Property<>(scope, Bool.CREATOR, definition.getProperties(), "autoscroll_enabled");
        mAutoscrollDuration = new Property<>(scope, Number.CREATOR, definition.getProperties(), "autoscroll_duration");
        mAutoscrollDelay = new Property<>(scope, Number.CREATOR, definition.getProperties(), "autoscroll_delay");
        mPageIndicatorStyle = new Property<>(scope, PageIndicatorStyle.CREATOR, definition.getProperties(), "page_indicator_style");
        mPageIndicatorColour = new Property<>(scope, Colour.CREATOR, definition.getProperties(), "page_indicator_color");
        mPageIndicatorUnselectedColour = new Property<>(scope, Colour.CREATOR, definition.getProperties(), "page_indicator_unselected_color");
        mPageIndicatorBackgroundColour = new Property<>(scope, Colour.CREATOR, definition.getProperties(), "page_indicator_background_color");
        // Named "Page" and starting at Number 0, and registered below with the other properties.
        mPage = new SettableDynamicProperty<>("Page", Number.CREATOR, new Number(0));

        // Header and footer are built here, with this object as parent, before register runs.
        mHeaderDefinition = definition.getChildWithTag(scope, "header", this);
        mFooterDefinition = definition.getChildWithTag(scope, "footer", this);
        // The children come from definition.getChildren(null), wrapped in a ReplicatableCollection
        // in this scope with this object as parent.
        mChildren = new ReplicatableCollection<>(scope, new ReplicatableCollectionProperties<CollectionViewGroupProperties>(definition.getChildren(null)), this);

        // The manager is a final local captured by the lambda, so every getUpdateManager call
        // returns the same instance, and observers registered on it see each trigger.
        final UpdateManager scrollToTopManager = new UpdateManager();
        mScrollToTop = () -> scrollToTopManager;

        // Only these properties are passed to register. The children, header, footer and
        // mScrollToTop are not.
        register(mColumnDirection, mColumnCountMode, mColumnCount, mColumnSizeMode, mColumnSize, mColumnSizePriority,
                mColumnGapMode, mColumnGapSize, mColumnGapRatio, mColumnOuterGaps, mRowCount, mRowSizeMode, mRowSize,
                mRowSizeRatio, mRowGapMode, mRowGapSize, mRowGapRatio, mRowOuterGaps, mInitialItem, mScrollMode,
                mAutoscollEnabled, mAutoscrollDuration, mAutoscrollDelay, mPageIndicatorStyle, mPageIndicatorColour,
                mPageIndicatorUnselectedColour, mPageIndicatorBackgroundColour, mPage);
    }

    @Override
    public void scrollToTop() {
        mScrollToTop.getUpdateManager().triggerUpdate();
    }

    @Override
    public CollectionView initBaseView(Parent parent) {
        return new CollectionView(parent, this);
    }
}
