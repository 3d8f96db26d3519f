/*
 * Hosts a bottom navigation bar whose items are built from the visible tab relations of the
 * fragment's storyboard interface, with one PushFragment per tab shown in a child fragment
 * container. onViewCreated builds the menu and the fragment map, shows the first visible tab and
 * seeds tabHistory with it. Later selections replace the container's content and update tabHistory
 * through pushTabHistory. consumeBackPress first lets the current tab pop its own stack, then
 * walks tabHistory backwards by selecting the previous tab. A layout listener hides the bar while
 * the view is much shorter than the root view, and a trace runs from onCreate to onResume.
 */
package app.tabs;

import tracing.Trace;
import tracing.TraceType;
import tracing.Tracing;

import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentContainerView;

import cynelia.com.occasio.BaseOccasioApplication;
import cynelia.com.occasio.IdResources;
import cynelia.com.occasio.ViewResourceIds;
import cynelia.com.occasio.actions.segue.SegueConnections;
import cynelia.com.occasio.io.property.AbstractApplier;
import cynelia.com.occasio.io.property.ApplierContainer;
import cynelia.com.occasio.loaders.Request;
import cynelia.com.occasio.logging.Logger;
import cynelia.com.occasio.storyboard.StoryboardInterface;
import cynelia.com.occasio.ui.PushFragment;
import cynelia.com.occasio.utils.DimensionUtils;

import app.interactive.screens.BasePushFragment;
import support.ApplierTarget;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.util.ArrayList;
import java.util.List;

import storyboard.relation.Relation2;
import storyboard.relation.TabRelation;

public class TabGroupFragment extends BasePushFragment implements ApplierTarget {

    private BottomNavigationView bottomNavigationView;
    /**
     * Maps a relation index, which is also the menu item ID, to the PushFragment created for that
     * tab. Only visible tab relations get an entry.
     */
    private SparseArray fragments = new SparseArray();
    /**
     * Holds tab item IDs as strings, in the order the tabs were visited. Entry 0 is the tab shown
     * first, and neither pushTabHistory nor consumeBackPress ever removes it.
     */
    private ArrayList tabHistory = new ArrayList();
    private Trace tracer = null;
    private FragmentContainerView fragmentContainer;
    private ApplierContainer applierContainer = new ApplierContainer();
    
    /**
     * These static accessors give the anonymous layout listener in onViewCreated access to the
     * fields.
     */
    static FragmentContainerView getFragmentContainer(TabGroupFragment tabGroupFragment) {
        return tabGroupFragment.fragmentContainer;
    }

    static BottomNavigationView getBottomNavigationView(TabGroupFragment tabGroupFragment) {
        return tabGroupFragment.bottomNavigationView;
    }

    public static Bundle createArguments(String str, int i, String str2, SegueConnections segueConnections) {
        return BasePushFragment.createArguments(str, i, str2, segueConnections);
    }

    public static TabGroupFragment newInstance(String str, int i, String str2, SegueConnections segueConnections) {
        TabGroupFragment tabInterfaceFragment = new TabGroupFragment();
        tabInterfaceFragment.setArguments(createArguments(str, i, str2, segueConnections));
        return tabInterfaceFragment;
    }

    /**
     * Looks up the fragment currently in the container by its view ID and casts it to
     * PushFragment.
     */
    public final PushFragment getCurrentFragment() {
        return (PushFragment) getChildFragmentManager().findFragmentById(IdResources.fragment_container_view);
    }

    /**
     * i indexes the full relation list, not only the visible tabs, which matches the menu item IDs
     * assigned in addMenuItems.
     */
    private StoryboardInterface getStoryboardForTab(int i) {
        Object obj = getStoryboardInterface().getRelations().get(i);
        return BaseOccasioApplication.getStoryboard().findStoryboardInterface(((Relation2) obj).getTarget());
    }

    private String getTagForTab(int i) {
        return getStoryboardTag(getStoryboardForTab(i));
    }

    private String getStoryboardTag(StoryboardInterface storyboardInterface) {
        return String.valueOf(storyboardInterface.getId());
    }

