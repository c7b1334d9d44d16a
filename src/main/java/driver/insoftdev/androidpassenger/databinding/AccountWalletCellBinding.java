/*
 * Wraps the account_wallet_cell layout so callers reach its root and nine child views through
 * typed final fields instead of repeated lookups. Both inflate overloads build the view tree and
 * pass it to bind, which finds each child by id and constructs the instance. bind can also be
 * called on a tree that was inflated elsewhere. Because every field is final and set once by the
 * private constructor, a binding stays tied to the one tree it was built from.
 */
package driver.insoftdev.androidpassenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

import driver.insoftdev.androidpassenger.R;
import driver.insoftdev.androidpassenger.userInterface.views.fontawesome.FAIcon;

public final class AccountWalletCellBinding implements ViewBinding {
  /**
   * Root of the layout, reachable only through getRoot; it is typed as LinearLayout because bind
   * casts the tree root to that type.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RelativeLayout button;

  @NonNull
  public final FAIcon buttonIcon;

  @NonNull
  public final AppCompatTextView buttonTitle;

  @NonNull
  public final ProgressBar loadingIndicator;

  @NonNull
  public final AppCompatTextView subtitle;

  @NonNull
  public final AppCompatTextView title;

  @NonNull
  public final LinearLayout valueContainer;

  @NonNull
  public final FAIcon valueIcon;

  @NonNull
  public final AppCompatTextView valueLabel;

  private AccountWalletCellBinding(@NonNull LinearLayout rootView, @NonNull RelativeLayout button,
      @NonNull FAIcon buttonIcon, @NonNull AppCompatTextView buttonTitle,
      @NonNull ProgressBar loadingIndicator, @NonNull AppCompatTextView subtitle,
      @NonNull AppCompatTextView title, @NonNull LinearLayout valueContainer,
      @NonNull FAIcon valueIcon, @NonNull AppCompatTextView valueLabel) {
    this.rootView = rootView;
    this.button = button;
    this.buttonIcon = buttonIcon;
    this.buttonTitle = buttonTitle;
    this.loadingIndicator = loadingIndicator;
    this.subtitle = subtitle;
    this.title = title;
    this.valueContainer = valueContainer;
    this.valueIcon = valueIcon;
    this.valueLabel = valueLabel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Passes no parent, so the root is left unattached and gets no layout parameters from a
   * container.
   */
  @NonNull
  public static AccountWalletCellBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AccountWalletCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so inflate returns the layout's own root rather than the
    // parent. The parent still supplies layout parameters, and attaching is done separately by
    // addView below.
    View root = inflater.inflate(R.layout.account_wallet_cell, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AccountWalletCellBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each step stores the id before its lookup, so when a break leaves the block, id still holds
    // the id of the first view that was not found. Views are checked in this fixed order, and
    // construction is skipped on any miss.
    missingId: {
      id = R.id.button;
      RelativeLayout button = rootView.findViewById(id);
      if (button == null) {
        break missingId;
      }

      id = R.id.buttonIcon;
      FAIcon buttonIcon = rootView.findViewById(id);
      if (buttonIcon == null) {
        break missingId;
      }

      id = R.id.buttonTitle;
      AppCompatTextView buttonTitle = rootView.findViewById(id);
      if (buttonTitle == null) {
        break missingId;
      }

      id = R.id.loadingIndicator;
      ProgressBar loadingIndicator = rootView.findViewById(id);
      if (loadingIndicator == null) {
        break missingId;
      }

      id = R.id.subtitle;
      AppCompatTextView subtitle = rootView.findViewById(id);
      if (subtitle == null) {
        break missingId;
      }

      id = R.id.title;
      AppCompatTextView title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      id = R.id.valueContainer;
      LinearLayout valueContainer = rootView.findViewById(id);
      if (valueContainer == null) {
        break missingId;
      }

      id = R.id.valueIcon;
      FAIcon valueIcon = rootView.findViewById(id);
      if (valueIcon == null) {
        break missingId;
      }

      id = R.id.valueLabel;
      AppCompatTextView valueLabel = rootView.findViewById(id);
      if (valueLabel == null) {
        break missingId;
      }

      // The cast assumes the layout root is a LinearLayout; any other root type throws
      // ClassCastException here, even after all lookups succeed.
      return new AccountWalletCellBinding((LinearLayout) rootView, button, buttonIcon, buttonTitle,
          loadingIndicator, subtitle, title, valueContainer, valueIcon, valueLabel);
    }
    // getResourceName turns the int id into its readable resource name so the exception message
    // identifies the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
