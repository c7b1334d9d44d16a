/*
 * Wraps the inline_number_picker layout so callers get typed references to its seven child views
 * and its LinearLayout root. Either inflate overload builds the view tree and passes it to bind.
 * bind resolves every id up front and throws on the first one it cannot find, so any binding it
 * returns has all fields set. Instances come only from bind through the private constructor, and
 * the fields never change afterwards.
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
import driver.insoftdev.androidpassenger.userInterface.views.fontawesome.FAIcon;

public final class InlineNumberPickerBinding implements ViewBinding {
  /**
   * Holds the same object bind received, narrowed to LinearLayout by the cast in bind. A layout
   * whose top element is another class fails at that cast with ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FAIcon faIcon;

  @NonNull
  public final ImageView icon;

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

  private InlineNumberPickerBinding(@NonNull LinearLayout rootView, @NonNull FAIcon faIcon,
      @NonNull ImageView icon, @NonNull FrameLayout minusContainer, @NonNull ImageView minusIcon,
      @NonNull FrameLayout plusContainer, @NonNull ImageView plusIcon,
      @NonNull TextView valueLabel) {
    this.rootView = rootView;
    this.faIcon = faIcon;
    this.icon = icon;
    this.minusContainer = minusContainer;
    this.minusIcon = minusIcon;
    this.plusContainer = plusContainer;
    this.plusIcon = plusIcon;
    this.valueLabel = valueLabel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static InlineNumberPickerBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater builds no LayoutParams from the root's layout_ attributes,
    // so the caller supplies them when adding the view.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static InlineNumberPickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is always false here so the inflater returns the layout root rather than the
    // parent. A non-null parent still supplies LayoutParams, and attaching is done by hand below.
    View root = inflater.inflate(R.layout.inline_number_picker, parent, false);
    if (attachToParent) {
      // parent must be non-null whenever attachToParent is true, or this call throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static InlineNumberPickerBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores its id before searching, so a break leaves id naming the first absent view.
    // For example, if faIcon is found but icon is not, id is R.id.icon and the five later lookups
    // never run.
    missingId: {
      id = R.id.faIcon;
      // findViewById checks rootView and its descendants, and its result is cast to the declared
      // type. A view with this id but a different class throws ClassCastException here rather than
      // reaching the null check.
      FAIcon faIcon = rootView.findViewById(id);
      if (faIcon == null) {
        break missingId;
      }

      id = R.id.icon;
      ImageView icon = rootView.findViewById(id);
      if (icon == null) {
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

      return new InlineNumberPickerBinding((LinearLayout) rootView, faIcon, icon, minusContainer,
          minusIcon, plusContainer, plusIcon, valueLabel);
    }
    // getResourceName returns the package:type/entry form, so the message ends in :id/ followed by
    // the entry name of the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
