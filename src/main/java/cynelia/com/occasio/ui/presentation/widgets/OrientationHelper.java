/*
 * Wraps the androidx OrientationHelper for one scroll axis and adds the number of views per page
 * and the raw measured size along that axis. The two factories fix the axis, which sets both the
 * inner helper and the measured dimension getMeasuredSize reads.
 */
package cynelia.com.occasio.ui.presentation.widgets;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import cynelia.com.occasio.ui.presentation.interface_objects.views.collections.ColumnDirectionalSize;

/**
 * Wrapper around the RecyclerView OrientationHelper that adds views-per-page and measured size helpers.
 */
class OrientationHelper {

    private final ColumnDirectionalSize viewsPerPage;
    private final boolean verticalScrolling;
    private final androidx.recyclerview.widget.OrientationHelper orientationHelper;

    private OrientationHelper(ColumnDirectionalSize viewsPerPage, boolean verticalScrolling, androidx.recyclerview.widget.OrientationHelper orientationHelper) {
        this.viewsPerPage = viewsPerPage;
        this.verticalScrolling = verticalScrolling;
        this.orientationHelper = orientationHelper;
    }

    public static OrientationHelper createHorizontalHelper(ColumnDirectionalSize viewsPerPage, RecyclerView.LayoutManager layoutManager) {
        return new OrientationHelper(viewsPerPage, false, androidx.recyclerview.widget.OrientationHelper.createHorizontalHelper(layoutManager));
    }

    public static OrientationHelper createVerticalHelper(ColumnDirectionalSize viewsPerPage, RecyclerView.LayoutManager layoutManager) {
        return new OrientationHelper(viewsPerPage, true, androidx.recyclerview.widget.OrientationHelper.createVerticalHelper(layoutManager));
    }

    public int getViewsPerPage() {
        // Rows times columns, so a page of 2 rows by 3 columns holds 6 views.
        return viewsPerPage.getRowSize() * viewsPerPage.getColumnSize();
    }

    public int getMeasuredSize(View child) {
        // Uses the raw measured size, which leaves out item decorations and margins, unlike
        // getDecoratedMeasurement.
        return verticalScrolling ? child.getMeasuredHeight() : child.getMeasuredWidth();
    }

    public int getDecoratedEnd(View child) {
        return orientationHelper.getDecoratedEnd(child);
    }

    public int getStart(View child) {
        return orientationHelper.getDecoratedStart(child);
    }

    /**
     * Gives the same result as getDecoratedEnd(View): both return the child's end edge including
     * decorations.
     */
    public int getEnd(View child) {
        return orientationHelper.getDecoratedEnd(child);
    }

    public int getEnd() {
        // Without a child, returns the layout's end coordinate along the axis. This still includes
        // end padding, unlike getStartAfterPadding on the start side.
        return orientationHelper.getEnd();
    }

    public int getStartAfterPadding() {
        return orientationHelper.getStartAfterPadding();
    }

    public int getDecoratedMeasurement(View view) {
        return orientationHelper.getDecoratedMeasurement(view);
    }

    public int getTotalSpace() {
        // The space between start and end padding along the axis.
        return orientationHelper.getTotalSpace();
    }
}
