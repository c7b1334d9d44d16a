/*
 * Binds the credit card entry screen: six SimpleInputField fields for card number, cardholder,
 * expiry, security code, address and post code, a FancyCreditCard view, a save button and a top
 * bar, under a LinearLayout root. inflate builds the layout and passes the root to bind. bind
 * checks each of the nine children by id in alphabetical order of id name and returns a binding
 * only when all are found; otherwise it throws NullPointerException naming the first missing id.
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
import driver.insoftdev.androidpassenger.userInterface.views.FancyCreditCard;
import driver.insoftdev.androidpassenger.userInterface.views.SimpleInputField;
import driver.insoftdev.androidpassenger.userInterface.views.SimpleTopBar;

public final class SimpleCreditCardInputLayoutBinding implements ViewBinding {
  /**
   * Private and returned through getRoot; bind casts the incoming view to LinearLayout, so the
   * layout must be rooted in one.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final SimpleInputField addressInput;

  @NonNull
  public final SimpleInputField cardNumberInput;

  @NonNull
  public final FancyCreditCard cardView;

  @NonNull
  public final SimpleInputField cardholderInput;

  @NonNull
  public final SimpleInputField expiryInput;

  @NonNull
  public final SimpleInputField postCodeInput;

  /**
   * A TextView rather than a Button, so any press behavior is attached to a plain text view.
   */
  @NonNull
  public final TextView saveButton;

  @NonNull
  public final SimpleInputField securityInput;

  @NonNull
  public final SimpleTopBar topBar;

  /**
   * Private so that bind is the only way in, guaranteeing that all nine views passed here were
   * found.
   */
  private SimpleCreditCardInputLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull SimpleInputField addressInput, @NonNull SimpleInputField cardNumberInput,
      @NonNull FancyCreditCard cardView, @NonNull SimpleInputField cardholderInput,
      @NonNull SimpleInputField expiryInput, @NonNull SimpleInputField postCodeInput,
      @NonNull TextView saveButton, @NonNull SimpleInputField securityInput,
      @NonNull SimpleTopBar topBar) {
    this.rootView = rootView;
    this.addressInput = addressInput;
    this.cardNumberInput = cardNumberInput;
    this.cardView = cardView;
    this.cardholderInput = cardholderInput;
    this.expiryInput = expiryInput;
    this.postCodeInput = postCodeInput;
    this.saveButton = saveButton;
    this.securityInput = securityInput;
    this.topBar = topBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SimpleCreditCardInputLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SimpleCreditCardInputLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching gives the root the parent's layout params; the
    // addView below runs only on request and needs a non-null parent.
    View root = inflater.inflate(R.layout.simple_credit_card_input_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SimpleCreditCardInputLayoutBinding bind(@NonNull View rootView) {
    int id;
    // Each id is assigned before its search, so when a lookup returns null the break leaves id on
    // that view; with cardView missing, for example, addressInput and cardNumberInput pass and the
    // message names cardView.
    missingId: {
      id = R.id.addressInput;
      SimpleInputField addressInput = rootView.findViewById(id);
      if (addressInput == null) {
        break missingId;
      }

      id = R.id.cardNumberInput;
      SimpleInputField cardNumberInput = rootView.findViewById(id);
      if (cardNumberInput == null) {
        break missingId;
      }

      id = R.id.cardView;
      FancyCreditCard cardView = rootView.findViewById(id);
      if (cardView == null) {
        break missingId;
      }

      id = R.id.cardholderInput;
      SimpleInputField cardholderInput = rootView.findViewById(id);
      if (cardholderInput == null) {
        break missingId;
      }

      id = R.id.expiryInput;
      SimpleInputField expiryInput = rootView.findViewById(id);
      if (expiryInput == null) {
        break missingId;
      }

      id = R.id.postCodeInput;
      SimpleInputField postCodeInput = rootView.findViewById(id);
      if (postCodeInput == null) {
        break missingId;
      }

      id = R.id.saveButton;
      TextView saveButton = rootView.findViewById(id);
      if (saveButton == null) {
        break missingId;
      }

      id = R.id.securityInput;
      SimpleInputField securityInput = rootView.findViewById(id);
      if (securityInput == null) {
        break missingId;
      }

      id = R.id.topBar;
      SimpleTopBar topBar = rootView.findViewById(id);
      if (topBar == null) {
        break missingId;
      }

      // The cast to LinearLayout runs after all nine lookups pass, so a root of another type fails
      // with ClassCastException at this point.
      return new SimpleCreditCardInputLayoutBinding((LinearLayout) rootView, addressInput,
          cardNumberInput, cardView, cardholderInput, expiryInput, postCodeInput, saveButton,
          securityInput, topBar);
    }
    // id holds the value from the lookup that failed; getResourceName gives the package:type/entry
    // text appended to the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
