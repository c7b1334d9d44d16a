/*
 * Binds a top-up dialog with title and subtitle labels, a CurrencyEditText for the amount and
 * confirm and decline text views, under a LinearLayout root. inflate inflates the layout and
 * forwards the root to bind; bind looks up the five children in alphabetical order of id name and
 * constructs the binding only when every one is present. A missing view makes bind throw
 * NullPointerException naming the first id that was not found.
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
import driver.insoftdev.androidpassenger.userInterface.views.CurrencyEditText;

public final class TopupDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Confirm and decline are plain TextViews, so any click behavior is attached to them as text
   * views.
   */
  @NonNull
  public final TextView confirmTextView;

  @NonNull
  public final TextView declineTextView;

  @NonNull
  public final TextView subtitleLabel;

  @NonNull
  public final TextView titleLabel;

  /**
   * Typed as the app's CurrencyEditText; if the layout declared another view class under this id,
   * the assignment in bind would fail with ClassCastException.
   */
  @NonNull
  public final CurrencyEditText valueEditText;

  private TopupDialogBinding(@NonNull LinearLayout rootView, @NonNull TextView confirmTextView,
      @NonNull TextView declineTextView, @NonNull TextView subtitleLabel,
      @NonNull TextView titleLabel, @NonNull CurrencyEditText valueEditText) {
    this.rootView = rootView;
    this.confirmTextView = confirmTextView;
    this.declineTextView = declineTextView;
    this.subtitleLabel = subtitleLabel;
    this.titleLabel = titleLabel;
    this.valueEditText = valueEditText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TopupDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TopupDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used for layout params only; attachToParent true adds the root afterwards and
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.topup_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TopupDialogBinding bind(@NonNull View rootView) {
    int id;
    // Each step assigns id before searching, so the first null leaves id on that view; with
    // subtitleLabel missing, the message names subtitleLabel even if titleLabel is missing too.
    missingId: {
      id = R.id.confirmTextView;
      TextView confirmTextView = rootView.findViewById(id);
      if (confirmTextView == null) {
        break missingId;
      }

      id = R.id.declineTextView;
      TextView declineTextView = rootView.findViewById(id);
      if (declineTextView == null) {
        break missingId;
      }

      id = R.id.subtitleLabel;
      TextView subtitleLabel = rootView.findViewById(id);
      if (subtitleLabel == null) {
        break missingId;
      }

      id = R.id.titleLabel;
      TextView titleLabel = rootView.findViewById(id);
      if (titleLabel == null) {
        break missingId;
      }

      id = R.id.valueEditText;
      CurrencyEditText valueEditText = rootView.findViewById(id);
      if (valueEditText == null) {
        break missingId;
      }

      return new TopupDialogBinding((LinearLayout) rootView, confirmTextView, declineTextView,
          subtitleLabel, titleLabel, valueEditText);
    }
    // id is the one from the failed lookup; getResourceName yields the package:type/entry text
    // used in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
