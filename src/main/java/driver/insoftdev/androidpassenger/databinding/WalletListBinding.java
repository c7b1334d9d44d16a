/*
 * Gives typed access to the seven views of the wallet_list layout under a LinearLayout root. These
 * are a plain View named lineView, a LoadingListView, a SwipeRefreshLayout, a SimpleTopBar, and a
 * totalBalanceContainer with its label and value text views. The inflate overloads inflate the
 * layout and end in bind, which is also usable on a view inflated elsewhere. bind searches the
 * root for each id in turn and builds the holder only when every view is found; otherwise it
 * throws, naming the first absent id.
 */
package driver.insoftdev.androidpassenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;

import driver.insoftdev.androidpassenger.R;
import driver.insoftdev.androidpassenger.userInterface.views.LoadingListView;
import driver.insoftdev.androidpassenger.userInterface.views.SimpleTopBar;

public final class WalletListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Typed as plain View, so the view carrying this id may be of any class.
   */
  @NonNull
  public final View lineView;

  @NonNull
  public final LoadingListView listView;

  @NonNull
  public final SwipeRefreshLayout refreshLayout;

  @NonNull
  public final SimpleTopBar topBar;

  @NonNull
  public final LinearLayout totalBalanceContainer;

  @NonNull
  public final TextView totalBalanceLabel;

  @NonNull
  public final TextView totalBalanceValue;

  private WalletListBinding(@NonNull LinearLayout rootView, @NonNull View lineView,
      @NonNull LoadingListView listView, @NonNull SwipeRefreshLayout refreshLayout,
      @NonNull SimpleTopBar topBar, @NonNull LinearLayout totalBalanceContainer,
      @NonNull TextView totalBalanceLabel, @NonNull TextView totalBalanceValue) {
    this.rootView = rootView;
    this.lineView = lineView;
    this.listView = listView;
    this.refreshLayout = refreshLayout;
    this.topBar = topBar;
    this.totalBalanceContainer = totalBalanceContainer;
    this.totalBalanceLabel = totalBalanceLabel;
    this.totalBalanceValue = totalBalanceValue;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WalletListBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attaching; the caller places the returned root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WalletListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done by addView rather than by the inflater, so a true attachToParent with a
    // null parent fails there.
    View root = inflater.inflate(R.layout.wallet_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WalletListBinding bind(@NonNull View rootView) {
    int id;
    // Seven lookups run in field order, with id updated before each. A break therefore leaves id
    // at the first view not found; for example, if refreshLayout is absent, lineView and listView
    // have already been found and id names refreshLayout.
    missingId: {
      id = R.id.lineView;
      View lineView = rootView.findViewById(id);
      if (lineView == null) {
        break missingId;
      }

      id = R.id.listView;
      LoadingListView listView = rootView.findViewById(id);
      if (listView == null) {
        break missingId;
      }

      id = R.id.refreshLayout;
      SwipeRefreshLayout refreshLayout = rootView.findViewById(id);
      if (refreshLayout == null) {
        break missingId;
      }

      id = R.id.topBar;
      SimpleTopBar topBar = rootView.findViewById(id);
      if (topBar == null) {
        break missingId;
      }

      id = R.id.totalBalanceContainer;
      LinearLayout totalBalanceContainer = rootView.findViewById(id);
      if (totalBalanceContainer == null) {
        break missingId;
      }

      id = R.id.totalBalanceLabel;
      TextView totalBalanceLabel = rootView.findViewById(id);
      if (totalBalanceLabel == null) {
        break missingId;
      }

      id = R.id.totalBalanceValue;
      TextView totalBalanceValue = rootView.findViewById(id);
      if (totalBalanceValue == null) {
        break missingId;
      }

      // The casts by findViewById to LoadingListView, SwipeRefreshLayout and SimpleTopBar, and
      // this root cast to LinearLayout, throw ClassCastException when the views with these ids
      // have other classes.
      return new WalletListBinding((LinearLayout) rootView, lineView, listView, refreshLayout,
          topBar, totalBalanceContainer, totalBalanceLabel, totalBalanceValue);
    }
    // The message names the absent view's resource, built from the id left by the last lookup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
