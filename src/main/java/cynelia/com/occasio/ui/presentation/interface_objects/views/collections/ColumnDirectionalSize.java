/*
 * A width and height paired with a ColumnDirection, so callers can ask for the column-axis and
 * row-axis lengths instead of the screen axes. Vertical maps columns to width; any other direction
 * maps columns to height.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.collections;

import cynelia.com.occasio.io.property.Property;
import cynelia.com.occasio.io.types.data.ui.ColumnDirection;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.utils.AbstractSize;
import cynelia.com.occasio.utils.Size;

public class ColumnDirectionalSize extends AbstractSize {
    private final ColumnDirection columnDirectionMode;

    public ColumnDirectionalSize(Size s, ColumnDirection cdm) {
        super(s);
        columnDirectionMode = cdm;
    }

    /**
     * A non-Vertical direction swaps the axes. For example, (100, 200, Horizontal) stores width
     * 200 and height 100, so getColumnSize still returns 100. The Size constructor above does not
     * swap.
     */
    public ColumnDirectionalSize(int width, int height, ColumnDirection cdm) {
        super(
                cdm == ColumnDirection.Vertical ? width : height,
                cdm == ColumnDirection.Vertical ? height : width);
        columnDirectionMode = cdm;
    }

    /**
     * Null width or height values become 0. A null direction is treated as non-Vertical by the
     * getters.
     */
    public ColumnDirectionalSize(Property width, Property height, Property cdm, IUpdatables u) {
        this(
                width.getOptionalValue(u) == null ? 0
                        : ((cynelia.com.occasio.io.types.data.individual.Number) width.getOptionalValue(u))
                        .intValue(),
                height.getOptionalValue(u) == null ? 0
                        : ((cynelia.com.occasio.io.types.data.individual.Number) height.getOptionalValue(u))
                        .intValue(),
                (ColumnDirection) cdm.getOptionalValue(u));
    }

    public ColumnDirection getColumnDirection() {
        return columnDirectionMode;
    }

    public int getColumnSize() {
        return columnDirectionMode == ColumnDirection.Vertical
                ? getWidth()
                : getHeight();
    }

    public int getRowSize() {
        return columnDirectionMode == ColumnDirection.Vertical
                ? getHeight()
                : getWidth();
    }

    @Override
    public ColumnDirectionalSize construct(int width, int height) {
        // Goes through the Size constructor, so the new width and height are stored as given, with
        // no swap.
        return new ColumnDirectionalSize(new Size(width, height), columnDirectionMode);
    }
}
