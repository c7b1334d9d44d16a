/*
 * Binds a number picker layout: a description label, an icon, a value label and minus and plus
 * controls, each made of a FrameLayout container holding an icon, all inside a LinearLayout root.
 * inflate inflates the layout and passes its root to bind. bind resolves all eight children by id
 * and only constructs the binding when each is present, so code using it can reach every part of
 * the picker without null checks. A missing view makes bind throw NullPointerException with that
 * view's resource name.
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

import driver.insoftdev.androidpassenger.R;

public final class SimpleNumberPickerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView descriptionLabel;

  @NonNull
  public final ImageView icon;

  /**
   * A LinearLayout separate from the root; both are kept, so code can style or resize the inner
   * container without touching the outer one.
   */
  @NonNull
  public final LinearLayout mainContainer;

  /**
   * The minus and plus parts are each bound twice, as a FrameLayout container and as the ImageView
   * in it, so the tappable area and the icon can be handled separately.
   */
  @NonNull
  public final FrameLayout minusContainer;

  @NonNull
  public final ImageView minusIcon;

  @NonNull
  public final FrameLayout plusContainer;

  @NonNull
  public final ImageView plusIcon;

  @NonNull
  public final TextView valueLabel;

  private SimpleNumberPickerBinding(@NonNull LinearLayout rootView,
      @NonNull TextView descriptionLabel, @NonNull ImageView icon,
      @NonNull LinearLayout mainContainer, @NonNull FrameLayout minusContainer,
      @NonNull ImageView minusIcon, @NonNull FrameLayout plusContainer, @NonNull ImageView plusIcon,
      @NonNull TextView valueLabel) {
    this.rootView = rootView;
    this.descriptionLabel = descriptionLabel;
    this.icon = icon;
    this.mainContainer = mainContainer;
    this.minusContainer = minusContainer;
    this.minusIcon = minusIcon;
    this.plusContainer = plusContainer;
    this.plusIcon = plusIcon;
    this.valueLabel = valueLabel;
  }

  /**
   * Returns the root as a LinearLayout instead of View, so callers avoid a cast.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SimpleNumberPickerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SimpleNumberPickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only; attaching is left to the addView below, which runs
    // when attachToParent is true and then requires a non-null parent.
    View root = inflater.inflate(R.layout.simple_number_picker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SimpleNumberPickerBinding bind(@NonNull View rootView) {
    int id;
    // Lookups go descriptionLabel, icon, mainContainer, minusContainer, minusIcon, plusContainer,
    // plusIcon, valueLabel; id keeps the one being searched, so if minusIcon and valueLabel were
    // both missing the message would name minusIcon only.
    missingId: {
      id = R.id.descriptionLabel;
      TextView descriptionLabel = rootView.findViewById(id);
      if (descriptionLabel == null) {
        break missingId;
      }

      id = R.id.icon;
      ImageView icon = rootView.findViewById(id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.mainContainer;
      LinearLayout mainContainer = rootView.findViewById(id);
      if (mainContainer == null) {
        break missingId;
      }

      id = R.id.minusContainer;
      FrameLayout minusContainer = rootView.findViewById(id);
      if (minusContainer == null) {
        break missingId;
      }

      id = R.id.minusIcon;
      ImageView minusIcon = rootView.findViewById(id);
      if (minusIcon == null) {
        break missingId;
      }

      id = R.id.plusContainer;
      FrameLayout plusContainer = rootView.findViewById(id);
      if (plusContainer == null) {
        break missingId;
      }

      id = R.id.plusIcon;
      ImageView plusIcon = rootView.findViewById(id);
      if (plusIcon == null) {
        break missingId;
      }

      id = R.id.valueLabel;
      TextView valueLabel = rootView.findViewById(id);
      if (valueLabel == null) {
        break missingId;
      }

      // Only reached once all eight views exist; the LinearLayout cast can still throw
      // ClassCastException if the root has another type.
      return new SimpleNumberPickerBinding((LinearLayout) rootView, descriptionLabel, icon,
          mainContainer, minusContainer, minusIcon, plusContainer, plusIcon, valueLabel);
    }
    // Turns the id from the failed lookup into its resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
