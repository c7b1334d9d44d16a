/*
 * Gives typed access to the views of one price list row: a car image, title and subtitle labels, a
 * capacity container, price and rate containers with value and suffix labels, and three small
 * icons with three small labels. inflate builds the row layout and passes its root to bind. bind
 * looks up all sixteen child views by id and builds the binding only when every lookup succeeds,
 * so a row either exposes a full set of non-null views or fails at bind time with the first
 * missing id.
 */
package driver.insoftdev.androidpassenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import driver.insoftdev.androidpassenger.R;
import driver.insoftdev.androidpassenger.userInterface.views.fontawesome.FAIcon;

public final class PriceListItemLayoutBinding implements ViewBinding {
  /**
   * Private and exposed through getRoot; bind casts the view it receives to LinearLayout, so the
   * layout's root element must be one.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout carCapacityContainer;

  @NonNull
  public final ImageView carImageView;

  @NonNull
  public final TextView carSubtitleLabel;

  @NonNull
  public final TextView carTitleLabel;

  @NonNull
  public final LinearLayout priceContainer;

  @NonNull
  public final TextView priceLabel;

  @NonNull
  public final TextView priceLabelSufix;

  @NonNull
  public final LinearLayout priceRateContainer;

  @NonNull
  public final TextView priceRateLabel;

  @NonNull
  public final TextView priceRateLabelSufix;

  /**
   * The three icons and the three labels are independent fields; nothing in this class links
   * smallIcon1 to smallLabel1 beyond the shared suffix, so any pairing is up to the code that
   * fills them.
   */
  @NonNull
  public final FAIcon smallIcon1;

  @NonNull
  public final FAIcon smallIcon2;

  @NonNull
  public final FAIcon smallIcon3;

  @NonNull
  public final TextView smallLabel1;

  @NonNull
  public final TextView smallLabel2;

  @NonNull
  public final TextView smallLabel3;

  /**
   * Private so that instances come only from bind, after each of the sixteen views has been
   * checked as non-null.
   */
  private PriceListItemLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout carCapacityContainer, @NonNull ImageView carImageView,
      @NonNull TextView carSubtitleLabel, @NonNull TextView carTitleLabel,
      @NonNull LinearLayout priceContainer, @NonNull TextView priceLabel,
      @NonNull TextView priceLabelSufix, @NonNull LinearLayout priceRateContainer,
      @NonNull TextView priceRateLabel, @NonNull TextView priceRateLabelSufix,
      @NonNull FAIcon smallIcon1, @NonNull FAIcon smallIcon2, @NonNull FAIcon smallIcon3,
      @NonNull TextView smallLabel1, @NonNull TextView smallLabel2, @NonNull TextView smallLabel3) {
    this.rootView = rootView;
    this.carCapacityContainer = carCapacityContainer;
    this.carImageView = carImageView;
    this.carSubtitleLabel = carSubtitleLabel;
    this.carTitleLabel = carTitleLabel;
    this.priceContainer = priceContainer;
    this.priceLabel = priceLabel;
    this.priceLabelSufix = priceLabelSufix;
    this.priceRateContainer = priceRateContainer;
    this.priceRateLabel = priceRateLabel;
    this.priceRateLabelSufix = priceRateLabelSufix;
    this.smallIcon1 = smallIcon1;
    this.smallIcon2 = smallIcon2;
    this.smallIcon3 = smallIcon3;
    this.smallLabel1 = smallLabel1;
    this.smallLabel2 = smallLabel2;
    this.smallLabel3 = smallLabel3;
  }

  /**
   * Narrows ViewBinding's View return type to LinearLayout, so callers can use layout methods on
   * the root without casting.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PriceListItemLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the inflater has no container to build the root's layout params from, and the
    // root stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PriceListItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given only for layout params; attachment is done by addView when
    // attachToParent is true, which therefore needs a non-null parent.
    View root = inflater.inflate(R.layout.price_list_item_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PriceListItemLayoutBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in alphabetical order of id name and stop at the first null; if both priceLabel
    // and smallLabel3 were missing, only priceLabel would be reported, because id still holds its
    // value when the break happens.
    missingId: {
      id = R.id.carCapacityContainer;
      LinearLayout carCapacityContainer = rootView.findViewById(id);
      if (carCapacityContainer == null) {
        break missingId;
      }

      id = R.id.carImageView;
      ImageView carImageView = rootView.findViewById(id);
      if (carImageView == null) {
        break missingId;
      }

      id = R.id.carSubtitleLabel;
      TextView carSubtitleLabel = rootView.findViewById(id);
      if (carSubtitleLabel == null) {
        break missingId;
      }

      id = R.id.carTitleLabel;
      TextView carTitleLabel = rootView.findViewById(id);
      if (carTitleLabel == null) {
        break missingId;
      }

      id = R.id.priceContainer;
      LinearLayout priceContainer = rootView.findViewById(id);
      if (priceContainer == null) {
        break missingId;
      }

      id = R.id.priceLabel;
      TextView priceLabel = rootView.findViewById(id);
      if (priceLabel == null) {
        break missingId;
      }

      id = R.id.priceLabelSufix;
      TextView priceLabelSufix = rootView.findViewById(id);
      if (priceLabelSufix == null) {
        break missingId;
      }

      id = R.id.priceRateContainer;
      LinearLayout priceRateContainer = rootView.findViewById(id);
      if (priceRateContainer == null) {
        break missingId;
      }

      id = R.id.priceRateLabel;
      TextView priceRateLabel = rootView.findViewById(id);
      if (priceRateLabel == null) {
        break missingId;
      }

      id = R.id.priceRateLabelSufix;
      TextView priceRateLabelSufix = rootView.findViewById(id);
      if (priceRateLabelSufix == null) {
        break missingId;
      }

      id = R.id.smallIcon1;
      FAIcon smallIcon1 = rootView.findViewById(id);
      if (smallIcon1 == null) {
        break missingId;
      }

      id = R.id.smallIcon2;
      FAIcon smallIcon2 = rootView.findViewById(id);
      if (smallIcon2 == null) {
        break missingId;
      }

      id = R.id.smallIcon3;
      FAIcon smallIcon3 = rootView.findViewById(id);
      if (smallIcon3 == null) {
        break missingId;
      }

      id = R.id.smallLabel1;
      TextView smallLabel1 = rootView.findViewById(id);
      if (smallLabel1 == null) {
        break missingId;
      }

      id = R.id.smallLabel2;
      TextView smallLabel2 = rootView.findViewById(id);
      if (smallLabel2 == null) {
        break missingId;
      }

      id = R.id.smallLabel3;
      TextView smallLabel3 = rootView.findViewById(id);
      if (smallLabel3 == null) {
        break missingId;
      }

      // The LinearLayout cast runs only after all sixteen lookups succeed, so a root of another
      // type fails here with ClassCastException rather than with the missing-view message.
      return new PriceListItemLayoutBinding((LinearLayout) rootView, carCapacityContainer,
          carImageView, carSubtitleLabel, carTitleLabel, priceContainer, priceLabel,
          priceLabelSufix, priceRateContainer, priceRateLabel, priceRateLabelSufix, smallIcon1,
          smallIcon2, smallIcon3, smallLabel1, smallLabel2, smallLabel3);
    }
    // id holds the value from the failed lookup; getResourceName turns it into the
    // package:type/entry form used in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
