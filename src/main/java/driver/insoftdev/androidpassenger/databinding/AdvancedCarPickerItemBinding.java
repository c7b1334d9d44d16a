/*
 * Binds the advanced_car_picker_item layout: a car type image and label, a price text with a
 * loading indicator, and a FrameLayout container. bind checks five children by ID in the field
 * order and throws at the first one missing, so a returned binding has every field set; inflate
 * only builds the tree and passes its root to bind, whose cast requires a LinearLayout root.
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

import com.wang.avi.AVLoadingIndicatorView;

import driver.insoftdev.androidpassenger.R;

public final class AdvancedCarPickerItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AVLoadingIndicatorView carPriceLoading;

  @NonNull
  public final TextView carPriceTextView;

  @NonNull
  public final ImageView carTypeImage;

  @NonNull
  public final TextView carTypeLabel;

  @NonNull
  public final FrameLayout itemPriceContainer;

  /**
   * Private, so every instance has passed bind's five checks.
   */
  private AdvancedCarPickerItemBinding(@NonNull LinearLayout rootView,
      @NonNull AVLoadingIndicatorView carPriceLoading, @NonNull TextView carPriceTextView,
      @NonNull ImageView carTypeImage, @NonNull TextView carTypeLabel,
      @NonNull FrameLayout itemPriceContainer) {
    this.rootView = rootView;
    this.carPriceLoading = carPriceLoading;
    this.carPriceTextView = carPriceTextView;
    this.carTypeImage = carTypeImage;
    this.carTypeLabel = carTypeLabel;
    this.itemPriceContainer = itemPriceContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdvancedCarPickerItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdvancedCarPickerItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching so the item's own root comes back; when attachToParent is true,
    // parent must not be null, since addView is called on it.
    View root = inflater.inflate(R.layout.advanced_car_picker_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdvancedCarPickerItemBinding bind(@NonNull View rootView) {
    int id;
    // id is overwritten before each lookup, so after a break it names the first view not found.
    missingId: {
      id = R.id.carPriceLoading;
      AVLoadingIndicatorView carPriceLoading = rootView.findViewById(id);
      if (carPriceLoading == null) {
        break missingId;
      }

      id = R.id.carPriceTextView;
      TextView carPriceTextView = rootView.findViewById(id);
      if (carPriceTextView == null) {
        break missingId;
      }

      id = R.id.carTypeImage;
      ImageView carTypeImage = rootView.findViewById(id);
      if (carTypeImage == null) {
        break missingId;
      }

      id = R.id.carTypeLabel;
      TextView carTypeLabel = rootView.findViewById(id);
      if (carTypeLabel == null) {
        break missingId;
      }

      id = R.id.itemPriceContainer;
      FrameLayout itemPriceContainer = rootView.findViewById(id);
      if (itemPriceContainer == null) {
        break missingId;
      }

      return new AdvancedCarPickerItemBinding((LinearLayout) rootView, carPriceLoading,
          carPriceTextView, carTypeImage, carTypeLabel, itemPriceContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The message carries the full resource name, ending in id/ and the view's name, for example
    // id/carTypeLabel when that label is absent.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
