/*
 * Wraps one service list row: title, subtitle, pickup time and car types labels, all TextViews
 * under a LinearLayout root. inflate creates the row and passes its root to bind; bind finds each
 * label by id and builds the binding only when all four are present. Because the fields are final
 * and set once, the same label instances serve the row for its whole life.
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

public final class ServiceListItemLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView carTypesLabel;

  @NonNull
  public final TextView servicePickupTimeLabel;

  @NonNull
  public final TextView serviceSubtitleLabel;

  @NonNull
  public final TextView serviceTitleLabel;

  private ServiceListItemLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull TextView carTypesLabel, @NonNull TextView servicePickupTimeLabel,
      @NonNull TextView serviceSubtitleLabel, @NonNull TextView serviceTitleLabel) {
    this.rootView = rootView;
    this.carTypesLabel = carTypesLabel;
    this.servicePickupTimeLabel = servicePickupTimeLabel;
    this.serviceSubtitleLabel = serviceSubtitleLabel;
    this.serviceTitleLabel = serviceTitleLabel;
  }

  /**
   * Covariant override of ViewBinding's getRoot, so callers receive the LinearLayout directly.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ServiceListItemLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the row root gets no layout params from a container and is not
    // attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ServiceListItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A non-null parent lends its layout params to the root; the root is added to it only when
    // attachToParent is true, and true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.service_list_item_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ServiceListItemLayoutBinding bind(@NonNull View rootView) {
    int id;
    // The four lookups run in alphabetical order of id name; when several labels are missing, only
    // the first in that order (for example carTypesLabel before serviceTitleLabel) is reported,
    // since id still holds its value at the break.
    missingId: {
      id = R.id.carTypesLabel;
      TextView carTypesLabel = rootView.findViewById(id);
      if (carTypesLabel == null) {
        break missingId;
      }

      id = R.id.servicePickupTimeLabel;
      TextView servicePickupTimeLabel = rootView.findViewById(id);
      if (servicePickupTimeLabel == null) {
        break missingId;
      }

      id = R.id.serviceSubtitleLabel;
      TextView serviceSubtitleLabel = rootView.findViewById(id);
      if (serviceSubtitleLabel == null) {
        break missingId;
      }

      id = R.id.serviceTitleLabel;
      TextView serviceTitleLabel = rootView.findViewById(id);
      if (serviceTitleLabel == null) {
        break missingId;
      }

      return new ServiceListItemLayoutBinding((LinearLayout) rootView, carTypesLabel,
          servicePickupTimeLabel, serviceSubtitleLabel, serviceTitleLabel);
    }
    // Converts the id of the failed lookup into its package:type/entry name so the exception says
    // which view is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
