/*
 * Shows a paged grid of collection cells in a RecyclerView. The constructor inflates one of two
 * layouts chosen by the page indicator style, wires a CollectionAdapter and a GridLayoutManager,
 * and registers appliers that read values through the passed IUpdatables: views per page, scroll
 * mode, orientation, span count with gap spacing, and page indicator state. Width and height are
 * stored in onLayout into value-comparing containers, so appliers that read them recompute columns
 * and gaps from the real size. Observers refresh the adapter when the children or cells change and
 * scroll to the start on request, and pause and resume stop and start auto scrolling.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.collections.view;

import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cynelia.com.occasio.IdResources;
import cynelia.com.occasio.ViewResourceIds;
import cynelia.com.occasio.io.property.AbstractApplier;
import cynelia.com.occasio.io.property.ApplierContainer;
import cynelia.com.occasio.io.property.SingleApplier;
import cynelia.com.occasio.io.types.data.individual.Bool;
import cynelia.com.occasio.io.types.data.individual.Number;
import cynelia.com.occasio.io.types.data.ui.CollectionScrollMode;
import cynelia.com.occasio.io.types.data.ui.ColumnDirection;
import cynelia.com.occasio.io.types.data.ui.PageIndicatorStyle;
import cynelia.com.occasio.scream.schema.Container;
import cynelia.com.occasio.ui.DelegateFragment;
import cynelia.com.occasio.ui.presentation.interface_objects.Parent;
import cynelia.com.occasio.ui.presentation.interface_objects.views.IOccasioCompatible;
import cynelia.com.occasio.ui.presentation.interface_objects.views.collections.AutoScroller;
import cynelia.com.occasio.ui.presentation.interface_objects.views.collections.CollectionAdapter;
import cynelia.com.occasio.ui.presentation.interface_objects.views.collections.ColumnDirectionalSize;
import cynelia.com.occasio.ui.presentation.interface_objects.views.collections.GridSpacingItemDecoration;
import cynelia.com.occasio.ui.presentation.interface_objects.views.collections.group.CollectionViewGroupProperties;
import cynelia.com.occasio.ui.presentation.interface_objects.widgets.RelativeLayout;
import cynelia.com.occasio.ui.presentation.widgets.ConfigurableRecyclerView;
import cynelia.com.occasio.ui.presentation.widgets.PageIndicator;
import cynelia.com.occasio.update_notifications.CoordinateFormat;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.update_notifications.Observer;
import cynelia.com.occasio.utils.DimensionUtils;
import cynelia.com.occasio.utils.Size;

import app.interactive.screens.FragmentLifecycleDefaults;

/**
 * Also a fragment lifecycle listener: it is added to the parent's interface fragment in the
 * constructor, handles pause and resume itself, and hands every other callback to
 * FragmentLifecycleDefaults.
 */
public class CollectionView extends RelativeLayout implements IOccasioCompatible, DelegateFragment.LifecycleListener {

  public static final String TAG = "CollectionView";

  /**
   * Kept for the helpers below, which read the column direction and the column and row counts
   * after construction.
   */
  private final CollectionViewProperties properties;

  /**
   * Looked up by id in the inflated layout; whichever layout is inflated must contain it, as it is
   * used at once without a null check.
   */
  private ConfigurableRecyclerView configurableRecyclerView;

  /**
   * Calls notifyDataSetChanged when either the children list or the first group's cell properties
   * change.
   */
  private final Observer cellsObserver;
  /**
   * Smoothly scrolls to position 0 whenever the scroll-to-top property updates, and does nothing
   * if no recycler view is set.
   */
  private final Observer scrollToTop = new Observer() {
    @Override
    protected void update() {
      if (configurableRecyclerView != null)
      configurableRecyclerView.smoothScrollToPosition(0);
    }
  };

  /**
   * Built from the autoscroll enabled, duration and delay properties and registered as the
   * recycler's scroll listener; onPause stops it and onResume starts it.
   */
  private final AutoScroller autoScroller;
  /**
   * Compares by value with null handling, so repeated sizes are not seen as changes. Width and
   * height start at 0 and are set from the layout in this class.
   */
  private final Container<Integer> width = new Container<Integer>(0) {
    @Override
    public boolean equals(Integer o, Integer t1) {
      return o == null && t1 == null || o != null && o.equals(t1);
    }
  };
  private final Container<Integer> height = new Container<Integer>(0) {
    @Override
    public boolean equals(Integer o, Integer t1) {
      return o == null && t1 == null || o != null && o.equals(t1);
    }
  };


