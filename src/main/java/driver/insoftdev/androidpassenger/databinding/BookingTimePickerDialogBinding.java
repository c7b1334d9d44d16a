/*
 * Binds the booking_time_picker_dialog layout to thirty typed view fields plus its LinearLayout
 * root. inflate builds the tree and passes the root to bind, which looks up every required id in a
 * fixed order with findViewById. bind stops at the first lookup that returns null and reports that
 * id by resource name in a NullPointerException; otherwise it hands all references to the private
 * constructor. The resulting object holds nothing beyond those final references, so callers read
 * and configure the pickers, labels and containers through its public fields.
 */
package driver.insoftdev.androidpassenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import driver.insoftdev.androidpassenger.R;
import driver.insoftdev.androidpassenger.userInterface.views.fontawesome.FAIcon;

public final class BookingTimePickerDialogBinding implements ViewBinding {
  /**
   * Returned by getRoot; it is the same view that bind received, cast to LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * asapButton and laterButton are typed LinearLayout, so the layout must declare those ids on
   * LinearLayout elements, or the implicit cast at the assignment in bind throws
   * ClassCastException.
   */
  @NonNull
  public final LinearLayout asapButton;

  @NonNull
  public final LinearLayout asapContainer;

  @NonNull
  public final TextView asapSubtitle;

  @NonNull
  public final TextView asapTitle;

  /**
   * backIcon and durationBackIcon are FAIcon views; findViewById's generic result is cast to
   * FAIcon at the assignment in bind, so those ids must sit on FAIcon elements.
   */
  @NonNull
  public final FAIcon backIcon;

  /**
   * Five NumberPicker fields are bound: datePicker, durationPicker, hourPicker, minutePicker and
   * timeIntervalsPicker. This class only finds them and leaves their ranges, values and listeners
   * to callers.
   */
  @NonNull
  public final NumberPicker datePicker;

  @NonNull
  public final FAIcon durationBackIcon;

  @NonNull
  public final LinearLayout durationButton;

  @NonNull
  public final TextView durationButtonSubtitle;

  @NonNull
  public final TextView durationButtonTitle;

  @NonNull
  public final LinearLayout durationContainer;

  @NonNull
  public final TextView durationDescriptionLabel;

  @NonNull
  public final LinearLayout durationLabelsContainer;

  @NonNull
  public final NumberPicker durationPicker;

  @NonNull
  public final LinearLayout durationPickerContainer;

  @NonNull
  public final TextView durationTitleLabel;

  @NonNull
  public final TextView durationValueLabel;

  @NonNull
  public final NumberPicker hourPicker;

  @NonNull
  public final LinearLayout laterButton;

  @NonNull
  public final LinearLayout laterContainer;

  @NonNull
  public final TextView laterSubtitle;

  @NonNull
  public final TextView laterTitle;

  /**
   * Typed as plain View, so any widget may carry the mainSeparator id; the same holds for
   * topSeparator.
   */
  @NonNull
  public final View mainSeparator;

  @NonNull
  public final TextView messageLabel;

  @NonNull
  public final NumberPicker minutePicker;

  @NonNull
  public final LinearLayout pickupTimeTitleContainer;

  @NonNull
  public final NumberPicker timeIntervalsPicker;

  @NonNull
  public final TextView timeSeparatorLabel;

  @NonNull
  public final TextView titleLabel;

  @NonNull
  public final View topSeparator;

