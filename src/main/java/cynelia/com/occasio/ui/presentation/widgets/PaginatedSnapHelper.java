/*
 * Snaps a RecyclerView to whole pages of items rather than to single items, on whichever axis the
 * layout manager scrolls. Each query first builds a map from page index to one attached child: the
 * child whose estimated page center lies nearest the container center. findSnapView and
 * findTargetSnapPosition pick the nearest entry in that map. findPageIndex blends the nearest
 * pages on either side into a fractional index. The last page is aligned to the end of the
 * dataset, so it can share items with the page before it, and the per-axis helpers are cached
 * until a different layout manager is passed in.
 */
package cynelia.com.occasio.ui.presentation.widgets;

import android.graphics.PointF;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.RecyclerView.LayoutManager;
import androidx.recyclerview.widget.SnapHelper;

import cynelia.com.occasio.ui.presentation.interface_objects.views.collections.ColumnDirectionalSize;

import java.util.HashMap;
import java.util.Map;

public class PaginatedSnapHelper extends SnapHelper {

    private static final String TAG = "PaginatedSnapHelper";
    private static final boolean DEBUG_LOGGING = false;

    private OrientationHelperWrapper mVerticalHelper;
    private OrientationHelperWrapper mHorizontalHelper;

    /**
     * Marks a page edge that could not be measured in distanceToCenter, and "no target" from
     * findTargetSnapPosition.
     */
    private static final int POINT_NOT_FOUND = -1;

    /**
     * Passed to every OrientationHelper this class builds; the per-page item count is then read
     * back through helper.getViewsPerPage().
     */
    private final ColumnDirectionalSize viewsPerPage;

    public PaginatedSnapHelper(ColumnDirectionalSize viewsPerPage) {
        this.viewsPerPage = viewsPerPage;
    }

    /**
     * Helper that calculates a page's index based on the number of views per page,
     * the position of the views and the length of the dataset.
     *
     * @param position The actual view's position.
     * @param viewsPerPage The number of views per page.
     * @param datasetSize The length of the dataset.
     * @return The page position that matches the given view's position.
     */
    public static int calculatePagePosition(int position, int viewsPerPage, int datasetSize) {
        // With 10 items and 3 per page the last page starts at 7, so position 8 gives 1 and
        // position 5 gives 5 % 3 = 2.
        int finalPageStartPosition = datasetSize - viewsPerPage;
        if (position >= finalPageStartPosition) {
            return position - finalPageStartPosition;
        } else {
            return position % viewsPerPage;
        }
    }

    /**
     * Finds the on-screen edges of the page holding targetView and returns how far that page's
     * midpoint is from the container center; a positive value means the page sits past the center.
     */
    private int distanceToCenter(LayoutManager layoutManager, View targetView, OrientationHelper helper) {
        int position = layoutManager.getPosition(targetView);
        int pagePosition = calculatePagePosition(position, helper.getViewsPerPage(), layoutManager.getItemCount());
        int containerCenter = getContainerCenter(layoutManager, helper);
        // The min keeps the last page flush with the dataset end: with 10 items and 3 per page,
        // position 8 gives min(7, 7) = 7 and position 5 gives min(3, 7) = 3.
        int pageStart = Math.min(position - pagePosition, layoutManager.getItemCount() - helper.getViewsPerPage());
        View pageStartPos =
                (pageStart == position) ? targetView :
                        layoutManager.findViewByPosition(pageStart);
        // The first view of the page can be off screen or not laid out, in which case its edge is
        // marked as unknown and estimated below.
        int pageStartValue = (pageStartPos == null) ? POINT_NOT_FOUND : helper.getStart(pageStartPos);

        int pageEnd = pageStart + helper.getViewsPerPage() - 1;
        View pageEndPos = pageEnd == position ? targetView : layoutManager.findViewByPosition(pageEnd);

        int pageEndValue;

        if (pageEndPos != null) {
            pageEndValue = helper.getEnd(pageEndPos);
        } else {
            int lastPosition = layoutManager.getItemCount() - 1;
            View lastPositionPos =
                    (lastPosition == position) ? targetView :
                            layoutManager.findViewByPosition(pageEnd);
            if (lastPositionPos != null) {
                if (lastPosition % helper.getViewsPerPage() != 0) {
                    pageEndValue = helper.getDecoratedMeasurement(lastPositionPos);
                } else {
                    pageEndValue = helper.getEnd(lastPositionPos);
                }
            } else {
                pageEndValue = POINT_NOT_FOUND;
            }
        }
        // Whichever edge is missing is estimated from the other one by one full container length.
        // If both are missing, the two edges are set equal, so the page center collapses onto that
        // single value.
        if (pageStartValue == POINT_NOT_FOUND && pageEndValue == POINT_NOT_FOUND) {
            Log.w(TAG, "Unable to estimate distance to center");
            pageEndValue = pageStartValue;
        } else if (pageStartValue == POINT_NOT_FOUND) {
            pageStartValue = pageEndValue - helper.getTotalSpace();
        } else if (pageEndValue == POINT_NOT_FOUND) {
            pageEndValue = pageStartValue + helper.getTotalSpace();
        }
        // This is half of the page extent, not the full size; adding it to the start edge gives
        // the page midpoint.
        int pageSize = (pageEndValue - pageStartValue) / 2;
        int viewCenter = pageStartValue + pageSize;
        return viewCenter - containerCenter;
    }

