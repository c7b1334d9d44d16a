/*
 * Binds the credit_card_list_cell_layout view tree to typed fields: a RelativeLayout root plus
 * five children, which are a text label, two FAIcons and two LinearLayouts. An instance comes
 * either from inflate, which builds the tree and then calls bind, or from calling bind on an
 * existing tree. bind throws if any of the five ids cannot be found.
 */
package driver.insoftdev.androidpassenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

import driver.insoftdev.androidpassenger.R;
import driver.insoftdev.androidpassenger.userInterface.views.fontawesome.FAIcon;

public final class CreditCardListCellLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AppCompatTextView activeCardLabel;

  @NonNull
  public final FAIcon cardIcon;

  @NonNull
  public final LinearLayout cardNumberContainer;

  @NonNull
  public final LinearLayout contentView;

  @NonNull
  public final FAIcon deleteIcon;

  private CreditCardListCellLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull AppCompatTextView activeCardLabel, @NonNull FAIcon cardIcon,
      @NonNull LinearLayout cardNumberContainer, @NonNull LinearLayout contentView,
      @NonNull FAIcon deleteIcon) {
    this.rootView = rootView;
    this.activeCardLabel = activeCardLabel;
    this.cardIcon = cardIcon;
    this.cardNumberContainer = cardNumberContainer;
    this.contentView = contentView;
    this.deleteIcon = deleteIcon;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CreditCardListCellLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CreditCardListCellLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is created unattached so that it, not the parent, is what bind receives; attaching,
    // when requested, is a separate addView call.
    View root = inflater.inflate(R.layout.credit_card_list_cell_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CreditCardListCellLayoutBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // findViewById searches the root and all its descendants, so these ids may sit at any depth.
    // The first null exits the block with id still set to that view's id.
    missingId: {
      id = R.id.activeCardLabel;
      AppCompatTextView activeCardLabel = rootView.findViewById(id);
      if (activeCardLabel == null) {
        break missingId;
      }

      id = R.id.cardIcon;
      FAIcon cardIcon = rootView.findViewById(id);
      if (cardIcon == null) {
        break missingId;
      }

      id = R.id.cardNumberContainer;
      LinearLayout cardNumberContainer = rootView.findViewById(id);
      if (cardNumberContainer == null) {
        break missingId;
      }

      id = R.id.contentView;
      LinearLayout contentView = rootView.findViewById(id);
      if (contentView == null) {
        break missingId;
      }

      id = R.id.deleteIcon;
      FAIcon deleteIcon = rootView.findViewById(id);
      if (deleteIcon == null) {
        break missingId;
      }

      // The cast requires the layout root to be a RelativeLayout, matching the rootView field
      // type.
      return new CreditCardListCellLayoutBinding((RelativeLayout) rootView, activeCardLabel,
          cardIcon, cardNumberContainer, contentView, deleteIcon);
    }
    // For example, if only deleteIcon is absent, the first four lookups pass and the message ends
    // with the resource name of R.id.deleteIcon.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
