/*
 * Concrete binding for the main activity layout. The public constructor walks the inflated tree
 * once through ViewDataBinding.mapBindings, which collects the views into a twelve-slot array
 * whose indices come from the static ID table. The private constructor then casts each slot into
 * the matching field of ActivityMainBinding. The layout binds no variables or observable fields,
 * so mDirtyFlags only records whether a rebind is pending. invalidateAll raises the flag and
 * schedules a rebind, executeBindings clears it, and hasPendingBindings reports it.
 */
package vet.inpulse.incardio.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentContainerView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.leinardi.android.speeddial.SpeedDialOverlayLayout;
import com.leinardi.android.speeddial.SpeedDialView;

import vet.inpulse.incardio.R;
import vet.inpulse.incardio.utils.MySwipeRefreshLayout;

public class ActivityMainBindingImpl extends ActivityMainBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps each view ID to its slot in the bindings array. Slot 0 is the root DrawerLayout, which
     * is not listed in this table.
     */
    private static final SparseIntArray sViewsWithIds;
    /**
     * A nonzero value means a rebind is pending. The constructor starts it at -1, and
     * invalidateAll then sets it to 1.
     */
    private long mDirtyFlags;

    @Override
    public void executeBindings() {
        synchronized (this) {
            this.mDirtyFlags = 0L;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any nonzero value counts as pending, including the -1 set during construction.
            if (this.mDirtyFlags == 0) {
                return false;
            }
            return true;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 1L;
        }
        // The flag is raised before the rebind is requested, so the scheduled executeBindings
        // always finds it set.
        requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        return true;
    }

    public ActivityMainBindingImpl(DataBindingComponent bindingComponent, View root) {
        // 12 is the number of slots: the root plus the eleven IDs in sViewsWithIds. sIncludes is
        // null, so no included layouts are mapped.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }

    private ActivityMainBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Each index must match the table. For example, R.id.swipe_refresh is put at 1, so
        // bindings[1] becomes swipeRefresh. If either side were reordered, a view would be cast to
        // the wrong type or land in the wrong field.
        super(bindingComponent, root, 0, (AppBarLayout) bindings[4], (CollapsingToolbarLayout) bindings[5], (CoordinatorLayout) bindings[2], (DrawerLayout) bindings[0], (FragmentContainerView) bindings[3], (NavigationView) bindings[11], (SpeedDialOverlayLayout) bindings[9], (SpeedDialView) bindings[10], (MySwipeRefreshLayout) bindings[1], (LinearProgressIndicator) bindings[7], (TextView) bindings[8], (MaterialToolbar) bindings[6]);
        this.mDirtyFlags = -1L;
        // The root's tag is cleared once mapping is done. setRootTag then attaches this binding to
        // the root view.
        this.drawerLayout.setTag(null);
        setRootTag(root);
        // Forces one initial pass, so hasPendingBindings stays true until the first
        // executeBindings runs.
        invalidateAll();
    }

    static {
        SparseIntArray sparseIntArray = new SparseIntArray();
        sViewsWithIds = sparseIntArray;
        sparseIntArray.put(R.id.swipe_refresh, 1);
        sparseIntArray.put(R.id.coordinator_layout, 2);
        sparseIntArray.put(R.id.fragment_container, 3);
        sparseIntArray.put(R.id.app_bar, 4);
        sparseIntArray.put(R.id.collapsing_toolbar, 5);
        sparseIntArray.put(R.id.toolbar, 6);
        sparseIntArray.put(R.id.sync_progress, 7);
        sparseIntArray.put(R.id.sync_status, 8);
        sparseIntArray.put(R.id.overlay, 9);
        sparseIntArray.put(R.id.speed_dial, 10);
        sparseIntArray.put(R.id.navigation_view, 11);
    }
}