    /**
     * Returns the child standing for the page nearest the container center. On equal distances,
     * the entry met first in HashMap iteration wins, because the comparison is strict; it returns
     * null when there is no helper or no attached child.
     */
    private static View findCenterView(LayoutManager layoutManager, OrientationHelper helper) {
        HashMap<Integer, PageDistance> pageDistances = findPageDistances(layoutManager, helper);
        if (pageDistances == null) {
            return null;
        }
        int minAbsDistance = Integer.MAX_VALUE;
        View closestView = null;
        for (PageDistance pageDist : pageDistances.values()) {
            if (PageDistance.getAbsDistance(pageDist) < minAbsDistance) {
                minAbsDistance = PageDistance.getAbsDistance(pageDist);
                closestView = PageDistance.getView(pageDist);
            }
        }
        return closestView;
    }

    /**
     * Walks every attached child and keys it by page index, keeping per page only the child with
     * the smallest absolute distance to the container center.
     */
    private static HashMap<Integer, PageDistance> findPageDistances(final LayoutManager layoutManager, OrientationHelper helper) {
        if (helper == null) {
            return null;
        }
        int childCount = layoutManager.getChildCount();
        if (childCount == 0) {
            return null;
        }
        int containerCenter = getContainerCenter(layoutManager, helper);
        HashMap<Integer, PageDistance> pageDistanceHashMap = new HashMap<>();

        for (int i = 0; i < childCount; i++) {
            View pageView = layoutManager.getChildAt(i);
            int position = layoutManager.getPosition(pageView);
            int pagePosition = calculatePagePosition(position, helper.getViewsPerPage(), layoutManager.getItemCount());

            // Estimates the page center from a single child, assuming all items on the page are
            // the same size. With 3 per page, a child at page offset 0 uses start + 1.5 widths,
            // and one at offset 2 uses start − 0.5 widths.
            float adjustment = (helper.getViewsPerPage() / 2.0f) - pagePosition;
            int itemCenter = helper.getStart(pageView) + Math.round(helper.getDecoratedMeasurement(pageView) * adjustment);

            int distance = itemCenter - containerCenter;
            int absDistance = Math.abs(distance);

            // Children on the end-aligned last page are counted as the final item so they share
            // one key. With 10 items and 3 per page, positions 7–9 map to page 9 / 3 = 3, while
            // position 6 stays on page 2.
            int truePosition = position < layoutManager.getItemCount() - helper.getViewsPerPage()? position: layoutManager.getItemCount() - 1;
            int pageIndex = truePosition / helper.getViewsPerPage();
            boolean pageExists = pageDistanceHashMap.containsKey(pageIndex);
            if (!pageExists || PageDistance.getAbsDistance(pageDistanceHashMap.get(pageIndex)) > absDistance) {
                // forward records whether this page center lies past the container center, which
                // findPageIndex uses to split pages into the two sides.
                pageDistanceHashMap.put(pageIndex, new PageDistance(pageView, absDistance, itemCenter > containerCenter));
            }
        }

        return pageDistanceHashMap;
    }

    /**
     * With clipToPadding the center is taken inside the padding; otherwise it is half of the
     * helper's end value.
     */
    private static int getContainerCenter(LayoutManager layoutManager, OrientationHelper helper) {
        if (layoutManager.getClipToPadding()) {
            return helper.getStartAfterPadding() + helper.getTotalSpace() / 2;
        } else {
            return helper.getEnd() / 2;
        }
    }

