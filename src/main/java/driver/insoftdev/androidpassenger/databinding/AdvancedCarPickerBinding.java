/*
 * Binds the advanced_car_picker layout: a ViewPager2 with its container and two small arrow
 * images, a price FrameLayout with a text and a loading indicator, a separator view, and
 * containers, icons, labels or a value for passengers, packages, weight and payment method. bind
 * looks up all nineteen children in a fixed order and stops at the first one missing, so a binding
 * exists only when the layout has every view. inflate only creates the tree and passes its root to
 * bind, whose cast requires a LinearLayout root.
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
import androidx.viewpager2.widget.ViewPager2;

import com.wang.avi.AVLoadingIndicatorView;

import driver.insoftdev.androidpassenger.R;
import driver.insoftdev.androidpassenger.userInterface.views.fontawesome.FAIcon;

public final class AdvancedCarPickerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Typed as plain View, so any view class at this ID passes bind.
   */
  @NonNull
  public final View middleSeparatorLine;

  @NonNull
  public final LinearLayout packagesContainer;

  @NonNull
  public final FAIcon packagesIcon;

  @NonNull
  public final TextView packagesLabel;

  @NonNull
  public final FAIcon passengerIcon;

  @NonNull
  public final TextView passengerLabel;

  @NonNull
  public final LinearLayout passengersContainer;

  @NonNull
  public final LinearLayout paymentMethodContainer;

  @NonNull
  public final TextView paymentMethodValue;

  @NonNull
  public final FrameLayout priceContainer;

  /**
   * Typed as the loading-indicator library class; a different view class under this ID makes the
   * assignment in bind throw ClassCastException.
   */
  @NonNull
  public final AVLoadingIndicatorView priceProgressBar;

  @NonNull
  public final TextView priceTextView;

  @NonNull
  public final ImageView smallArrowLeft;

  @NonNull
  public final ImageView smallArrowRight;

  /**
   * The binding only holds the pager; it sets no adapter and no page.
   */
  @NonNull
  public final ViewPager2 viewPager;

  @NonNull
  public final LinearLayout viewPagerContainer;

  @NonNull
  public final LinearLayout weightContainer;

  @NonNull
  public final FAIcon weightIcon;

  @NonNull
  public final TextView weightLabel;

  private AdvancedCarPickerBinding(@NonNull LinearLayout rootView,
      @NonNull View middleSeparatorLine, @NonNull LinearLayout packagesContainer,
      @NonNull FAIcon packagesIcon, @NonNull TextView packagesLabel, @NonNull FAIcon passengerIcon,
      @NonNull TextView passengerLabel, @NonNull LinearLayout passengersContainer,
      @NonNull LinearLayout paymentMethodContainer, @NonNull TextView paymentMethodValue,
      @NonNull FrameLayout priceContainer, @NonNull AVLoadingIndicatorView priceProgressBar,
      @NonNull TextView priceTextView, @NonNull ImageView smallArrowLeft,
      @NonNull ImageView smallArrowRight, @NonNull ViewPager2 viewPager,
      @NonNull LinearLayout viewPagerContainer, @NonNull LinearLayout weightContainer,
      @NonNull FAIcon weightIcon, @NonNull TextView weightLabel) {
    this.rootView = rootView;
    this.middleSeparatorLine = middleSeparatorLine;
    this.packagesContainer = packagesContainer;
    this.packagesIcon = packagesIcon;
    this.packagesLabel = packagesLabel;
    this.passengerIcon = passengerIcon;
    this.passengerLabel = passengerLabel;
    this.passengersContainer = passengersContainer;
    this.paymentMethodContainer = paymentMethodContainer;
    this.paymentMethodValue = paymentMethodValue;
    this.priceContainer = priceContainer;
    this.priceProgressBar = priceProgressBar;
    this.priceTextView = priceTextView;
    this.smallArrowLeft = smallArrowLeft;
    this.smallArrowRight = smallArrowRight;
    this.viewPager = viewPager;
    this.viewPagerContainer = viewPagerContainer;
    this.weightContainer = weightContainer;
    this.weightIcon = weightIcon;
    this.weightLabel = weightLabel;
  }

  /**
   * Returns the same root that bind received, cast to LinearLayout.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdvancedCarPickerBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, LayoutInflater ignores the root's layout_ attributes from the XML, and the
    // caller must attach the view itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdvancedCarPickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so the layout's own root comes back; addView below attaches it only when
    // asked, and then a null parent fails there.
    View root = inflater.inflate(R.layout.advanced_car_picker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdvancedCarPickerBinding bind(@NonNull View rootView) {
    int id;
    // The labelled block gives every failed lookup one exit, with id still holding the ID that was
    // being looked up when the view was not found.
    missingId: {
      id = R.id.middleSeparatorLine;
      View middleSeparatorLine = rootView.findViewById(id);
      if (middleSeparatorLine == null) {
        break missingId;
      }

      id = R.id.packagesContainer;
      LinearLayout packagesContainer = rootView.findViewById(id);
      if (packagesContainer == null) {
        break missingId;
      }

      id = R.id.packagesIcon;
      FAIcon packagesIcon = rootView.findViewById(id);
      if (packagesIcon == null) {
        break missingId;
      }

      id = R.id.packagesLabel;
      TextView packagesLabel = rootView.findViewById(id);
      if (packagesLabel == null) {
        break missingId;
      }

      id = R.id.passengerIcon;
      FAIcon passengerIcon = rootView.findViewById(id);
      if (passengerIcon == null) {
        break missingId;
      }

      id = R.id.passengerLabel;
      TextView passengerLabel = rootView.findViewById(id);
      if (passengerLabel == null) {
        break missingId;
      }

      id = R.id.passengersContainer;
      LinearLayout passengersContainer = rootView.findViewById(id);
      if (passengersContainer == null) {
        break missingId;
      }

      id = R.id.paymentMethodContainer;
      LinearLayout paymentMethodContainer = rootView.findViewById(id);
      if (paymentMethodContainer == null) {
        break missingId;
      }

      id = R.id.paymentMethodValue;
      TextView paymentMethodValue = rootView.findViewById(id);
      if (paymentMethodValue == null) {
        break missingId;
      }

      id = R.id.priceContainer;
      FrameLayout priceContainer = rootView.findViewById(id);
      if (priceContainer == null) {
        break missingId;
      }

      id = R.id.priceProgressBar;
      AVLoadingIndicatorView priceProgressBar = rootView.findViewById(id);
      if (priceProgressBar == null) {
        break missingId;
      }

      id = R.id.priceTextView;
      TextView priceTextView = rootView.findViewById(id);
      if (priceTextView == null) {
        break missingId;
      }

      id = R.id.smallArrowLeft;
      ImageView smallArrowLeft = rootView.findViewById(id);
      if (smallArrowLeft == null) {
        break missingId;
      }

      id = R.id.smallArrowRight;
      ImageView smallArrowRight = rootView.findViewById(id);
      if (smallArrowRight == null) {
        break missingId;
      }

      id = R.id.viewPager;
      // Each lookup searches rootView and its descendants; only the first missing ID in this order
      // is reported, even when several are missing.
      ViewPager2 viewPager = rootView.findViewById(id);
      if (viewPager == null) {
        break missingId;
      }

      id = R.id.viewPagerContainer;
      LinearLayout viewPagerContainer = rootView.findViewById(id);
      if (viewPagerContainer == null) {
        break missingId;
      }

      id = R.id.weightContainer;
      LinearLayout weightContainer = rootView.findViewById(id);
      if (weightContainer == null) {
        break missingId;
      }

      id = R.id.weightIcon;
      FAIcon weightIcon = rootView.findViewById(id);
      if (weightIcon == null) {
        break missingId;
      }

      id = R.id.weightLabel;
      TextView weightLabel = rootView.findViewById(id);
      if (weightLabel == null) {
        break missingId;
      }

      // Reached only when all nineteen lookups found a view.
      return new AdvancedCarPickerBinding((LinearLayout) rootView, middleSeparatorLine,
          packagesContainer, packagesIcon, packagesLabel, passengerIcon, passengerLabel,
          passengersContainer, paymentMethodContainer, paymentMethodValue, priceContainer,
          priceProgressBar, priceTextView, smallArrowLeft, smallArrowRight, viewPager,
          viewPagerContainer, weightContainer, weightIcon, weightLabel);
    }
    // getResourceName gives the full package:type/name form of the missing ID for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
