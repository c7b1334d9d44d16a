/*
 * Binds the payments_list_cell_layout resource to four child views under a FrameLayout root. The
 * parent-taking inflate overload lets a container supply LayoutParams without attaching the view,
 * while the one-argument form uses no parent. bind checks all four ids in alphabetical order and
 * throws NullPointerException naming the first one missing, so a returned binding has every field
 * set.
 */
package driver.insoftdev.androidpassenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import driver.insoftdev.androidpassenger.R;

public final class PaymentsListCellLayoutBinding implements ViewBinding {
  /**
   * Taken from the view passed to bind after a cast to FrameLayout; any other root class fails
   * that cast.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout paymentContentView;

  @NonNull
  public final TextView paymentDescription;

  @NonNull
  public final ImageView paymentIcon;

  @NonNull
  public final TextView paymentName;

  /**
   * Called only from bind once all four views are found; paymentDescription and paymentName are
   * both TextView, so their argument order in bind must not be swapped.
   */
  private PaymentsListCellLayoutBinding(@NonNull FrameLayout rootView,
      @NonNull LinearLayout paymentContentView, @NonNull TextView paymentDescription,
      @NonNull ImageView paymentIcon, @NonNull TextView paymentName) {
    this.rootView = rootView;
    this.paymentContentView = paymentContentView;
    this.paymentDescription = paymentDescription;
    this.paymentIcon = paymentIcon;
    this.paymentName = paymentName;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PaymentsListCellLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PaymentsListCellLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates without attaching so the layout root is returned; attaching, if asked for,
    // happens next.
    View root = inflater.inflate(R.layout.payments_list_cell_layout, parent, false);
    if (attachToParent) {
      // parent must be non-null whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PaymentsListCellLayoutBinding bind(@NonNull View rootView) {
    int id;
    // A failed lookup breaks to the throw with id still naming that view. For example, a missing
    // paymentIcon skips only the paymentName lookup.
    missingId: {
      id = R.id.paymentContentView;
      LinearLayout paymentContentView = rootView.findViewById(id);
      if (paymentContentView == null) {
        break missingId;
      }

      id = R.id.paymentDescription;
      TextView paymentDescription = rootView.findViewById(id);
      if (paymentDescription == null) {
        break missingId;
      }

      id = R.id.paymentIcon;
      ImageView paymentIcon = rootView.findViewById(id);
      if (paymentIcon == null) {
        break missingId;
      }

      id = R.id.paymentName;
      TextView paymentName = rootView.findViewById(id);
      if (paymentName == null) {
        break missingId;
      }

      // Reached only when all four lookups succeeded, with arguments in constructor order.
      return new PaymentsListCellLayoutBinding((FrameLayout) rootView, paymentContentView,
          paymentDescription, paymentIcon, paymentName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The message carries the package:type/entry name of the first missing id.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