    /**
     * The wrapper remembers which layout manager the helper was built for, so a new helper is made
     * whenever a different manager instance is passed.
     */
    private OrientationHelper getHorizontalHelper(LayoutManager layoutManager) {
        if (mHorizontalHelper == null || OrientationHelperWrapper.getLayoutManager(mHorizontalHelper) != layoutManager) {
            mHorizontalHelper = OrientationHelperWrapper.forHorizontal(viewsPerPage, layoutManager);
        }
        return OrientationHelperWrapper.getOrientationHelper(mHorizontalHelper);
    }

    private OrientationHelper getVerticalHelper(LayoutManager layoutManager) {
        if (mVerticalHelper == null || OrientationHelperWrapper.getLayoutManager(mVerticalHelper) != layoutManager) {
            mVerticalHelper = OrientationHelperWrapper.forVertical(viewsPerPage, layoutManager);
        }
        return OrientationHelperWrapper.getOrientationHelper(mVerticalHelper);
    }

    @Override
    public int[] calculateDistanceToFinalSnap(LayoutManager layoutManager, View targetView) {
        int[] out = new int[2];

        if (layoutManager.canScrollHorizontally()) {
            out[0] = distanceToCenter(layoutManager, targetView, getHorizontalHelper(layoutManager));
        } else {
            out[0] = 0;
        }

        if (layoutManager.canScrollVertically()) {
            out[1] = distanceToCenter(layoutManager, targetView, getVerticalHelper(layoutManager));
        } else {
            out[1] = 0;
        }

        return out;
    }

    /**
     * Always measures along the horizontal axis and returns 0 when there are no children. The
     * result is a fractional page position: with page 2 ahead at distance 100 and page 1 behind at
     * distance 300, it gives 2 + (1 − 2) × 100 / 400 = 1.75.
     */
    public float findPageIndex(LayoutManager layoutManager) {
        OrientationHelper orienHelper = getHorizontalHelper(layoutManager);
        HashMap<Integer, PageDistance> pages = findPageDistances(layoutManager, orienHelper);
        if (pages == null) {
            return 0.0f;
        }
        int foundRightTotal = Integer.MAX_VALUE;
        int leftPage = 0;
        int foundLeftTotal = Integer.MAX_VALUE;
        int rightPage = 0;
        for ( Map.Entry<Integer, PageDistance> pageEntry : pages.entrySet()) {
            int page = pageEntry.getKey();
            PageDistance pageDistance = pageEntry.getValue();


            // leftPage collects the nearest page whose center lies ahead and rightPage the nearest
            // one behind; a side with no page keeps a total of Integer.MAX_VALUE, pulling the
            // result onto the other side's page.
            if (PageDistance.isForward(pageDistance) && PageDistance.getAbsDistance(pageDistance) < foundRightTotal) {
                foundRightTotal = PageDistance.getAbsDistance(pageDistance);
                leftPage = page;
            } else if (!PageDistance.isForward(pageDistance) && PageDistance.getAbsDistance(pageDistance) < foundLeftTotal) {
                foundLeftTotal = PageDistance.getAbsDistance(pageDistance);
                rightPage = page;
            }
        }
        // Widening one operand to long keeps the sum from overflowing when either total is still
        // Integer.MAX_VALUE.
        float pageIndex = (float) leftPage + ((float) (rightPage - leftPage)) * ((float) foundRightTotal / (foundRightTotal + (long) foundLeftTotal));
        return pageIndex;
    }

    @Override
    public View findSnapView(LayoutManager layoutManager) {
        if (layoutManager.canScrollVertically()) {
            return findCenterView(layoutManager, getVerticalHelper(layoutManager));
        } else if (layoutManager.canScrollHorizontally()) {
            return findCenterView(layoutManager, getHorizontalHelper(layoutManager));
        }
        return null;
    }

