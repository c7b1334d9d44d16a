/*
 * Binds the booking_extra_list_item layout to typed fields. inflate builds the view tree and hands
 * its root to bind. bind finds three TextViews by id and wraps them with the LinearLayout root in
 * a new instance, or throws a NullPointerException naming the first id it could not find.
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

public final class BookingExtraListItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView nameLabel;

  @NonNull
  public final TextView separatorLabel;

  @NonNull
  public final TextView valueLabel;

  private BookingExtraListItemBinding(@NonNull LinearLayout rootView, @NonNull TextView nameLabel,
      @NonNull TextView separatorLabel, @NonNull TextView valueLabel) {
    this.rootView = rootView;
    this.nameLabel = nameLabel;
    this.separatorLabel = separatorLabel;
    this.valueLabel = valueLabel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BookingExtraListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BookingExtraListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that inflate returns the layout's own root rather than parent,
    // which is the view bind needs; when attachToParent is true, parent must be non-null for
    // addView.
    View root = inflater.inflate(R.layout.booking_extra_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BookingExtraListItemBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup, so after a break it still holds the id of the first view that
    // was not found, and that id's resource name goes into the exception.
    missingId: {
      id = R.id.nameLabel;
      TextView nameLabel = rootView.findViewById(id);
      if (nameLabel == null) {
        break missingId;
      }

      id = R.id.separatorLabel;
      TextView separatorLabel = rootView.findViewById(id);
      if (separatorLabel == null) {
        break missingId;
      }

      id = R.id.valueLabel;
      TextView valueLabel = rootView.findViewById(id);
      if (valueLabel == null) {
        break missingId;
      }

      // The cast requires the layout's top element to be a LinearLayout; any other root type
      // throws ClassCastException here.
      return new BookingExtraListItemBinding((LinearLayout) rootView, nameLabel, separatorLabel,
          valueLabel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