    /**
     * Returns the index of the first visible TabRelation, or null when none is visible. Each
     * visible tab gets a PushFragment in fragments and a menu item whose ID and order are its
     * index. For example, with relations [tab, hidden tab, tab], the items get IDs 0 and 2, and 0
     * is returned.
     */
    private Integer addMenuItems(List list, final Menu menu, final Resources resources) {
        Integer num = null;
        for (int i = 0; i < list.size(); i++) {
            Relation2 relation2 = (Relation2)list.get(i);
            if ((relation2 instanceof TabRelation)) {
                final TabRelation tabRelation = (TabRelation)relation2;
                if (tabRelation.isVisible())
                {
                    if (num == null) {
                        num = Integer.valueOf(i);
                    }
                    final StoryboardInterface storyboardInterface = BaseOccasioApplication.getStoryboard()
                      .findStoryboardInterface(relation2.getTarget());
                    fragments.append(
                      i, PushFragment.newInstance(getStoryboardTag(storyboardInterface), relation2.getTarget(), new SegueConnections()));
                    final MenuItem localMenuItem = menu.add(0, i, i, tabRelation.getTabTitle());
                    if (tabRelation.hasTabImage()) {
                        // The tab image loads asynchronously. The menu item already exists without
                        // an icon, onSuccess sets the icon later, and a failure only logs, leaving
                        // the item without one.
                        tabRelation.getTabImage().load(null, resources, new Request.RequestCallback<Drawable>() {

                            @Override
                            protected void onCancelled() {
                            }

                            @Override
                            public void onFailure() {
                                Log.d("TabInterfaceFragment", "onFailure");
                            }

                            @Override
                            public void onSuccess(Drawable drawable) {
                                localMenuItem.setIcon(drawable);
                            }

                        }, null);
                    }

                }
            }          
        }
        return num;
    }

    private boolean onTabSelected(MenuItem paramMenuItem)
    {
        Logger.leaveBreadcrumb("Tab Item Selected: " + paramMenuItem);
        pushTabHistory(String.valueOf(paramMenuItem.getItemId()));
        // The fragment is looked up by the item ID, and the same ID string serves as the fragment
        // tag and the back stack entry name. Returning true lets the bar show the item as
        // selected.
        getChildFragmentManager().beginTransaction().setReorderingAllowed(true).replace(IdResources.fragment_container_view, (Fragment)fragments.get(paramMenuItem.getItemId()), String.valueOf(paramMenuItem.getItemId())).addToBackStack(String.valueOf(paramMenuItem.getItemId())).commit();
        return true;
    }

    private void onTabReselected(MenuItem paramMenuItem)
    {
        Logger.leaveBreadcrumb("Tab Item Reselected: " + paramMenuItem);
        // The tag passed to popAll is the storyboard ID of the tab's target, the same tag its
        // PushFragment was created with in addMenuItems.
        PushFragment.popAll(getTagForTab(paramMenuItem.getItemId()));
    }

    @Override
    public void apply(AbstractApplier abstractApplier) {
        applierContainer.apply(abstractApplier);
    }

    @Override
    public void onCreate(Bundle paramBundle)
    {
        super.onCreate(paramBundle);
        // The trace started here is stopped in onResume, so it covers the span from creation to
        // resume.
        this.tracer = Tracing.startTrace(TraceType.FRAGMENT, "TabsFragment");
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater paramLayoutInflater, ViewGroup paramViewGroup, Bundle paramBundle) {
        return paramLayoutInflater.inflate(ViewResourceIds.fragment_tab_interface, paramViewGroup, false);
    }

    @Override
    public void onPushReady() {}

    @Override
    public void onResume()
    {
        super.onResume();
        this.tracer.stop();
    }

    /**
     * Recurses into every nested ViewGroup so that labels at any depth receive the typeface.
     */
    private void applyTypeface(ViewGroup paramViewGroup, Typeface paramTypeface)
    {
        int j = paramViewGroup.getChildCount();
        for (int i = 0;i < j;i++)
        {
            View localView = paramViewGroup.getChildAt(i);
            if ((localView instanceof ViewGroup)) {
                applyTypeface((ViewGroup)localView, paramTypeface);
            }
            if ((localView instanceof TextView)) {
                ((TextView)localView).setTypeface(paramTypeface);
            }
        }
    }

