/*
 * Binds a dialog layout with an icon, title and message labels, and two buttons, the second also
 * bound through its FrameLayout container, all under a LinearLayout root. inflate builds the
 * layout and hands it to bind; bind resolves the six children by id in alphabetical order of id
 * name and returns an instance only if all are found. Otherwise it throws NullPointerException
 * naming the first missing id.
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

public final class SimpleSuccessDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView button1;

  @NonNull
  public final TextView button2;

  /**
   * Only the second button has its container bound, so code can act on that whole container, for
   * example its visibility, while the first button is reached just as a TextView.
   */
  @NonNull
  public final FrameLayout buttonContainer2;

  /**
   * Typed as FAIcon, the same icon view class used by the price list row binding.
   */
  @NonNull
  public final FAIcon icon;

  @NonNull
  public final TextView messageLabel;

  @NonNull
  public final TextView titleLabel;

  private SimpleSuccessDialogBinding(@NonNull LinearLayout rootView, @NonNull TextView button1,
      @NonNull TextView button2, @NonNull FrameLayout buttonContainer2, @NonNull FAIcon icon,
      @NonNull TextView messageLabel, @NonNull TextView titleLabel) {
    this.rootView = rootView;
    this.button1 = button1;
    this.button2 = button2;
    this.buttonContainer2 = buttonContainer2;
    this.icon = icon;
    this.messageLabel = messageLabel;
    this.titleLabel = titleLabel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SimpleSuccessDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SimpleSuccessDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates against parent without attaching so the root gets the parent's layout params; the
    // root is added only when attachToParent is true, which needs a non-null parent.
    View root = inflater.inflate(R.layout.simple_success_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SimpleSuccessDialogBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each search, so the break after a null leaves it on the view that failed;
    // for example, with button2 missing the message names button2 even if later views exist too.
    missingId: {
      id = R.id.button1;
      TextView button1 = rootView.findViewById(id);
      if (button1 == null) {
        break missingId;
      }

      id = R.id.button2;
      TextView button2 = rootView.findViewById(id);
      if (button2 == null) {
        break missingId;
      }

      id = R.id.buttonContainer2;
      FrameLayout buttonContainer2 = rootView.findViewById(id);
      if (buttonContainer2 == null) {
        break missingId;
      }

      id = R.id.icon;
      FAIcon icon = rootView.findViewById(id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.messageLabel;
      TextView messageLabel = rootView.findViewById(id);
      if (messageLabel == null) {
        break missingId;
      }

      id = R.id.titleLabel;
      TextView titleLabel = rootView.findViewById(id);
      if (titleLabel == null) {
        break missingId;
      }

      // The LinearLayout cast follows the six successful lookups, so a wrong root type fails with
      // ClassCastException here.
      return new SimpleSuccessDialogBinding((LinearLayout) rootView, button1, button2,
          buttonContainer2, icon, messageLabel, titleLabel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