  /**
   * Private so that instances come only from bind, which guarantees every argument was found. The
   * parameter order here must match the argument order at the return in bind, since many
   * neighbouring parameters share a type and a swap would still compile.
   */
  private BookingTimePickerDialogBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout asapButton, @NonNull LinearLayout asapContainer,
      @NonNull TextView asapSubtitle, @NonNull TextView asapTitle, @NonNull FAIcon backIcon,
      @NonNull NumberPicker datePicker, @NonNull FAIcon durationBackIcon,
      @NonNull LinearLayout durationButton, @NonNull TextView durationButtonSubtitle,
      @NonNull TextView durationButtonTitle, @NonNull LinearLayout durationContainer,
      @NonNull TextView durationDescriptionLabel, @NonNull LinearLayout durationLabelsContainer,
      @NonNull NumberPicker durationPicker, @NonNull LinearLayout durationPickerContainer,
      @NonNull TextView durationTitleLabel, @NonNull TextView durationValueLabel,
      @NonNull NumberPicker hourPicker, @NonNull LinearLayout laterButton,
      @NonNull LinearLayout laterContainer, @NonNull TextView laterSubtitle,
      @NonNull TextView laterTitle, @NonNull View mainSeparator, @NonNull TextView messageLabel,
      @NonNull NumberPicker minutePicker, @NonNull LinearLayout pickupTimeTitleContainer,
      @NonNull NumberPicker timeIntervalsPicker, @NonNull TextView timeSeparatorLabel,
      @NonNull TextView titleLabel, @NonNull View topSeparator) {
    this.rootView = rootView;
    this.asapButton = asapButton;
    this.asapContainer = asapContainer;
    this.asapSubtitle = asapSubtitle;
    this.asapTitle = asapTitle;
    this.backIcon = backIcon;
    this.datePicker = datePicker;
    this.durationBackIcon = durationBackIcon;
    this.durationButton = durationButton;
    this.durationButtonSubtitle = durationButtonSubtitle;
    this.durationButtonTitle = durationButtonTitle;
    this.durationContainer = durationContainer;
    this.durationDescriptionLabel = durationDescriptionLabel;
    this.durationLabelsContainer = durationLabelsContainer;
    this.durationPicker = durationPicker;
    this.durationPickerContainer = durationPickerContainer;
    this.durationTitleLabel = durationTitleLabel;
    this.durationValueLabel = durationValueLabel;
    this.hourPicker = hourPicker;
    this.laterButton = laterButton;
    this.laterContainer = laterContainer;
    this.laterSubtitle = laterSubtitle;
    this.laterTitle = laterTitle;
    this.mainSeparator = mainSeparator;
    this.messageLabel = messageLabel;
    this.minutePicker = minutePicker;
    this.pickupTimeTitleContainer = pickupTimeTitleContainer;
    this.timeIntervalsPicker = timeIntervalsPicker;
    this.timeSeparatorLabel = timeSeparatorLabel;
    this.titleLabel = titleLabel;
    this.topSeparator = topSeparator;
  }

  /**
   * Covariant override of ViewBinding.getRoot, so callers get the LinearLayout without a cast.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates detached: with no parent, the root gets no layout params from a parent, and the
   * caller has to add it to a hierarchy itself.
   */
  @NonNull
  public static BookingTimePickerDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BookingTimePickerDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is passed as false so that inflate returns the layout root instead of parent.
    // Attaching happens afterwards, and attachToParent true with a null parent throws at addView.
    View root = inflater.inflate(R.layout.booking_time_picker_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after addView, so a lookup failure leaves the inflated view already attached to
    // parent.
    return bind(root);
  }

  @NonNull
  public static BookingTimePickerDialogBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup in progress; after a break it names the first view that was not
    // found.
    int id;
    // The labeled block lets each failed check jump past the constructor call to the shared error
    // path. Control cannot fall out of the block normally, because the block ends in a return.
    missingId: {
      // findViewById searches rootView and all of its descendants, so an id may sit at any depth
      // of the layout. Lookups run in the order listed and stop at the first null.
      id = R.id.asapButton;
      LinearLayout asapButton = rootView.findViewById(id);
      if (asapButton == null) {
        break missingId;
      }

      id = R.id.asapContainer;
      LinearLayout asapContainer = rootView.findViewById(id);
      if (asapContainer == null) {
        break missingId;
      }

      id = R.id.asapSubtitle;
      TextView asapSubtitle = rootView.findViewById(id);
      if (asapSubtitle == null) {
        break missingId;
      }

      id = R.id.asapTitle;
      TextView asapTitle = rootView.findViewById(id);
      if (asapTitle == null) {
        break missingId;
      }

      id = R.id.backIcon;
      FAIcon backIcon = rootView.findViewById(id);
      if (backIcon == null) {
        break missingId;
      }

      id = R.id.datePicker;
      NumberPicker datePicker = rootView.findViewById(id);
      if (datePicker == null) {
        break missingId;
      }

      id = R.id.durationBackIcon;
      FAIcon durationBackIcon = rootView.findViewById(id);
      if (durationBackIcon == null) {
        break missingId;
      }

      id = R.id.durationButton;
      LinearLayout durationButton = rootView.findViewById(id);
      if (durationButton == null) {
        break missingId;
      }

      id = R.id.durationButtonSubtitle;
      TextView durationButtonSubtitle = rootView.findViewById(id);
      if (durationButtonSubtitle == null) {
        break missingId;
      }

      id = R.id.durationButtonTitle;
      TextView durationButtonTitle = rootView.findViewById(id);
      if (durationButtonTitle == null) {
        break missingId;
      }

      id = R.id.durationContainer;
      LinearLayout durationContainer = rootView.findViewById(id);
      if (durationContainer == null) {
        break missingId;
      }

      id = R.id.durationDescriptionLabel;
      TextView durationDescriptionLabel = rootView.findViewById(id);
      if (durationDescriptionLabel == null) {
        break missingId;
      }

      id = R.id.durationLabelsContainer;
      LinearLayout durationLabelsContainer = rootView.findViewById(id);
      if (durationLabelsContainer == null) {
        break missingId;
      }

      id = R.id.durationPicker;
      NumberPicker durationPicker = rootView.findViewById(id);
      if (durationPicker == null) {
        break missingId;
      }

      id = R.id.durationPickerContainer;
      LinearLayout durationPickerContainer = rootView.findViewById(id);
      if (durationPickerContainer == null) {
        break missingId;
      }

      id = R.id.durationTitleLabel;
      TextView durationTitleLabel = rootView.findViewById(id);
      if (durationTitleLabel == null) {
        break missingId;
      }

      id = R.id.durationValueLabel;
      TextView durationValueLabel = rootView.findViewById(id);
      if (durationValueLabel == null) {
        break missingId;
      }

      id = R.id.hourPicker;
      NumberPicker hourPicker = rootView.findViewById(id);
      if (hourPicker == null) {
        break missingId;
      }

      id = R.id.laterButton;
      LinearLayout laterButton = rootView.findViewById(id);
      if (laterButton == null) {
        break missingId;
      }

      id = R.id.laterContainer;
      LinearLayout laterContainer = rootView.findViewById(id);
      if (laterContainer == null) {
        break missingId;
      }

      id = R.id.laterSubtitle;
      TextView laterSubtitle = rootView.findViewById(id);
      if (laterSubtitle == null) {
        break missingId;
      }

      id = R.id.laterTitle;
      TextView laterTitle = rootView.findViewById(id);
      if (laterTitle == null) {
        break missingId;
      }

      id = R.id.mainSeparator;
      View mainSeparator = rootView.findViewById(id);
      if (mainSeparator == null) {
        break missingId;
      }

      id = R.id.messageLabel;
      TextView messageLabel = rootView.findViewById(id);
      if (messageLabel == null) {
        break missingId;
      }

      id = R.id.minutePicker;
      NumberPicker minutePicker = rootView.findViewById(id);
      if (minutePicker == null) {
        break missingId;
      }

      id = R.id.pickupTimeTitleContainer;
      LinearLayout pickupTimeTitleContainer = rootView.findViewById(id);
      if (pickupTimeTitleContainer == null) {
        break missingId;
      }

      id = R.id.timeIntervalsPicker;
      NumberPicker timeIntervalsPicker = rootView.findViewById(id);
      if (timeIntervalsPicker == null) {
        break missingId;
      }

      id = R.id.timeSeparatorLabel;
      TextView timeSeparatorLabel = rootView.findViewById(id);
      if (timeSeparatorLabel == null) {
        break missingId;
      }

      id = R.id.titleLabel;
      TextView titleLabel = rootView.findViewById(id);
      if (titleLabel == null) {
        break missingId;
      }

      id = R.id.topSeparator;
      View topSeparator = rootView.findViewById(id);
      if (topSeparator == null) {
        break missingId;
      }

      // Reached only when all thirty lookups succeeded. The cast assumes the layout root is a
      // LinearLayout; any other root type throws ClassCastException here rather than the
      // NullPointerException below.
      return new BookingTimePickerDialogBinding((LinearLayout) rootView, asapButton, asapContainer,
          asapSubtitle, asapTitle, backIcon, datePicker, durationBackIcon, durationButton,
          durationButtonSubtitle, durationButtonTitle, durationContainer, durationDescriptionLabel,
          durationLabelsContainer, durationPicker, durationPickerContainer, durationTitleLabel,
          durationValueLabel, hourPicker, laterButton, laterContainer, laterSubtitle, laterTitle,
          mainSeparator, messageLabel, minutePicker, pickupTimeTitleContainer, timeIntervalsPicker,
          timeSeparatorLabel, titleLabel, topSeparator);
    }
    // getResourceName turns the numeric id into a package:type/entry name; for example, an absent
    // durationPicker gives a message ending in id/durationPicker. It throws
    // Resources.NotFoundException if the id is not a resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