    @Override
    public void onViewCreated(View paramView, Bundle paramBundle)
    {
        super.onViewCreated(paramView, paramBundle);
        fragmentContainer = ((FragmentContainerView)paramView.findViewById(IdResources.fragment_container_view));
        bottomNavigationView = ((BottomNavigationView)paramView.findViewById(IdResources.bottom_navigation));
        // The menu items and tab fragments must exist before the first transaction, because that
        // transaction looks up the first visible tab's fragment in fragments.
        Integer localInteger = addMenuItems(getStoryboardInterface().getRelations(), bottomNavigationView.getMenu(), getResources());
        getChildFragmentManager().beginTransaction().setReorderingAllowed(true).replace(IdResources.fragment_container_view, (Fragment)fragments.get(localInteger.intValue()), String.valueOf(localInteger)).addToBackStack(String.valueOf(localInteger)).commit();
        // tabHistory is reset to just the first tab, so a recreated view does not keep entries
        // from an earlier view.
        tabHistory.clear();
        tabHistory.add(String.valueOf(localInteger));
        bottomNavigationView.setBackgroundColor(BaseOccasioApplication.getGlobalProperties().getTabBarColor());
        bottomNavigationView.setLabelVisibilityMode(1);
        bottomNavigationView.setItemIconTintList(BaseOccasioApplication.getGlobalProperties().getTabBarIconColorStateList());
        bottomNavigationView.setItemTextColor(BaseOccasioApplication.getGlobalProperties().getTabBarTitleColorStateList());
        // The listeners are attached after the initial tab is shown, so that setup does not pass
        // through onTabSelected and pushTabHistory.
        bottomNavigationView.setOnItemSelectedListener(menuItem -> onTabSelected(menuItem));
        bottomNavigationView.setOnItemReselectedListener(menuItem -> onTabReselected(menuItem));
        applyTypeface(bottomNavigationView, BaseOccasioApplication.getGlobalProperties().getTabBarFont());
        paramView.addOnLayoutChangeListener(new View.OnLayoutChangeListener()
        {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom)
            {
                // Hide the bottom bar while the view is much shorter than the root view (e.g. keyboard shown)
                int heightDiff = v.getRootView().getHeight() - v.getHeight();
                // The threshold is whatever DimensionUtils.dpToPx(200.0F) returns. If it comes to
                // 550 px, a root 2000 px tall with this view at 1100 px gives a heightDiff of 900,
                // which is above the threshold, so the bar is hidden.
                int contentViewTop = DimensionUtils.dpToPx(200.0F);
                // Acts only when the wanted state differs from the current one (8 is View.GONE, 0
                // is View.VISIBLE), so repeated layout passes neither toggle visibility nor
                // request layout again.
                if (heightDiff > contentViewTop != (getBottomNavigationView(TabGroupFragment.this).getVisibility() == 8))
                {
                    if (heightDiff > contentViewTop) {
                        getBottomNavigationView(TabGroupFragment.this).setVisibility(8);
                    } else {
                        getBottomNavigationView(TabGroupFragment.this).setVisibility(0);
                    }
                    // The container is laid out again so it can take over, or give back, the space
                    // the bar occupied.
                    getFragmentContainer(TabGroupFragment.this).requestLayout();
                }
            }
        });
    }

    @Override
    public boolean consumeBackPress()
    {
        if (fragmentContainer != null)
        {
            // The last fragment listed by the child fragment manager is taken as the current tab's
            // PushFragment.
            Object localObject = getChildFragmentManager().getFragments();
            localObject = (PushFragment)((List)localObject).get(((List)localObject).size() - 1);
            if (localObject != null)
            {
                // The tab's own push stack handles the back press first. Back moves between tabs
                // only when that stack has nothing to pop.
                if (((PushFragment)localObject).tryPop())
                {
                    return true;
                }
                if (tabHistory.size() > 1)
                {
                    // Dropping the last entry and selecting the one before it goes through the
                    // item-selected listener and onTabSelected. For example, history ["0","2"]
                    // becomes ["0"], tab 0 is selected, and pushTabHistory("0") adds nothing
                    // because the history is just that root entry.
                    tabHistory.remove(this.tabHistory.size() - 1);
                    this.bottomNavigationView.setSelectedItemId(Integer.parseInt((String)this.tabHistory.get(this.tabHistory.size() - 1)));
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Moves a tab to the end of the history. A matching entry after index 0 is removed, then the
     * tab is appended unless the history is only a root entry equal to it. Pushing "1" onto
     * ["0","1","2"] gives ["0","2","1"]. Pushing "0" onto ["0","1"] gives ["0","1","0"], because
     * index 0 is never checked for removal.
     */
    private void pushTabHistory(String paramString)
    {
        int i = 1;
        while (i < this.tabHistory.size())
        {
            if (((String)this.tabHistory.get(i)).equals(paramString)) {
                this.tabHistory.remove(i);
            }
            i += 1;
        }
        if ((this.tabHistory.size() == 1) && (((String)this.tabHistory.get(0)).equals(paramString))) {
            return;
        }
        this.tabHistory.add(paramString);
    }
    
}
