/*
 * Binds the route details screen: a confirm button, a container for route content and a top bar,
 * all under a LinearLayout root. inflate inflates the layout and forwards the root to bind; bind
 * looks the three children up in a fixed order and returns an instance only if all are present. If
 * one is absent, it throws NullPointerException naming the first missing id.
 */
package driver.insoftdev.androidpassenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import driver.insoftdev.androidpassenger.R;
import driver.insoftdev.androidpassenger.userInterface.views.SimpleTopBar;

public final class RouteDetailsViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Typed as TextView even though it is used as a button, so click handling is attached to a plain
   * TextView.
   */
  @NonNull
  public final TextView confirmButton;

  @NonNull
  public final LinearLayout routeContainer;

  @NonNull
  public final SimpleTopBar topBar;

  private RouteDetailsViewBinding(@NonNull LinearLayout rootView, @NonNull TextView confirmButton,
      @NonNull LinearLayout routeContainer, @NonNull SimpleTopBar topBar) {
    this.rootView = rootView;
    this.confirmButton = confirmButton;
    this.routeContainer = routeContainer;
    this.topBar = topBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RouteDetailsViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RouteDetailsViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params but is not attached to here; attachToParent true then adds
    // the root itself and requires a non-null parent.
    View root = inflater.inflate(R.layout.route_details_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RouteDetailsViewBinding bind(@NonNull View rootView) {
    int id;
    // Order is confirmButton, routeContainer, topBar; id always holds the id of the lookup in
    // progress, so the break leaves it on the first one that returned null.
    missingId: {
      id = R.id.confirmButton;
      TextView confirmButton = rootView.findViewById(id);
      if (confirmButton == null) {
        break missingId;
      }

      id = R.id.routeContainer;
      LinearLayout routeContainer = rootView.findViewById(id);
      if (routeContainer == null) {
        break missingId;
      }

      id = R.id.topBar;
      SimpleTopBar topBar = rootView.findViewById(id);
      if (topBar == null) {
        break missingId;
      }

      // The root cast runs only after all three lookups succeed, so a non-LinearLayout root fails
      // here with ClassCastException.
      return new RouteDetailsViewBinding((LinearLayout) rootView, confirmButton, routeContainer,
          topBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
