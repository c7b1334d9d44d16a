/*
 * Binds the credit_card_list_layout layout, whose LinearLayout root holds a ListView and a
 * SimpleTopBar. inflate feeds bind the freshly inflated root, and bind looks up both views by id,
 * throwing a NullPointerException that names the first id returning null.
 */
package driver.insoftdev.androidpassenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import driver.insoftdev.androidpassenger.R;
import driver.insoftdev.androidpassenger.userInterface.views.SimpleTopBar;

public final class CreditCardListLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Setting an adapter on this ListView is left to callers; this class only holds the reference.
   */
  @NonNull
  public final ListView paymentsListView;

  @NonNull
  public final SimpleTopBar topBar;

  private CreditCardListLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull ListView paymentsListView, @NonNull SimpleTopBar topBar) {
    this.rootView = rootView;
    this.paymentsListView = paymentsListView;
    this.topBar = topBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CreditCardListLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CreditCardListLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToRoot false so the returned view is this layout's root rather than
    // parent, which bind needs in order to find its ids; attaching is done by hand afterwards.
    View root = inflater.inflate(R.layout.credit_card_list_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CreditCardListLayoutBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.paymentsListView;
      ListView paymentsListView = rootView.findViewById(id);
      if (paymentsListView == null) {
        break missingId;
      }

      id = R.id.topBar;
      SimpleTopBar topBar = rootView.findViewById(id);
      if (topBar == null) {
        break missingId;
      }

      return new CreditCardListLayoutBinding((LinearLayout) rootView, paymentsListView, topBar);
    }
    // Reached only through a break, when id still holds the lookup that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
