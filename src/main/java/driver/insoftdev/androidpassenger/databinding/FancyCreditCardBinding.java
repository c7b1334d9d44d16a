/*
 * Binds the fancy_credit_card layout to fifteen typed fields: a FrameLayout root with a
 * RelativeLayout frontContainer and a LinearLayout backContainer. inflate builds the tree and
 * passes its root to bind. bind finds each id in order, stops at the first that returns null and
 * throws a NullPointerException with its resource name, or else builds the binding. The card
 * number is held as four separate TextViews, and the binding itself sets no text or visibility.
 */
package driver.insoftdev.androidpassenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import driver.insoftdev.androidpassenger.R;
import driver.insoftdev.androidpassenger.userInterface.views.fontawesome.FAIcon;

public final class FancyCreditCardBinding implements ViewBinding {
  /**
   * This root is a FrameLayout, so getRoot returns FrameLayout and bind casts to it.
   */
  @NonNull
  private final FrameLayout rootView;

  /**
   * bind's implicit casts require the layout to use a LinearLayout for backContainer and a
   * RelativeLayout for frontContainer; the wrong type throws ClassCastException.
   */
  @NonNull
  public final LinearLayout backContainer;

  /**
   * blackBand and whiteBand are plain Views, so any widget type may carry those ids.
   */
  @NonNull
  public final View blackBand;

  @NonNull
  public final FAIcon cardIcon;

  @NonNull
  public final TextView expireLabel;

  @NonNull
  public final TextView expireValue;

  @NonNull
  public final RelativeLayout frontContainer;

  @NonNull
  public final TextView nameLabel;

  @NonNull
  public final TextView nameValue;

  @NonNull
  public final TextView numberLabel;

  /**
   * numberValue1 to numberValue4 are looked up one after another in bind. If, say, numberValue3 is
   * absent, the message names numberValue3 even though numberValue1 and numberValue2 were found.
   */
  @NonNull
  public final TextView numberValue1;

  @NonNull
  public final TextView numberValue2;

  @NonNull
  public final TextView numberValue3;

  @NonNull
  public final TextView numberValue4;

  @NonNull
  public final TextView securityValue;

  @NonNull
  public final View whiteBand;

  /**
   * Private; only bind calls it, after every lookup succeeded. Adjacent TextView parameters share
   * a type, so the order here must match the return in bind exactly, or values land silently in
   * the wrong field.
   */
  private FancyCreditCardBinding(@NonNull FrameLayout rootView, @NonNull LinearLayout backContainer,
      @NonNull View blackBand, @NonNull FAIcon cardIcon, @NonNull TextView expireLabel,
      @NonNull TextView expireValue, @NonNull RelativeLayout frontContainer,
      @NonNull TextView nameLabel, @NonNull TextView nameValue, @NonNull TextView numberLabel,
      @NonNull TextView numberValue1, @NonNull TextView numberValue2,
      @NonNull TextView numberValue3, @NonNull TextView numberValue4,
      @NonNull TextView securityValue, @NonNull View whiteBand) {
    this.rootView = rootView;
    this.backContainer = backContainer;
    this.blackBand = blackBand;
    this.cardIcon = cardIcon;
    this.expireLabel = expireLabel;
    this.expireValue = expireValue;
    this.frontContainer = frontContainer;
    this.nameLabel = nameLabel;
    this.nameValue = nameValue;
    this.numberLabel = numberLabel;
    this.numberValue1 = numberValue1;
    this.numberValue2 = numberValue2;
    this.numberValue3 = numberValue3;
    this.numberValue4 = numberValue4;
    this.securityValue = securityValue;
    this.whiteBand = whiteBand;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FancyCreditCardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FancyCreditCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the returned view is the FrameLayout root, not parent;
    // attachToParent true then needs a non-null parent for addView.
    View root = inflater.inflate(R.layout.fancy_credit_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FancyCreditCardBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of this block to the error path below, with id left at the
    // view that was not found.
    missingId: {
      id = R.id.backContainer;
      LinearLayout backContainer = rootView.findViewById(id);
      if (backContainer == null) {
        break missingId;
      }

      id = R.id.blackBand;
      View blackBand = rootView.findViewById(id);
      if (blackBand == null) {
        break missingId;
      }

      id = R.id.cardIcon;
      FAIcon cardIcon = rootView.findViewById(id);
      if (cardIcon == null) {
        break missingId;
      }

      id = R.id.expireLabel;
      TextView expireLabel = rootView.findViewById(id);
      if (expireLabel == null) {
        break missingId;
      }

      id = R.id.expireValue;
      TextView expireValue = rootView.findViewById(id);
      if (expireValue == null) {
        break missingId;
      }

      id = R.id.frontContainer;
      RelativeLayout frontContainer = rootView.findViewById(id);
      if (frontContainer == null) {
        break missingId;
      }

      id = R.id.nameLabel;
      TextView nameLabel = rootView.findViewById(id);
      if (nameLabel == null) {
        break missingId;
      }

      id = R.id.nameValue;
      TextView nameValue = rootView.findViewById(id);
      if (nameValue == null) {
        break missingId;
      }

      id = R.id.numberLabel;
      TextView numberLabel = rootView.findViewById(id);
      if (numberLabel == null) {
        break missingId;
      }

      id = R.id.numberValue1;
      TextView numberValue1 = rootView.findViewById(id);
      if (numberValue1 == null) {
        break missingId;
      }

      id = R.id.numberValue2;
      TextView numberValue2 = rootView.findViewById(id);
      if (numberValue2 == null) {
        break missingId;
      }

      id = R.id.numberValue3;
      TextView numberValue3 = rootView.findViewById(id);
      if (numberValue3 == null) {
        break missingId;
      }

      id = R.id.numberValue4;
      TextView numberValue4 = rootView.findViewById(id);
      if (numberValue4 == null) {
        break missingId;
      }

      id = R.id.securityValue;
      TextView securityValue = rootView.findViewById(id);
      if (securityValue == null) {
        break missingId;
      }

      id = R.id.whiteBand;
      View whiteBand = rootView.findViewById(id);
      if (whiteBand == null) {
        break missingId;
      }

      // The FrameLayout cast throws ClassCastException if a different root type is passed to bind.
      return new FancyCreditCardBinding((FrameLayout) rootView, backContainer, blackBand, cardIcon,
          expireLabel, expireValue, frontContainer, nameLabel, nameValue, numberLabel, numberValue1,
          numberValue2, numberValue3, numberValue4, securityValue, whiteBand);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
