/*
 * Feeds a RecyclerView from a CollectionViewProperties definition: the first child group's cell
 * properties supply the item count, view types and cell holders, with an optional header before
 * the cells and an optional footer after them, each built once from its own definition. Adapter
 * positions are shifted past the header before any call into the cell properties, and
 * getItemViewType records the last position it was asked about so onCreateViewHolder can hand a
 * position to the cell factory. The rest works out grid geometry: column size, count and gap come
 * from one of two calculations picked by column size priority, row size and row gap build on
 * those, and every created cell gets an architect that asks this math for its width and height.
 * Column math runs on the extent after DimensionUtils.toSpace, and results are turned back with
 * toPixels where pixels are returned.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.collections;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import cynelia.com.occasio.io.types.data.ui.ColumnSizeMode;
import cynelia.com.occasio.ui.presentation.interface_objects.IObjectProperties;
import cynelia.com.occasio.ui.presentation.interface_objects.Parent;
import cynelia.com.occasio.ui.presentation.interface_objects.replications.creation.ReplicatableObject;
import cynelia.com.occasio.ui.presentation.interface_objects.views.IOccasioCompatible;
import cynelia.com.occasio.ui.presentation.interface_objects.views.collections.cell.CollectionViewCell;
import cynelia.com.occasio.ui.presentation.interface_objects.views.collections.cell.CollectionViewCellProperties;
import cynelia.com.occasio.ui.presentation.interface_objects.views.collections.group.CollectionViewGroupProperties;
import cynelia.com.occasio.ui.presentation.interface_objects.views.collections.view.CollectionViewProperties;
import cynelia.com.occasio.ui.presentation.interface_objects.widgets.mask.IOccasioArchitect;
import cynelia.com.occasio.update_notifications.CoordinateFormat;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.utils.DimensionUtils;
import cynelia.com.occasio.utils.Size;

public class CollectionAdapter extends RecyclerView.Adapter {

    /**
     * Definition that every count, size, gap and mode below is read from, each through
     * getOptionalValue with the IUpdatables passed in.
     */
    private final CollectionViewProperties mProperties;
    /**
     * Parent handed to every init call: header, footer and each cell view.
     */
    private final Parent parent;
    /**
     * Built once in the constructor and null without a header definition; the one view instance is
     * moved into whichever header holder is created.
     */
    private final IOccasioCompatible mHeader;
    private final IOccasioCompatible mFooter;
    /**
     * Position from the latest getItemViewType call, consumed and reset to null by the next cell
     * creation; it need not be the position being created, since getItemViewType can be queried
     * for other positions in between.
     */
    private Integer lastPositionGuess = null;

    /**
     * Negative so they stay apart from cell view types; a cell type of -1 or -2 from the cell
     * properties would be taken for header or footer in onCreateViewHolder.
     */
    private static final int ITEM_VIEW_TYPE_HEADER = -1;
    private static final int ITEM_VIEW_TYPE_FOOTER = -2;

    public static abstract class ViewHolder extends RecyclerView.ViewHolder {

        /**
         * Private, so only the three nested kinds can exist; root is the item view RecyclerView
         * lays out.
         */
        private ViewHolder(final FrameLayout root) {
            super(root);
        }

        /**
         * Receives a position already shifted past the header by the adapter.
         */
        public abstract void onBindViewHolder(int position);

        private static class Cell extends ViewHolder {

            private final CollectionViewProperties collectionViewProperties;
            /**
             * Cell-level holder from the cell properties; it created the cell view and binds data
             * into it.
             */
            private final ReplicatableObject.ViewHolder<CollectionViewCellProperties> collectionViewCellProperties;

            @Override
            public void onBindViewHolder(int position) {
                // Looked up on every bind: the first child group holds the cell properties, and
                // their getCorrectPosition applies a second mapping on top of the adapter's header
                // shift before binding.
                ReplicatableObject.ViewHolder<CollectionViewGroupProperties> collectionViewGroupProperties = collectionViewProperties.mChildren.viewHolderAtIndex(0);
                position = collectionViewGroupProperties.properties().cellProperties.getCorrectPosition(position);
                collectionViewCellProperties.bind(position);

            }

            /**
             * The CollectionViewCell is itself the holder's root, which compiles only because it
             * is a FrameLayout.
             */
            private Cell(final CollectionViewCell view, final CollectionViewProperties collectionViewProperties, final ReplicatableObject.ViewHolder<CollectionViewCellProperties> collectionViewCellProperties) {
                super(view);
                this.collectionViewProperties = collectionViewProperties;
                this.collectionViewCellProperties = collectionViewCellProperties;
            }

        }

        private static class Header extends ViewHolder {

            private Header(final IOccasioCompatible header, final FrameLayout root, final CollectionViewProperties properties) {
                super(root);

                root.removeAllViews();

                // An Android view can have only one parent and addView throws
                // IllegalStateException otherwise, so the single header view is pulled out of the
                // frame that held it; the cast expects that earlier parent to be a FrameLayout.
                if (header.getAsAndroidView().getParent() != null) {
                    ((FrameLayout) header.getAsAndroidView().getParent()).removeView(header.getAsAndroidView());
                }

                root.addView(header.getAsAndroidView());
            }

            /**
             * Header content is built once in the constructor, so nothing depends on the position.
             */
            @Override
            public void onBindViewHolder(int position) {
                // This is supposed to be empty
            }
        }

        private static class Footer extends ViewHolder {

            private Footer(final IOccasioCompatible footer, final FrameLayout root, final CollectionViewProperties properties) {
                super(root);

                root.removeAllViews();

                // Same single-parent rule as the header: the one footer view is detached from its
                // previous FrameLayout before being added here.
                if (footer.getAsAndroidView().getParent() != null) {
                    ((FrameLayout) footer.getAsAndroidView().getParent()).removeView(footer.getAsAndroidView());
                }

                root.addView(footer.getAsAndroidView());
            }

            @Override
            public void onBindViewHolder(int position) {
                // This is supposed to be empty
            }
        }
    }

    /**
     * Header and footer are created eagerly, once per adapter; the casts throw ClassCastException
     * if init returns something that is not IOccasioCompatible.
     */
    public CollectionAdapter(final Parent parent, final CollectionViewProperties mProperties) {
        this.parent = parent;

        IObjectProperties mHeaderDefinitionProperties =  mProperties.mHeaderDefinition;
        IOccasioCompatible mHeader = null;

        if (mHeaderDefinitionProperties != null) {
            mHeader = (IOccasioCompatible) mHeaderDefinitionProperties.init(parent);
        }
        this.mHeader = mHeader;

        IObjectProperties mFooterDefinitionProperties =  mProperties.mFooterDefinition;
        IOccasioCompatible mFooter = null;

        if (mFooterDefinitionProperties != null) {
            mFooter = (IOccasioCompatible) mFooterDefinitionProperties.init(parent);
        }
        this.mFooter = mFooter;

        this.mProperties = mProperties;
    }

    /**
     * Cell size in pixels: column extent from getColumnSize, row extent from getRowSize, paired
     * with the current column direction so the caller can read width and height.
     */
    private ColumnDirectionalSize getCollectionViewCellSize(final ColumnDirectionalSize size, IUpdatables coordinateFormat) {
        return new ColumnDirectionalSize(getColumnSize(size, coordinateFormat),
                getRowSize(size, coordinateFormat),

                mProperties.mColumnDirection.getOptionalValue(coordinateFormat)
        );
    }

    /**
     * Turns a plain width/height Size into column/row form for the configured column direction,
     * the step before cell sizing.
     */
    private ColumnDirectionalSize getColumnDirectionalSize(final Size size, IUpdatables coordinateFormat) {
        return new ColumnDirectionalSize(size, mProperties.mColumnDirection.getOptionalValue(coordinateFormat));
    }

    /**
     * Fixed and Minimum take the column size from the layout math and convert it with toPixels;
     * Fill splits the pixel column extent directly among the configured count.
     */
    private int getColumnSize(final ColumnDirectionalSize size, IUpdatables coordinateFormat) {

        switch (mProperties.mColumnSizeMode.getOptionalValue(coordinateFormat)) {
            case Fixed:
            case Minimum:
                return DimensionUtils.toPixels(
                        calculateLayoutProperties(size, coordinateFormat)
                                .getColumnSize()
                );
            case Fill:

                int columnCount = mProperties.mColumnCount.getOptionalValue(coordinateFormat).intValue();
                // Outer gaps add one gap at each edge (count+1), otherwise there are count-1;
                // clamped at 0 so a count of 0 gives no negative spacing. Example: 1000 px extent,
                // spacing 10, 3 columns, no outer gaps: 2 gaps, 20 px, so divideEvenly splits 980
                // px over 3 columns.
                int totalSpacing = getSpacing(size, coordinateFormat) * (!mProperties.mColumnOuterGaps.getValue().getValue() ? Math.max(0, columnCount - 1) : Math.max(0, columnCount + 1));

                return DimensionUtils.divideEvenly(size.getColumnSize() - totalSpacing, columnCount);
        }

        // Returned when the column size mode is neither Fixed, Minimum nor Fill.
        return -2;
    }

    /**
     * Column size comes from getColumnProperties and row size from the row size mode; an unknown
     * row mode gives row size 0.
     */
    private ColumnDirectionalSize calculateLayoutProperties(final ColumnDirectionalSize size, IUpdatables coordinateFormat) {

        final ColumnProperties columnProperties = getColumnProperties(size, coordinateFormat);

        final int rowSize;

        switch (mProperties.mRowSizeMode.getOptionalValue(coordinateFormat)) {
            case Fixed:
                rowSize = mProperties.mRowSize.getOptionalValue(coordinateFormat).intValue();
                break;
            case Ratio:
                // Example: column size 100 and ratio 1.5 give rows of 150.
                rowSize = Math.round(columnProperties.getColumnSize() * mProperties.mRowSizeRatio.getOptionalValue(coordinateFormat).floatValue());
                break;
            case Page:

                final int rowCount = mProperties.mRowCount.getOptionalValue(coordinateFormat).intValue();

                final int rowGapCount;
                if (mProperties.mRowOuterGaps.getOptionalValue(coordinateFormat).getValue()) {
                    rowGapCount = rowCount + 1;
                } else {
                    rowGapCount = rowCount - 1;
                }

                // Page mode fits rowCount rows into the row extent. Example: extent 1000, gap 20,
                // 4 rows without outer gaps: 3 gaps, (1000 - 60) / 4 = 235. A rowCount of 0 throws
                // ArithmeticException.
                rowSize = (size.getRowSize() - getRowGapSize(size, coordinateFormat) * rowGapCount) / rowCount;

                break;
            default:
                rowSize = 0;

        }

        return new ColumnDirectionalSize(columnProperties.getColumnSize(), rowSize, mProperties.mColumnDirection.getOptionalValue(coordinateFormat));
    }

    /**
     * Fixed and Ratio convert the row size from calculateLayoutProperties with toPixels; any other
     * mode divides the pixel row extent by rowCount, though the layout calculation still runs
     * first.
     */
    private int getRowSize(final ColumnDirectionalSize size, IUpdatables coordinateFormat) {

        final ColumnDirectionalSize layoutSize = calculateLayoutProperties(size, coordinateFormat);

        switch (mProperties.mRowSizeMode.getOptionalValue(coordinateFormat)) {
            case Fixed:
            case Ratio:
                return DimensionUtils.toPixels(layoutSize.getRowSize());
            default:

                int rowCount = mProperties.mRowCount.getOptionalValue(coordinateFormat).intValue();
                // With outer row gaps there are rowCount+1 gaps, otherwise rowCount-1.
                int totalSpacing = getRowGapSize(size, coordinateFormat) * (mProperties.mRowOuterGaps.getOptionalValue(coordinateFormat).getValue() ? Math.max(0, rowCount + 1) : Math.max(0, rowCount - 1));

                return DimensionUtils.divideEvenly(size.getRowSize() - totalSpacing, rowCount);
        }
    }

    /**
     * Size-priority path: starts from the configured column size, widens it to fill the extent in
     * Minimum mode, then derives column count and gap. availableSize is the column extent after
     * toSpace.
     */
    private ColumnProperties calculateColumnPropertiesWithFixedColumnSize(final int availableSize, IUpdatables coordinateFormat) {

        int columnSize =  mProperties.mColumnSize.getOptionalValue(coordinateFormat).intValue();

        if (mProperties.mColumnSizeMode.getOptionalValue(coordinateFormat) == ColumnSizeMode.Minimum) {

            final int totalColumnSize = columnSize + mProperties.mColumnGapSize.getOptionalValue(coordinateFormat).intValue();

            final int adjustedAvailableSize;
            final int modifiedColumnDivisions;
            if (mProperties.mColumnOuterGaps.getOptionalValue(coordinateFormat).getValue()) {
                adjustedAvailableSize = availableSize - mProperties.mColumnGapSize.getOptionalValue(coordinateFormat).intValue();
                modifiedColumnDivisions = 1;
            } else {
                adjustedAvailableSize = availableSize + mProperties.mColumnGapSize.getOptionalValue(coordinateFormat).intValue();
                modifiedColumnDivisions = -1;
            }

            // With n columns and no outer gaps, n*size + (n-1)*gap <= available is the same as
            // n*(size+gap) <= available + gap; outer gaps subtract one gap instead. Example:
            // available 400, size 100, gap 20, no outer gaps: 420 / 120 = 3 columns.
            final int columnCount = (int) Math.floor(adjustedAvailableSize / totalColumnSize);
            // Leftover space widens the columns while gaps keep their size. Continuing: (400 -
            // 2*20) / 3 = 120. If available is smaller than one column plus gap, the count is 0
            // and this division throws ArithmeticException.
            columnSize = (int) Math.floor((availableSize - (columnCount + modifiedColumnDivisions) * mProperties.mColumnGapSize.getOptionalValue(coordinateFormat).intValue()) / columnCount);
        }

        final int adjustedAvailableSize;

        final int columnCount;
        // Count mode Fixed takes the configured count; Fill fits as many columns of the possibly
        // widened size as the gaps allow; an unknown mode yields 0.
        switch (mProperties.mColumnCountMode.getOptionalValue(coordinateFormat)) {
            case Fixed:
                columnCount = mProperties.mColumnCount.getOptionalValue(coordinateFormat).intValue();
                break;
            case Fill:
                final int columnGapSize;

                switch (mProperties.mColumnGapMode.getOptionalValue(coordinateFormat)) {
                    case Fixed:
                    case Minimum:
                        columnGapSize = mProperties.mColumnGapSize.getOptionalValue(coordinateFormat).intValue();
                        break;
                    case Fill:
                        // Fill gap mode budgets each gap as wide as a column for this fit.
                        columnGapSize = columnSize;
                        break;
                    default:
                        columnGapSize = 0;
                }

                final int totalColumnSize = columnSize + columnGapSize;

                if (mProperties.mColumnOuterGaps.getOptionalValue(coordinateFormat).getValue()) {
                    adjustedAvailableSize = availableSize - columnGapSize;
                } else {
                    adjustedAvailableSize = availableSize + columnGapSize;
                }

                // Example: available 400, column 120, gap 20, no outer gaps: 420 / 140 = 3.
                columnCount = (int) Math.floor(adjustedAvailableSize / totalColumnSize);
                break;
            default:
                columnCount = 0;
        }

        int columnGapSize = 0;

        final int columnGapCount;
        if (mProperties.mColumnOuterGaps.getOptionalValue(coordinateFormat).getValue()) {
            columnGapCount = columnCount + 1;
        } else {
            columnGapCount = columnCount - 1;
        }

        // Gap Fixed uses the configured gap; Minimum with Fill count hands the leftover width
        // evenly to the gaps; any other gap mode, Fill included, leaves 0 on this path.
        switch (mProperties.mColumnGapMode.getOptionalValue(coordinateFormat)) {
            case Fixed:
                columnGapSize = mProperties.mColumnGapSize.getOptionalValue(coordinateFormat).intValue();
                break;
            case Minimum:
                switch (mProperties.mColumnCountMode.getOptionalValue(coordinateFormat)) {
                    case Fixed:
                        columnGapSize = mProperties.mColumnGapSize.getOptionalValue(coordinateFormat).intValue();
                        break;
                    case Fill:
                        // Example: available 400, 3 columns of 120, 2 gaps: (400 - 360) / 2 = 20.
                        // One column without outer gaps gives 0 gaps and the division throws
                        // ArithmeticException.
                        columnGapSize = (availableSize - (columnCount * columnSize)) / columnGapCount;
                        break;
                }
                break;
        }

        return new ColumnProperties(
                columnSize,
                columnCount,
                columnGapSize,
                columnGapCount
        );
    }

    /**
     * Count-priority path: column size comes from the size mode (Fixed configured, Fill divides
     * the extent among the configured count, anything else 0), then count and gap follow as on the
     * size path, except Fill gap mode also spreads the leftover width.
     */
    private ColumnProperties calculateColumnPropertiesWithFixedColumnCount(final int availableSize, IUpdatables coordinateFormat) {

        final int adjustedAvailableSize;

        final int columnSize;

        switch (mProperties.mColumnSizeMode.getOptionalValue(coordinateFormat)) {
            case Fixed:
                columnSize = mProperties.mColumnSize.getOptionalValue(coordinateFormat).intValue();
                break;
            case Fill:

                final int columnCount = mProperties.mColumnCount.getOptionalValue(coordinateFormat).intValue();

                final int columnGapCount;
                if (mProperties.mColumnOuterGaps.getOptionalValue(coordinateFormat).getValue()) {
                    columnGapCount = columnCount + 1;
                } else {
                    columnGapCount = columnCount - 1;
                }

                switch (mProperties.mColumnGapMode.getOptionalValue(coordinateFormat)) {
                    case Fixed:
                    case Minimum:
                        // Example: available 400, 3 columns, no outer gaps, gap 20: (400 - 2*20) /
                        // 3 = 120.
                        columnSize = (availableSize - (columnGapCount * mProperties.mColumnGapSize.getOptionalValue(coordinateFormat).intValue())) / columnCount;
                        break;
                    case Fill:
                        // Fill gap mode gives each gap mColumnGapRatio times a column's width.
                        columnSize = (int) (availableSize / (columnCount + (columnGapCount * mProperties.mColumnGapRatio.getOptionalValue(coordinateFormat).floatValue())));
                        break;
                    default:
                        columnSize = 0;

                }
                break;
            default:
                columnSize = 0;
        }

        final int columnCount;
        switch (mProperties.mColumnCountMode.getOptionalValue(coordinateFormat)) {
            case Fixed:
                columnCount = mProperties.mColumnCount.getOptionalValue(coordinateFormat).intValue();
                break;
            case Fill:

                final int columnGapSize;

                switch (mProperties.mColumnGapMode.getOptionalValue(coordinateFormat)) {
                    case Fixed:
                    case Minimum:
                        columnGapSize = mProperties.mColumnGapSize.getOptionalValue(coordinateFormat).intValue();
                        break;
                    case Fill:
                        columnGapSize = columnSize;
                        break;
                    default:
                        columnGapSize = 0;
                }

                final int totalColumnSize = columnSize + columnGapSize;

                if (mProperties.mColumnOuterGaps.getOptionalValue(coordinateFormat).getValue()) {
                    adjustedAvailableSize = availableSize - columnGapSize;
                } else {
                    adjustedAvailableSize = availableSize + columnGapSize;
                }

                // Example: available 400, column 120, gap 20, no outer gaps: 420 / 140 = 3.
                columnCount = (int) Math.floor(adjustedAvailableSize / totalColumnSize);
                break;
            default:
                columnCount = 0;
        }

        final int columnGapCount;
        if (mProperties.mColumnOuterGaps.getOptionalValue(coordinateFormat).getValue()) {
            columnGapCount = columnCount + 1;
        } else {
            columnGapCount = columnCount - 1;
        }

        final int columnGapSize;

        switch (mProperties.mColumnGapMode.getOptionalValue(coordinateFormat)) {
            case Fixed:
                columnGapSize = mProperties.mColumnGapSize.getOptionalValue(coordinateFormat).intValue();
                break;
            case Minimum:
                switch (mProperties.mColumnCountMode.getOptionalValue(coordinateFormat)) {
                    case Fixed:
                        columnGapSize = mProperties.mColumnGapSize.getOptionalValue(coordinateFormat).intValue();
                        break;
                    case Fill:
                        columnGapSize = (availableSize - (columnCount * columnSize)) / columnGapCount;
                        break;
                    default:
                        columnGapSize = 0;
                }
            break;
            case Fill:
                // Fill gap mode lets the gaps take whatever the columns leave. Example: 3 columns
                // of 100 in 400 with 2 gaps gives 50 each, the same as ratio 0.5 above.
                columnGapSize = (availableSize - (columnCount * columnSize)) / columnGapCount;
                break;
            default:
                columnGapSize = 0;
        }

        return new ColumnProperties(
                columnSize,
                columnCount,
                columnGapSize,
                columnGapCount
        );
    }

    public int getColumnCount(final ColumnDirectionalSize size, IUpdatables coordinateFormat) {
        return getColumnProperties(size, coordinateFormat).getColumnCount();
    }

    /**
     * Priority Size picks the size path and every other value the count path; both receive the
     * column extent after toSpace, so the returned sizes and gaps are in those units, not pixels.
     */
    public ColumnProperties getColumnProperties(final ColumnDirectionalSize size, IUpdatables coordinateFormat) {

        switch (mProperties.mColumnSizePriority.getOptionalValue(coordinateFormat)) {
            case Size:

                return calculateColumnPropertiesWithFixedColumnSize(
                        DimensionUtils.toSpace(
                                size.getColumnSize()
                        ),
                        coordinateFormat
                );
            default:

                return calculateColumnPropertiesWithFixedColumnCount(
                        DimensionUtils.toSpace(
                                size.getColumnSize()
                        ),
                        coordinateFormat
                );
        }
    }

    /**
     * Returns pixels: Fixed converts the configured row gap; Ratio scales the column gap by
     * mRowGapRatio before converting, so a column gap of 20 and ratio 0.5 become toPixels(10);
     * other modes give 0.
     */
    public int getRowGapSize(final ColumnDirectionalSize size, IUpdatables coordinateFormat) {

        switch (mProperties.mRowGapMode.getOptionalValue(coordinateFormat)) {
            case Fixed:
                return DimensionUtils.toPixels(mProperties.mRowGapSize.getOptionalValue(coordinateFormat).floatValue());
            case Ratio:
                return DimensionUtils.toPixels(getColumnProperties(size, coordinateFormat).getColumnGapSize() * mProperties.mRowGapRatio.getOptionalValue(coordinateFormat).floatValue());
            default:
                return 0;
        }
    }

    /**
     * Column gap converted to pixels; getColumnSize uses it as the inter-column spacing in Fill
     * mode.
     */
    public int getSpacing(final ColumnDirectionalSize size, IUpdatables coordinateFormat) {
        return DimensionUtils.toPixels(
                getColumnProperties(size, coordinateFormat).getColumnGapSize()
        );
    }

    public boolean hasHeader() {
        return mHeader != null;
    }

    public boolean hasFooter() {
        return mFooter != null;
    }

    @Override
    public int getItemCount() {
        // Without children the adapter is empty, header and footer included. Otherwise the count
        // is the first group's cells plus one each for header and footer. Example: 10 cells with
        // both gives 12, header at 0 and footer at 11.
        if (mProperties.mChildren != null) {
            final ReplicatableObject.ViewHolder<CollectionViewGroupProperties> properties = mProperties.mChildren.viewHolderAtIndex(0);
            return properties.properties().cellProperties.getNumberOfItems() +
                    (hasHeader() ? 1 : 0) + (hasFooter() ? 1 : 0);
        }

        return 0;
    }

    @Override
    public int getItemViewType(int position) {

        // Stored before the header and footer checks; creating a header or footer neither reads
        // nor clears it.
        lastPositionGuess = position;

        if (isHeader(position)) {
            return ITEM_VIEW_TYPE_HEADER;
        } else if (isFooter(position)) {
            return ITEM_VIEW_TYPE_FOOTER;
        }

        ReplicatableObject.ViewHolder<CollectionViewGroupProperties> groupViewHolder = mProperties.mChildren.viewHolderAtIndex(0);
        // Cell types come from the first group's cell properties at the header-shifted position.
        return groupViewHolder.properties().cellProperties.getItemViewType(getCorrectPosition(position));
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        if (viewType == ITEM_VIEW_TYPE_HEADER) {
            FrameLayout layout = new FrameLayout(parent.getContext());

            // MATCH_PARENT is given as the column extent and WRAP_CONTENT as the row extent, with
            // the column direction deciding through ColumnDirectionalSize which becomes width and
            // which height.
            Size size = new ColumnDirectionalSize(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    mProperties.mColumnDirection.getOptionalValue(CoordinateFormat.INSTANCE));

            layout.setLayoutParams(new RecyclerView.LayoutParams(size.getWidth(), size.getHeight()));
            return new ViewHolder.Header(mHeader, layout, mProperties);
        } else if (viewType == ITEM_VIEW_TYPE_FOOTER) {
            FrameLayout layout = new FrameLayout(parent.getContext());

            Size size = new ColumnDirectionalSize(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    mProperties.mColumnDirection.getOptionalValue(CoordinateFormat.INSTANCE));

            layout.setLayoutParams(new RecyclerView.LayoutParams(size.getWidth(), size.getHeight()));
            return new ViewHolder.Footer(mFooter, layout, mProperties);
        }
        // Architect given to each cell: on derive it reads the current width and height of the
        // given view's parent, turns them into column/row form and runs them through
        // getCollectionViewCellSize, so the cell follows that parent's size at the moment of the
        // call; the offsets are not used.
        final IOccasioArchitect architect = new IOccasioArchitect() {

            @Override
            public Derivation derive(final View view, int xOffset, int yOffset) {
                final View cellView = ((View) view.getParent());

                Size size = new Size(
                        cellView.getWidth(),
                        cellView.getHeight());

                ColumnDirectionalSize directionalSize = getColumnDirectionalSize(size, CoordinateFormat.INSTANCE);

                Size cellSize = getCollectionViewCellSize(directionalSize, CoordinateFormat.INSTANCE);

                return new Derivation(cellSize.getWidth(), cellSize.getHeight());
            }
        };

        ReplicatableObject.ViewHolder<CollectionViewGroupProperties> groupViewHolder = mProperties.mChildren.viewHolderAtIndex(0);
        ReplicatableObject.ViewHolder<CollectionViewCellProperties> cellProperties;

        // When getItemViewType ran first, the cell factory gets a position as well as the type;
        // clearing the guess stops a later creation from reusing it, and without one the type-only
        // factory is used and a warning logged.
        if (lastPositionGuess != null) {
            cellProperties = groupViewHolder.properties().cellProperties.createViewHolderForType(viewType, getCorrectPosition(lastPositionGuess));
            lastPositionGuess = null;
        } else {
            cellProperties =  groupViewHolder.properties().cellProperties.createViewHolderForType(viewType);
            Log.w("CollectionAdapter", "No last position guess");
        }

        // Built with the adapter's Parent field, not the ViewGroup parameter of the same name that
        // shadows it here.
        final CollectionViewCell itemView = (CollectionViewCell) cellProperties.properties().init(this.parent);

        // Fills its slot both ways; the actual cell size comes from the architect set below.
        itemView.setLayoutParams(
                new RecyclerView.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                )
        );

        itemView.setOccasioArchitect(architect);

        return new ViewHolder.Cell(itemView, mProperties, cellProperties);
    }

    /**
     * With a header every position above 0 moves down by one, and position 0, the header slot,
     * stays 0 instead of becoming -1. Example: header present, 5 becomes 4; no header, 5 stays 5.
     * The footer sits after the cells, so it needs no shift.
     */
    private int getCorrectPosition(int position) {

        // If header is shown, make sure necessary position correction was made.
        if (hasHeader() && position == 0) {
            return position;
        } else if (hasHeader()) {
            return position-1;
        }
        return position;
    }

    public boolean isHeader(final int position) {
        return hasHeader() && position == 0;
    }

    public boolean isFooter(final int position) {
        // The footer is the last adapter position, 11 in the 12-item example above.
        return hasFooter() && position == getItemCount()-1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every holder comes from onCreateViewHolder, which returns only this adapter's ViewHolder
        // kinds, so the cast holds.
        onBindViewHolder((ViewHolder) holder, position);
    }

    public void onBindViewHolder(final ViewHolder holder, int position) {
        // The header shift is applied here once; Cell then adds the cell properties' own
        // correction, while Header and Footer ignore the position.
        holder.onBindViewHolder(getCorrectPosition(position));
    }
}
