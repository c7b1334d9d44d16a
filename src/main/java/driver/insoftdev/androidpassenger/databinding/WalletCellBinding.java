/*
 * Gives typed access to the five views of the wallet_cell layout under a FrameLayout root: a
 * LinearLayout named backgroundView, an FAIcon, and three text views named topupEntryTitle,
 * topupEntrySubtitle and topupEntryValue. Both inflate overloads inflate the layout and hand the
 * root to bind, which can also be used on a view inflated elsewhere. bind finds each view by id
 * and builds the holder only when all five exist; otherwise it throws, naming the first absent id.
 */
package driver.insoftdev.androidpassenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import driver.insoftdev.androidpassenger.R;
import driver.insoftdev.androidpassenger.userInterface.views.fontawesome.FAIcon;

public final class WalletCellBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout backgroundView;

  @NonNull
  public final FAIcon disclosureIcon;

  @NonNull
  public final TextView topupEntrySubtitle;

  @NonNull
  public final TextView topupEntryTitle;

  @NonNull
  public final TextView topupEntryValue;

  private WalletCellBinding(@NonNull FrameLayout rootView, @NonNull LinearLayout backgroundView,
      @NonNull FAIcon disclosureIcon, @NonNull TextView topupEntrySubtitle,
      @NonNull TextView topupEntryTitle, @NonNull TextView topupEntryValue) {
    this.rootView = rootView;
    this.backgroundView = backgroundView;
    this.disclosureIcon = disclosureIcon;
    this.topupEntrySubtitle = topupEntrySubtitle;
    this.topupEntryTitle = topupEntryTitle;
    this.topupEntryValue = topupEntryValue;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WalletCellBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the layout is inflated without a container's layout parameters, and the
    // caller must add the root itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WalletCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is not passed to the inflater; the root is added by addView instead, which
    // needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.wallet_cell, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WalletCellBinding bind(@NonNull View rootView) {
    int id;
    // The lookups run in field order and id always holds the one just tried, so a break leaves the
    // failing id for the message below.
    missingId: {
      id = R.id.backgroundView;
      LinearLayout backgroundView = rootView.findViewById(id);
      if (backgroundView == null) {
        break missingId;
      }

      id = R.id.disclosureIcon;
      FAIcon disclosureIcon = rootView.findViewById(id);
      if (disclosureIcon == null) {
        break missingId;
      }

      id = R.id.topupEntrySubtitle;
      TextView topupEntrySubtitle = rootView.findViewById(id);
      if (topupEntrySubtitle == null) {
        break missingId;
      }

      id = R.id.topupEntryTitle;
      TextView topupEntryTitle = rootView.findViewById(id);
      if (topupEntryTitle == null) {
        break missingId;
      }

      id = R.id.topupEntryValue;
      TextView topupEntryValue = rootView.findViewById(id);
      if (topupEntryValue == null) {
        break missingId;
      }

      // The root is cast to FrameLayout, so bind throws ClassCastException if given any other root
      // type, even when all five ids are present.
      return new WalletCellBinding((FrameLayout) rootView, backgroundView, disclosureIcon,
          topupEntrySubtitle, topupEntryTitle, topupEntryValue);
    }
    // getResourceName resolves the failing id, so the NullPointerException message names the
    // absent view rather than a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