  /**
   * The layout must be inflated before the recycler and the page indicator are looked up, and the
   * item count container is seeded before any applier reads it.
   */
  public CollectionView(Parent parent, CollectionViewProperties properties) {
    super(parent, properties);
    this.properties = properties;
    // The style is read once without tracking updates, so a later style change alters indicator
    // visibility and colours but never swaps the inflated layout.
    PageIndicatorStyle pageIndicatorStyle = properties.mPageIndicatorStyle.getValue();
    int layout = ViewResourceIds.paging_recycler_outside_v;
    // Only TrailingInside picks the inside layout; null, None or any other style keeps the outside
    // one.
    if (pageIndicatorStyle != null && (pageIndicatorStyle == PageIndicatorStyle.TrailingInside)) {
      layout = ViewResourceIds.paging_recycler_inside_v;
    }
    inflate(parent.getContext(), layout, this);
    CollectionAdapter collectionAdapter = new CollectionAdapter(this, properties);
    // Observable copy of the adapter item count, compared by value so an unchanged count is not
    // seen as a change; the page count applier reads it.
    final Container<Integer> adepterItemCount = new Container<Integer>(0) {
      @Override
      public boolean equals(Integer o, Integer t1) {
        return o == null && t1 == null || o != null && o.equals(t1);
      }
    };
    // Refreshed on onChanged, which notifyDataSetChanged in cellsObserver triggers.
    collectionAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
      @Override
      public void onChanged() {
        super.onChanged();

        adepterItemCount.setValue(collectionAdapter.getItemCount());
      }
    });
    adepterItemCount.setValue(collectionAdapter.getItemCount());


    configurableRecyclerView = (ConfigurableRecyclerView)findViewById(IdResources.config_recycler_v);
    configurableRecyclerView.setAdapter(collectionAdapter);
    autoScroller = new AutoScroller(configurableRecyclerView, properties.mAutoscollEnabled, properties.mAutoscrollDuration,
        properties.mAutoscrollDelay);
    configurableRecyclerView.setOnScrollListener(autoScroller);

    // Pushes the column and row counts per page, oriented by the column direction, to the
    // recycler.
    apply(new AbstractApplier() {
      @Override
      public void apply(ApplierContainer applierContainer, IUpdatables updatables) {
        configurableRecyclerView.setViewsPerPage(getViewsPerPage(updatables));
      }
    });


    ColumnDirectionalSize columnDirectionalSize;
    int columnCount;


    // First span count from untracked values: before onLayout runs, width and height are still 0,
    // and the span applier below recomputes it from tracked values.
    Size size = new Size(width.getOptionalValueIgnoringUpdates(), height.getOptionalValueIgnoringUpdates());
    columnDirectionalSize = getColumnDirectionalSize(size, CoordinateFormat.INSTANCE);
    columnCount = collectionAdapter.getColumnCount(columnDirectionalSize, CoordinateFormat.INSTANCE);
    CollectionViewGridLayoutManager gridLayoutManager = new CollectionViewGridLayoutManager(getContext(), columnCount, properties);

    SingleApplier<CollectionScrollMode> scrollMode = new SingleApplier<CollectionScrollMode>() {
      @Override
      public void apply(CollectionScrollMode collectionScrollMode) {
        configurableRecyclerView.setScrollType(collectionScrollMode);
      }
    };
    apply(properties.mScrollMode, scrollMode);

    // A Horizontal column direction gives a horizontal layout; null and every other value give
    // vertical.
    apply(new AbstractApplier() {
      @Override
      public void apply(ApplierContainer applierContainer, IUpdatables updatables) {
        if (properties.mColumnDirection.getOptionalValue(updatables) == ColumnDirection.Horizontal) {
          gridLayoutManager.setOrientation(RecyclerView.HORIZONTAL);

        } else {
          gridLayoutManager.setOrientation(RecyclerView.VERTICAL);
        }
      }
    });

    // Headers and footers take every span so they fill a whole line, other items take one; with 3
    // columns a header position returns 3 and a cell returns 1.
    gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
      @Override
      public int getSpanSize(int position) {
        return (collectionAdapter.isHeader(position) || collectionAdapter.isFooter(position)) ? gridLayoutManager.getSpanCount()  : 1;
      }
    });

    configurableRecyclerView.setLayoutManager(gridLayoutManager);


    // The initial item scroll runs once, from untracked values. Its offset is half the outer gap
    // along the scroll axis in pixels, and 0 without outer gaps: a vertical grid with column outer
    // gaps and a 16 dp column gap at density 2 gives 32 px and an offset of round(32/2) = 16.
    Number  initialItem = properties.mInitialItem.getValue();
    if (initialItem != null) {
      int gapOffset = 0;
      if (properties.mColumnDirection.getValue() == ColumnDirection.Horizontal) {
        Bool outerGaps = properties.mRowOuterGaps.getValue();
        if (outerGaps != null && outerGaps.getValue()) {
          // Horizontal grids use the adapter's row gap, computed from the size as it stands at
          // construction.
          gapOffset = Math.round(dpToPixels(collectionAdapter.getRowGapSize(getColumnDirectionalSize(new Size(width.getOptionalValueIgnoringUpdates(), height.getOptionalValueIgnoringUpdates()),
              CoordinateFormat.INSTANCE), CoordinateFormat.INSTANCE))/2f);
        }
      } else {
        Bool outerGaps = properties.mColumnOuterGaps.getValue();
        if (outerGaps != null && outerGaps.getValue()) {
          gapOffset = Math.round(dpToPixels(properties.mColumnGapSize.getValue().floatValue())/2f);
        }
      }
      final int scrollOffset = gapOffset;
      gridLayoutManager.scrollToPositionWithOffset(initialItem.intValue(), scrollOffset);
    }

    // Recomputes the span count and spacing from the tracked size and properties, so a new layout
    // size or a changed count or gap reruns it.
    apply(new AbstractApplier() {
      @Override
      public void apply(ApplierContainer applierContainer, IUpdatables updatables) {
        ColumnDirectionalSize  columnDirectionalSize;
        columnDirectionalSize = getColumnDirectionalSize(new Size(width.getOptionalValue(updatables), height.getOptionalValue(updatables)), updatables);
        int columnCount = collectionAdapter.getColumnCount(columnDirectionalSize, updatables);

        gridLayoutManager.setSpanCount(columnCount);

        for (int index=0;index<configurableRecyclerView.getItemDecorationCount();index++) {
          configurableRecyclerView.removeItemDecorationAt(index);
        }

        // The column gap goes through DimensionUtils.toPixels, while the row gap is used as the
        // adapter returns it.
        int columnGapSize = DimensionUtils.toPixels(collectionAdapter.getColumnProperties(columnDirectionalSize, updatables).getColumnGapSize());
        int rowGapSize = collectionAdapter.getRowGapSize(columnDirectionalSize, updatables);
        ColumnDirection columnDirection = properties.mColumnDirection.getOptionalValue(updatables);
        // The variable is reused here to carry the column and row gap sizes, not the view size.
        columnDirectionalSize = new ColumnDirectionalSize(columnGapSize, rowGapSize, columnDirection);

        // Both flags are unboxed with getValue below, so each must resolve to a non-null Bool
        // whenever this runs.
        Bool columnOuterGaps = properties.mColumnOuterGaps.getOptionalValue(updatables);
        Bool rowOuterGaps = properties.mRowOuterGaps.getOptionalValue(updatables);
        // One GridSpacingItemDecoration is added per run, built from views per page, pixel gaps,
        // direction, header and footer presence and both outer-gap flags.
        configurableRecyclerView.addItemDecoration(new GridSpacingItemDecoration(getViewsPerPage(updatables), columnDirectionalSize,
            columnDirection, collectionAdapter.hasHeader(), collectionAdapter.hasFooter(), columnOuterGaps.getValue(),
            rowOuterGaps.getValue()));
      }
    });


    // Looked up in the inflated layout; the applier below sets its visibility, page count and
    // colours.
    final PageIndicator mCirclePageIndicator = (PageIndicator)findViewById(IdResources.page_indicator);
    apply(new AbstractApplier() {
      @Override
      public void apply(ApplierContainer applierContainer, IUpdatables updatables) {

        final PageIndicatorStyle currentStyle = properties.mPageIndicatorStyle.getOptionalValue(updatables);
        // Publishes the current position, rounded, as the page before the listener is replaced; a
        // position of 1.6 becomes page 2.
        properties.mPage.setValue(new Number(Math.round(configurableRecyclerView.getCurrentPosition())));
        // With style None the indicator is gone and the listener only updates the page property;
        // any other style also moves the indicator and registers nested appliers for page count
        // and colours.
        if (currentStyle == PageIndicatorStyle.None) {
          mCirclePageIndicator.setVisibility(GONE);
          configurableRecyclerView.setOnPageChangedListener(new ConfigurableRecyclerView.OnPageChangedListener() {
            @Override
            public void pageShowing(float v) {
              properties.mPage.setValue(new Number(Math.round(v)));
            }
          });
        } else {
          mCirclePageIndicator.setVisibility(VISIBLE);
          mCirclePageIndicator.setCurrentPage(configurableRecyclerView.getCurrentPosition());
          configurableRecyclerView.setOnPageChangedListener(new ConfigurableRecyclerView.OnPageChangedListener() {
            @Override
            public void pageShowing(float v) {
              properties.mPage.setValue(new Number(Math.round(v)));
              mCirclePageIndicator.setCurrentPage(v);
            }
          });
          applierContainer.apply(new AbstractApplier() {
            @Override
            public void apply(ApplierContainer applierContainer, IUpdatables updatables) {
              ColumnDirectionalSize  viewsPerPage = getViewsPerPage(updatables);
              // Views per page is columns times rows, so 2 columns by 3 rows gives 6, and 14 items
              // are then passed to getPageCount as (14, 6).
              int viewPerPage = viewsPerPage.getColumnSize() * viewsPerPage.getRowSize();
              int noOfPages = DimensionUtils.getPageCount(adepterItemCount.getOptionalValue(updatables), viewPerPage);
              mCirclePageIndicator.setPageCount(noOfPages);
              // The inside indicator is hidden when there is only a single page; the style is the one the layout was inflated with.
              if (noOfPages <= 1 && pageIndicatorStyle != null && pageIndicatorStyle == PageIndicatorStyle.TrailingInside) {
                mCirclePageIndicator.setVisibility(GONE);
              } else {
                mCirclePageIndicator.setVisibility(VISIBLE);
              }
            }
          });
          applierContainer.apply(new AbstractApplier() {
            // Returns null when no background colour is set, and setColours gets that null as is.
            private Integer getBackgroundColour(IUpdatables updatables) {
              if (properties.mPageIndicatorBackgroundColour.getOptionalValue(updatables) == null) {
                return  null;
              }
              return properties.mPageIndicatorBackgroundColour.getOptionalValue(updatables).getArgb();
            }

            // Falls back to 0 when no selected colour is set, unlike the other two getters, which
            // return null.
            private int getScrollIndicatorColour(IUpdatables updatables) {
              if (properties.mPageIndicatorColour.getOptionalValue(updatables) == null) {
                return 0;
              }
              return properties.mPageIndicatorColour.getOptionalValue(updatables).getArgb();
            }

            private Integer getScrollIndicatorUnselectedColour(IUpdatables updatables) {
              if (properties.mPageIndicatorUnselectedColour.getOptionalValue(updatables) == null){
                return  null;
              }
              return properties.mPageIndicatorUnselectedColour.getOptionalValue(updatables).getArgb();
            }

            @Override
            public void apply(ApplierContainer applierContainer, IUpdatables updatables) {
              Integer backgroundColour = getBackgroundColour(updatables);
              // Uses the style captured at construction, so the 8 dp bottom margin, converted to
              // pixels with the other margins kept, is set only in the inside layout and only when
              // a background colour is set.
              if (pageIndicatorStyle == PageIndicatorStyle.TrailingInside && backgroundColour != null) {
                android.widget.RelativeLayout.LayoutParams layoutParams = (android.widget.RelativeLayout.LayoutParams)mCirclePageIndicator.getLayoutParams();
                layoutParams.setMargins(layoutParams.leftMargin, layoutParams.topMargin, layoutParams.rightMargin, DimensionUtils.toPixels(8f));
              }
              mCirclePageIndicator.setColours(getScrollIndicatorColour(updatables), getScrollIndicatorUnselectedColour(updatables),
                  backgroundColour);
            }
          });
        }
      }
    });
    // Registers for fragment lifecycle callbacks so that onPause and onResume control auto
    // scrolling.
    parent.getInterfaceFragment().addListener(this);
    cellsObserver = new Observer() {
      @Override
      public void update() {
        // The adapter is notified only while the view has a parent; otherwise the change is logged
        // and skipped.
        if (getParent() != null) {
          collectionAdapter.notifyDataSetChanged();
        } else {
          Log.e(TAG, "cellsObserver getParent == null!");
        }
      }
    };

    // The same observer watches the children list and the cell collection of the child at index 0,
    // which must hold CollectionViewGroupProperties or the cast fails.
    properties.mChildren.getUpdateManager().addObserver(cellsObserver);
    CollectionViewGroupProperties collectionViewGroupProperties =
        (CollectionViewGroupProperties)properties.mChildren.viewHolderAtIndex(0).properties();
    collectionViewGroupProperties.cellProperties.getUpdateManager().addObserver(cellsObserver);
    properties.mScrollToTop.getUpdateManager().addObserver(scrollToTop);
  }

  /**
   * Converts dp to pixels with the display density; 10 dp at density 3 gives 30 px.
   */
  private float dpToPixels(float dp) {
    return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
  }

  /**
   * Pairs a size in pixels with the column direction read through the given updatables.
   */
  private ColumnDirectionalSize getColumnDirectionalSize(Size size, IUpdatables attributes) {
    ColumnDirection columnDirection = properties.mColumnDirection.getOptionalValue(attributes);
    return new ColumnDirectionalSize(size, columnDirection);
  }

  /**
   * Column and row counts per page plus the column direction, read through the given updatables;
   * also feeds the indicator page count and the spacing decoration.
   */
  public ColumnDirectionalSize getViewsPerPage(IUpdatables attributes) {
    return new ColumnDirectionalSize(properties.mColumnCount, properties.mRowCount, properties.mColumnDirection, attributes);
  }


  /**
   * Lifecycle callbacks other than pause and resume go to FragmentLifecycleDefaults with this
   * view.
   */
  @Override
  public void onAttach() {
    FragmentLifecycleDefaults.onAttach(this);
  }

  @Override
  public void onCreate(Bundle bundle) {
    FragmentLifecycleDefaults.onCreate(this, bundle);
  }

  @Override
  public void onDestroy() {
    FragmentLifecycleDefaults.onDestroy(this);
  }

  @Override
  public void onDetach() {
    FragmentLifecycleDefaults.onDetach(this);
  }

  /**
   * Records the laid-out width and height in pixels after the children are placed, which feeds the
   * span and gap applier.
   */
  @Override
  protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
    super.onLayout(changed, left, top, right, bottom);
    width.setValue(right - left);
    height.setValue(bottom - top);
  }

  @Override
  public void onLowMemory() {
    FragmentLifecycleDefaults.onLowMemory(this);
  }

  /**
   * Forces both dimensions to EXACTLY at the offered size, whatever the parent's mode, so an
   * AT_MOST 500 spec is measured as exactly 500.
   */
  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    int width = MeasureSpec.getSize(widthMeasureSpec);
    int height = MeasureSpec.getSize(heightMeasureSpec);
    widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
    heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
  }

  /**
   * Stops auto scrolling while paused; onResume starts it again.
   */
  @Override
  public void onPause() {
    autoScroller.stopAutoScroll();
  }

  @Override
  public void onResume() {
    autoScroller.startAutoScroll();
  }

  @Override
  public void onSaveInstanceState(Bundle bundle) {
    FragmentLifecycleDefaults.onSaveInstanceState(this, bundle);
  }

  @Override
  public void onStart() {
    FragmentLifecycleDefaults.onStart(this);
  }

  @Override
  public void onStop() {
    FragmentLifecycleDefaults.onStop(this);
  }

}