    @Override
    public int findTargetSnapPosition(LayoutManager layoutManager, int velocityX, int velocityY) {
        final int itemCount = layoutManager.getItemCount();
        if (itemCount == 0) {
            return POINT_NOT_FOUND;
        }
        OrientationHelper orientationHelper = null;
        if (layoutManager.canScrollVertically()) {
            orientationHelper = getVerticalHelper(layoutManager);
        } else if (layoutManager.canScrollHorizontally()) {
            orientationHelper = getHorizontalHelper(layoutManager);
        }
        if (orientationHelper == null) {
            return POINT_NOT_FOUND;
        }
        View currentView = findCenterView(layoutManager, orientationHelper);
        if (currentView == null) {
            return POINT_NOT_FOUND;
        }

        int position = layoutManager.getPosition(currentView);
        if (position == POINT_NOT_FOUND) {
            return POINT_NOT_FOUND;
        }
        // The fling axis prefers horizontal, while the helper above prefers vertical.
        boolean forward = layoutManager.canScrollHorizontally() ? velocityX > 0 : velocityY > 0;
        boolean reverseLayout = false;

        if (layoutManager instanceof RecyclerView.SmoothScroller.ScrollVectorProvider) {
            RecyclerView.SmoothScroller.ScrollVectorProvider vectorProvider = (RecyclerView.SmoothScroller.ScrollVectorProvider) layoutManager;
            PointF vectorForEnd = vectorProvider.computeScrollVectorForPosition(itemCount - 1);
            // A layout is taken as reversed when scrolling toward the last item would move in a
            // negative direction on either axis, and that flips the meaning of a positive
            // velocity.
            reverseLayout = vectorForEnd != null && (vectorForEnd.x < 0 || vectorForEnd.y < 0);
        }
        // Same end alignment as distanceToCenter: with 10 items and 3 per page, position 8 gives
        // min(6, 7) = 6.
        int firstPagePosition = Math.min(position - (position % orientationHelper.getViewsPerPage()), layoutManager.getItemCount() - orientationHelper.getViewsPerPage());
        int lastPagePosition = Math.min(firstPagePosition + orientationHelper.getViewsPerPage() - 1, layoutManager.getItemCount() - 1);

        if (reverseLayout ? !forward : forward) {
            return lastPagePosition + 1;
        } else {
            return firstPagePosition - 1;
        }
    }

    /**
     * Pairs a helper with the layout manager it was created for, which is the identity that the
     * cache in getHorizontalHelper and getVerticalHelper compares against.
     */
    private static class OrientationHelperWrapper {
        private final OrientationHelper orientationHelper;
        private final LayoutManager layoutManager;
        private OrientationHelperWrapper(OrientationHelper orientationHelper, LayoutManager layoutManager) {
            this.orientationHelper = orientationHelper;
            this.layoutManager = layoutManager;
        }

        static LayoutManager getLayoutManager(OrientationHelperWrapper orientationHelperWrapper) {
            return orientationHelperWrapper.layoutManager;
        }

        static OrientationHelper getOrientationHelper(OrientationHelperWrapper orientationHelperWrapper) {
            return orientationHelperWrapper.orientationHelper;
        }

        static OrientationHelperWrapper forHorizontal(ColumnDirectionalSize viewsPerPage, LayoutManager layoutManager) {
            return createHorizontalHelperWrapped(viewsPerPage, layoutManager);
        }

        private static OrientationHelperWrapper createHorizontalHelperWrapped(ColumnDirectionalSize viewsPerPage, LayoutManager layoutManager) {
            return new OrientationHelperWrapper(OrientationHelper.createHorizontalHelper(viewsPerPage, layoutManager), layoutManager);
        }

        private static OrientationHelperWrapper createVerticalHelperWrapped(ColumnDirectionalSize viewsPerPage, LayoutManager layoutManager) {
            return new OrientationHelperWrapper(OrientationHelper.createVerticalHelper(viewsPerPage, layoutManager), layoutManager);
        }

        static OrientationHelperWrapper forVertical(ColumnDirectionalSize viewsPerPage, LayoutManager layoutManager) {
            return createVerticalHelperWrapped(viewsPerPage, layoutManager);
        }

    }

    /**
     * One map entry per page: the chosen child, its absolute distance from the container center,
     * and whether its page center lies past that center.
     */
    private static class PageDistance {
        private final View view;
        private final int absDistance;
        private final boolean forward;

        static int getAbsDistance(PageDistance pageDistance) {
            return pageDistance.absDistance;
        }

        static boolean isForward(PageDistance pageDistance) {
            return pageDistance.forward;
        }

        static View getView(PageDistance pageDistance) {
            return pageDistance.view;
        }

        private PageDistance(View view, int absDistance, boolean forward) {
            this.view = view;
            this.absDistance = absDistance;
            this.forward = forward;
        }
    }


}
