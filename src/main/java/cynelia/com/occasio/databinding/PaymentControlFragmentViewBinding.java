/*
 * Gives typed access to the payment control screen, whose root is a FrameLayout holding a loading
 * frame, a circular progress indicator and a linear layout. inflate builds the layout and
 * optionally adds it to a parent, then bind looks up each child by id. If a child is missing,
 * binding stops at the first missing one and throws an exception naming its resource.
 */
package cynelia.com.occasio.databinding;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cynelia.com.occasio.IdResources;
import cynelia.com.occasio.ViewResourceIds;

import com.google.android.material.progressindicator.CircularProgressIndicator;

public final class PaymentControlFragmentViewBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout rootFrameLayout;

  @NonNull
  public final FrameLayout loadingFrameLayout;

  @NonNull
  public final CircularProgressIndicator loadingProgressBar;

  @NonNull
  public final LinearLayout rootLinearLayout;

  private PaymentControlFragmentViewBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout rootFrameLayout, @NonNull FrameLayout loadingFrameLayout,
      @NonNull CircularProgressIndicator loadingProgressBar,
      @NonNull LinearLayout rootLinearLayout) {
    this.rootView = rootView;
    this.rootFrameLayout = rootFrameLayout;
    this.loadingFrameLayout = loadingFrameLayout;
    this.loadingProgressBar = loadingProgressBar;
    this.rootLinearLayout = rootLinearLayout;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Parent may be null only when attachToParent is false; with true, a null parent fails at
   * addView.
   */
  @NonNull
  public static PaymentControlFragmentViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so the root can be bound on its own; parent is used only to
    // resolve the root's layout parameters.
    View root = inflater.inflate(ViewResourceIds.payment_control_fragment_view, parent, false);
    // Adding the view here instead of letting the inflater attach keeps root as the inflated view,
    // not the parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PaymentControlFragmentViewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The root itself serves as rootFrameLayout, so a root that is not a FrameLayout throws
      // ClassCastException before any lookup.
      FrameLayout rootFrameLayout = (FrameLayout) rootView;

      // Lookups run in field order, and id always holds the child being looked for, so the error
      // names the first missing one.
      id = IdResources.payment_control_loading_frame_layout;
      FrameLayout loadingFrameLayout = ViewBindings.findChildViewById(rootView, id);
      if (loadingFrameLayout == null) {
        break missingId;
      }

      id = IdResources.payment_control_loading_progress_bar;
      CircularProgressIndicator loadingProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (loadingProgressBar == null) {
        break missingId;
      }

      id = IdResources.root_linear_layout_view;
      LinearLayout rootLinearLayout = ViewBindings.findChildViewById(rootView, id);
      if (rootLinearLayout == null) {
        break missingId;
      }

      return new PaymentControlFragmentViewBinding((FrameLayout) rootView, rootFrameLayout,
          loadingFrameLayout, loadingProgressBar, rootLinearLayout);
    }
    // Turns the failing id into its resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
