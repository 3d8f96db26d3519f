/*
 * A RecyclerView that can snap by page and report paging to two listeners. setViewsPerPage creates
 * the PaginatedSnapHelper, and setScrollType decides whether it is attached. A scroll listener
 * registered at construction turns each scroll into a page index for the page listener. When
 * scrolling stops, it tells the scroll listener whether the movement came from the user. The
 * mWasAutoPaged flag links these: autoScrollToPosition sets it and any touch clears it.
 */
package cynelia.com.occasio.ui.presentation.widgets;

import android.content.Context;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cynelia.com.occasio.io.types.data.ui.CollectionScrollMode;
import cynelia.com.occasio.ui.presentation.interface_objects.views.collections.ColumnDirectionalSize;

public final class ConfigurableRecyclerView extends ThresholdRecyclerView {

    public interface OnPageChangedListener {
        void pageShowing(float page);
    }

    public interface OnScrollListener {
        void pageScrolled(boolean wasUserScroll);
    }

    private static final String TAG = "ConfigurableRecyclerV";

    private CollectionScrollMode mScrollMode;
    private PaginatedSnapHelper mPaginatedSnapHelper;
    private OnPageChangedListener mOnPageChangedListener;
    private OnScrollListener mOnScrollListener;
    /**
     * True from a programmatic scroll until the next touch event; read when scrolling goes idle.
     */
    private boolean mWasAutoPaged = false;

    public ConfigurableRecyclerView(Context context) {
        super(context);
        init();
    }

    public ConfigurableRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ConfigurableRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Uses the snap helper created in setViewsPerPage, so that call must come before
                // the list scrolls.
                float position = mPaginatedSnapHelper.findPageIndex(recyclerView.getLayoutManager());
                // The float page index is compared against NO_POSITION (-1), so the helper's
                // not-found result skips the callback.
                if (mOnPageChangedListener != null && position != RecyclerView.NO_POSITION) {
                    mOnPageChangedListener.pageShowing(position);
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE && mOnScrollListener != null) {
                    // Reports a user scroll unless an automatic scroll ran and no touch has
                    // arrived since. For example, autoScrollToPosition(3) followed by an idle
                    // state with no touch reports false.
                    mOnScrollListener.pageScrolled(!mWasAutoPaged);
                }
            }
        });
    }

    public void setOnPageChangedListener(OnPageChangedListener onPageChangedListener) {
        mOnPageChangedListener = onPageChangedListener;
    }

    public void setOnScrollListener(OnScrollListener onScrollListener) {
        mOnScrollListener = onScrollListener;
    }

    private void initPagination(){
        // Snapping is attached for paginated scroll modes and detached when no scroll mode is set.
        if( mPaginatedSnapHelper != null ){
            // Continuous mode leaves the helper's attachment unchanged, so switching from a
            // paginated mode to Continuous keeps snapping attached until the scroll type is set to
            // null.
            if(mScrollMode != null && mScrollMode != CollectionScrollMode.Continuous) {
                mPaginatedSnapHelper.attachToRecyclerView(this);
            } else if (mScrollMode == null) {
                mPaginatedSnapHelper.attachToRecyclerView(null);
            }
        }
    }

    public void setScrollType(CollectionScrollMode scrollMode) {
        mScrollMode = scrollMode;
        initPagination();
    }

    /**
     * The old helper is detached before it is replaced, so only one helper stays attached. The new
     * one is attached again only if the current scroll type calls for it.
     */
    public void setViewsPerPage(ColumnDirectionalSize viewsPerPage) {
        if (mPaginatedSnapHelper != null) {
            mPaginatedSnapHelper.attachToRecyclerView(null);
        }
        mPaginatedSnapHelper = new PaginatedSnapHelper(viewsPerPage);
        initPagination();
    }

    public int getCurrentPosition(){
        LinearLayoutManager llm;
        // GridLayoutManager extends LinearLayoutManager, so grids also take this branch; any other
        // manager gets NO_POSITION.
        if(getLayoutManager() instanceof LinearLayoutManager){
            llm = (LinearLayoutManager) getLayoutManager();
        } else {
            //We cant get the first completely visible position for non linear layout managers.
            return NO_POSITION;
        }

        return llm.findFirstCompletelyVisibleItemPosition();
    }
    
   public void autoScrollToPosition(int position){
       smoothScrollToPosition(position);
       // Set after starting the smooth scroll. The idle callback comes later, so it still sees
       // true.
       mWasAutoPaged = true;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        super.onRestoreInstanceState(null);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Any touch, including a tap that does not scroll, marks the next idle state as
        // user-driven.
        mWasAutoPaged = false;
        return super.dispatchTouchEvent(ev);
    }
}
