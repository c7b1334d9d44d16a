/*
 * Binds the payment_failed_dialog layout to eight typed views under a LinearLayout root. inflate
 * creates the tree, optionally adds it to a parent, and hands it to bind. bind resolves every id
 * in alphabetical order before constructing anything, and a missing one stops it with a
 * NullPointerException carrying that id's resource name. Because the constructor is private and
 * only bind calls it, every field of a returned binding is set and stays fixed.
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
import driver.insoftdev.androidpassenger.userInterface.views.fontawesome.FAIcon;

public final class PaymentFailedDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Bound as a LinearLayout; cancelButtonTitle and cancelButtonSubtitle are separate TextView
   * fields that bind finds by their own ids.
   */
  @NonNull
  public final LinearLayout cancelButton;

  @NonNull
  public final TextView cancelButtonSubtitle;

  @NonNull
  public final TextView cancelButtonTitle;

  @NonNull
  public final TextView changeButton;

  /**
   * Typed as FAIcon, so the view with this id must be that class or the assignment in bind throws
   * ClassCastException.
   */
  @NonNull
  public final FAIcon image;

  @NonNull
  public final TextView messageLabel;

  @NonNull
  public final TextView retryButton;

  @NonNull
  public final TextView titleLabel;

  /**
   * Six of the eight child parameters are TextView, so a swapped argument in bind, such as
   * retryButton and changeButton, would compile silently; keep this order.
   */
  private PaymentFailedDialogBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout cancelButton, @NonNull TextView cancelButtonSubtitle,
      @NonNull TextView cancelButtonTitle, @NonNull TextView changeButton, @NonNull FAIcon image,
      @NonNull TextView messageLabel, @NonNull TextView retryButton, @NonNull TextView titleLabel) {
    this.rootView = rootView;
    this.cancelButton = cancelButton;
    this.cancelButtonSubtitle = cancelButtonSubtitle;
    this.cancelButtonTitle = cancelButtonTitle;
    this.changeButton = changeButton;
    this.image = image;
    this.messageLabel = messageLabel;
    this.retryButton = retryButton;
    this.titleLabel = titleLabel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PaymentFailedDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PaymentFailedDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is fixed at false so the call returns the layout root, which bind then casts to
    // LinearLayout.
    View root = inflater.inflate(R.layout.payment_failed_dialog, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent set to true throws NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PaymentFailedDialogBinding bind(@NonNull View rootView) {
    int id;
    // Each id is stored before its lookup, so a break carries the failed id to the throw. For
    // example, a missing image stops bind after four successful lookups, and the last three are
    // never tried.
    missingId: {
      id = R.id.cancelButton;
      LinearLayout cancelButton = rootView.findViewById(id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.cancelButtonSubtitle;
      TextView cancelButtonSubtitle = rootView.findViewById(id);
      if (cancelButtonSubtitle == null) {
        break missingId;
      }

      id = R.id.cancelButtonTitle;
      TextView cancelButtonTitle = rootView.findViewById(id);
      if (cancelButtonTitle == null) {
        break missingId;
      }

      id = R.id.changeButton;
      TextView changeButton = rootView.findViewById(id);
      if (changeButton == null) {
        break missingId;
      }

      id = R.id.image;
      // The findViewById result is cast to FAIcon on assignment, so a wrong widget class fails
      // here rather than at the null check.
      FAIcon image = rootView.findViewById(id);
      if (image == null) {
        break missingId;
      }

      id = R.id.messageLabel;
      TextView messageLabel = rootView.findViewById(id);
      if (messageLabel == null) {
        break missingId;
      }

      id = R.id.retryButton;
      TextView retryButton = rootView.findViewById(id);
      if (retryButton == null) {
        break missingId;
      }

      id = R.id.titleLabel;
      TextView titleLabel = rootView.findViewById(id);
      if (titleLabel == null) {
        break missingId;
      }

      // Runs only when all eight lookups returned non-null; the root cast throws
      // ClassCastException for a non-LinearLayout root.
      return new PaymentFailedDialogBinding((LinearLayout) rootView, cancelButton,
          cancelButtonSubtitle, cancelButtonTitle, changeButton, image, messageLabel, retryButton,
          titleLabel);
    }
    // Reports only the first missing view in lookup order, by its package:type/entry resource
    // name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
