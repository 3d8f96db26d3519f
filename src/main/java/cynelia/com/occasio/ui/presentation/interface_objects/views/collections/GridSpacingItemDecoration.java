package cynelia.com.occasio.ui.presentation.interface_objects.views.collections;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import cynelia.com.occasio.io.types.data.ui.ColumnDirection;

/**
 * Spreads gaps among grid cells: inner edges get half a gap so two neighbours add up to one full
 * gap, and outer edges get a full gap or none depending on the outer-gap flags.
 */
public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {
    private final ColumnDirectionalSize viewsPerPage;
    private final ColumnDirectionalSize columnDirectionalSpacing;
    private final ColumnDirection columnDirectionMode;
    private final boolean hasHeader;
    private final boolean hasFooter;
    private final boolean columnOuterGaps;
    private final boolean rowOuterGaps;

    public GridSpacingItemDecoration(
            ColumnDirectionalSize viewsPerPage,
            ColumnDirectionalSize columnDirectionalSpacing,
            ColumnDirection columnDirectionMode,
            boolean hasHeader, boolean hasFooter, boolean columnOuterGaps, boolean rowOuterGaps) {
        this.viewsPerPage = viewsPerPage;
        this.columnDirectionalSpacing = columnDirectionalSpacing;
        this.columnDirectionMode = columnDirectionMode;
        this.hasHeader = hasHeader;
        this.hasFooter = hasFooter;
        this.columnOuterGaps = columnOuterGaps;
        this.rowOuterGaps = rowOuterGaps;
    }

    @Override
    public void getItemOffsets(
            Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int itemPosition = parent.getChildAdapterPosition(view);
        int numItems = state.getItemCount();

        boolean isHeaderCell = hasHeader && itemPosition == 0;
        // The footer is the last adapter item and is tested before the header shift below.
        boolean isFooterCell = hasFooter && (itemPosition == numItems - 1);

        // Exclude the header from itemPosition and numItems.
        if (hasHeader && !isHeaderCell) {
            // Shifting by one lets the first real item land at column 0, row 0.
            itemPosition--;
            numItems--;
        }
        int lastItemPosition = numItems - 1;

        // Column and row of the cell, unless it's the header.
        int column = -1;
        int row = -1;
        if (!isHeaderCell) {
            column = itemPosition % viewsPerPage.getColumnSize();
            // Same as integer division; with 3 per row, item 7 gives column 1, row 2.
            row = (itemPosition - (itemPosition % viewsPerPage.getColumnSize()))
                    / viewsPerPage.getColumnSize();
        }

        // A Gap on the 4 possible cell edges.
        int firstRowGapSize = 0;
        int lastRowGapSize = 0;
        int firstColumnGapSize = 0;
        int lastColumnGapSize = 0;

        // First Row Gap Size.
        if (isHeaderCell) {
            // The header's leading row edge takes a full gap only when outer row gaps are on.
            firstRowGapSize = rowOuterGaps ? columnDirectionalSpacing.getRowSize() : 0;
        } else if (row != 0) {
            firstRowGapSize = columnDirectionalSpacing.getRowSize() / 2;
        } else {
            // With a header above, row 0 leaves its leading edge bare.
            firstRowGapSize = !hasHeader && rowOuterGaps
                    ? columnDirectionalSpacing.getRowSize()
                    :  0;
        }

        // Last Row Gap Size.
        int lastRowIndex =
                (lastItemPosition - (lastItemPosition % viewsPerPage.getColumnSize()))
                        / viewsPerPage.getColumnSize();
        if (hasFooter) {
            // The footer sits one row past the last item row.
            lastRowIndex += 1;
        }
        if (isHeaderCell) {
            // The header's trailing edge always gets a full gap, whatever rowOuterGaps says.
            lastRowGapSize = columnDirectionalSpacing.getRowSize();
        } else if (
                row == lastRowIndex
                        || isFooterCell) {
            lastRowGapSize = rowOuterGaps ? columnDirectionalSpacing.getRowSize() : 0;
        } else {
            lastRowGapSize = columnDirectionalSpacing.getRowSize() / 2;
        }

        // First Column Gap Size.
        //
        // Half the column gap, unless it's a header, footer or first column cell; those get the
        // full column gap if outer column gaps are enabled.
        if (isHeaderCell
                || isFooterCell
                || column == 0) {
            firstColumnGapSize = columnOuterGaps ? columnDirectionalSpacing.getColumnSize() : 0;
        } else {
            firstColumnGapSize = columnDirectionalSpacing.getColumnSize() / 2;
        }

        // Last Column Gap Size.
        //
        // Half the column gap, unless it's a header or footer cell or its column equals
        // lastColumnIndex; those get the full column gap if outer column gaps are enabled.
        int lastColumnIndex = viewsPerPage.getColumnSize() - 1;
        if (isHeaderCell
                || isFooterCell
                || column == lastColumnIndex) {
            lastColumnGapSize = columnOuterGaps ? columnDirectionalSpacing.getColumnSize() : 0;
        } else {
            lastColumnGapSize = columnDirectionalSpacing.getColumnSize() / 2;
        }

        // Set the gaps on the correct edges based on the ColumnDirection.
        if (columnDirectionMode == ColumnDirection.Horizontal) {
            outRect.left = firstRowGapSize;
            outRect.top = firstColumnGapSize;
            outRect.right = lastRowGapSize;
            outRect.bottom = lastColumnGapSize;
        } else {
            outRect.left = firstColumnGapSize;
            outRect.top = firstRowGapSize;
            outRect.right = lastColumnGapSize;
            outRect.bottom = lastRowGapSize;
        }
    }
}
