/*
 * Binds the booking_details_dialog layout: a title, confirm and decline texts, and eight groups
 * (big luggage, booster, child, infant, packages, passengers, small luggage and weight), each a
 * LinearLayout container, a TextView label and an InlineNumberPickerView. bind looks up all
 * twenty-seven children in the order of the fields and throws at the first one missing, so no
 * partial binding is ever returned. inflate only builds the tree and passes its root to bind,
 * whose cast requires the root to be a LinearLayout.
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
import driver.insoftdev.androidpassenger.userInterface.views.InlineNumberPickerView;

public final class BookingDetailsDialogBinding implements ViewBinding {
  /**
   * The inflated root; getRoot hands it back unchanged.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout bigLuggageContainer;

  @NonNull
  public final TextView bigLuggageLabel;

  /**
   * Each group's picker is held as found; the binding neither reads nor sets its value.
   */
  @NonNull
  public final InlineNumberPickerView bigLuggagePicker;

  @NonNull
  public final LinearLayout boosterContainer;

  @NonNull
  public final TextView boosterLabel;

  @NonNull
  public final InlineNumberPickerView boosterPicker;

  @NonNull
  public final LinearLayout childContainer;

  @NonNull
  public final TextView childLabel;

  @NonNull
  public final InlineNumberPickerView childPicker;

  /**
   * Typed as TextView, so any TextView subclass at this ID, a Button included, passes bind.
   */
  @NonNull
  public final TextView confirmButton;

  @NonNull
  public final TextView declineButton;

  @NonNull
  public final LinearLayout infantContainer;

  @NonNull
  public final TextView infantLabel;

  @NonNull
  public final InlineNumberPickerView infantPicker;

  @NonNull
  public final LinearLayout packagesContainer;

  @NonNull
  public final TextView packagesLabel;

  @NonNull
  public final InlineNumberPickerView packagesPicker;

  @NonNull
  public final LinearLayout passengersContainer;

  @NonNull
  public final TextView passengersLabel;

  @NonNull
  public final InlineNumberPickerView passengersPicker;

  @NonNull
  public final LinearLayout smallLuggageContainer;

  @NonNull
  public final TextView smallLuggageLabel;

  @NonNull
  public final InlineNumberPickerView smallLuggagePicker;

  /**
   * The only view here that belongs to none of the eight groups or the two buttons.
   */
  @NonNull
  public final TextView titleLabel;

  @NonNull
  public final LinearLayout weightContainer;

  @NonNull
  public final TextView weightLabel;

  @NonNull
  public final InlineNumberPickerView weightPicker;

  /**
   * Private: bind is the only caller, passing the root and the twenty-seven views in field order
   * once all have been found.
   */
  private BookingDetailsDialogBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout bigLuggageContainer, @NonNull TextView bigLuggageLabel,
      @NonNull InlineNumberPickerView bigLuggagePicker, @NonNull LinearLayout boosterContainer,
      @NonNull TextView boosterLabel, @NonNull InlineNumberPickerView boosterPicker,
      @NonNull LinearLayout childContainer, @NonNull TextView childLabel,
      @NonNull InlineNumberPickerView childPicker, @NonNull TextView confirmButton,
      @NonNull TextView declineButton, @NonNull LinearLayout infantContainer,
      @NonNull TextView infantLabel, @NonNull InlineNumberPickerView infantPicker,
      @NonNull LinearLayout packagesContainer, @NonNull TextView packagesLabel,
      @NonNull InlineNumberPickerView packagesPicker, @NonNull LinearLayout passengersContainer,
      @NonNull TextView passengersLabel, @NonNull InlineNumberPickerView passengersPicker,
      @NonNull LinearLayout smallLuggageContainer, @NonNull TextView smallLuggageLabel,
      @NonNull InlineNumberPickerView smallLuggagePicker, @NonNull TextView titleLabel,
      @NonNull LinearLayout weightContainer, @NonNull TextView weightLabel,
      @NonNull InlineNumberPickerView weightPicker) {
    this.rootView = rootView;
    this.bigLuggageContainer = bigLuggageContainer;
    this.bigLuggageLabel = bigLuggageLabel;
    this.bigLuggagePicker = bigLuggagePicker;
    this.boosterContainer = boosterContainer;
    this.boosterLabel = boosterLabel;
    this.boosterPicker = boosterPicker;
    this.childContainer = childContainer;
    this.childLabel = childLabel;
    this.childPicker = childPicker;
    this.confirmButton = confirmButton;
    this.declineButton = declineButton;
    this.infantContainer = infantContainer;
    this.infantLabel = infantLabel;
    this.infantPicker = infantPicker;
    this.packagesContainer = packagesContainer;
    this.packagesLabel = packagesLabel;
    this.packagesPicker = packagesPicker;
    this.passengersContainer = passengersContainer;
    this.passengersLabel = passengersLabel;
    this.passengersPicker = passengersPicker;
    this.smallLuggageContainer = smallLuggageContainer;
    this.smallLuggageLabel = smallLuggageLabel;
    this.smallLuggagePicker = smallLuggagePicker;
    this.titleLabel = titleLabel;
    this.weightContainer = weightContainer;
    this.weightLabel = weightLabel;
    this.weightPicker = weightPicker;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the root given to bind, already cast to LinearLayout there.
    return rootView;
  }

  @NonNull
  public static BookingDetailsDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent means LayoutInflater drops the root's layout_ attributes from the XML; the caller
    // attaches the view.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BookingDetailsDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so the dialog's own root comes back; addView then attaches it when
    // asked, and a null parent with attachToParent true fails there.
    View root = inflater.inflate(R.layout.booking_details_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BookingDetailsDialogBinding bind(@NonNull View rootView) {
    int id;
    // The labelled block sends every failed lookup to one error path, with id still naming the
    // view that was being looked up.
    missingId: {
      id = R.id.bigLuggageContainer;
      LinearLayout bigLuggageContainer = rootView.findViewById(id);
      if (bigLuggageContainer == null) {
        break missingId;
      }

      id = R.id.bigLuggageLabel;
      TextView bigLuggageLabel = rootView.findViewById(id);
      if (bigLuggageLabel == null) {
        break missingId;
      }

      id = R.id.bigLuggagePicker;
      InlineNumberPickerView bigLuggagePicker = rootView.findViewById(id);
      if (bigLuggagePicker == null) {
        break missingId;
      }

      id = R.id.boosterContainer;
      LinearLayout boosterContainer = rootView.findViewById(id);
      if (boosterContainer == null) {
        break missingId;
      }

      id = R.id.boosterLabel;
      TextView boosterLabel = rootView.findViewById(id);
      if (boosterLabel == null) {
        break missingId;
      }

      id = R.id.boosterPicker;
      InlineNumberPickerView boosterPicker = rootView.findViewById(id);
      if (boosterPicker == null) {
        break missingId;
      }

      id = R.id.childContainer;
      LinearLayout childContainer = rootView.findViewById(id);
      if (childContainer == null) {
        break missingId;
      }

      id = R.id.childLabel;
      TextView childLabel = rootView.findViewById(id);
      if (childLabel == null) {
        break missingId;
      }

      id = R.id.childPicker;
      InlineNumberPickerView childPicker = rootView.findViewById(id);
      if (childPicker == null) {
        break missingId;
      }

      // The buttons are looked up between the child and infant groups, following field order, so a
      // layout missing both buttons and the infant views reports confirmButton.
      id = R.id.confirmButton;
      TextView confirmButton = rootView.findViewById(id);
      if (confirmButton == null) {
        break missingId;
      }

      id = R.id.declineButton;
      TextView declineButton = rootView.findViewById(id);
      if (declineButton == null) {
        break missingId;
      }

      id = R.id.infantContainer;
      LinearLayout infantContainer = rootView.findViewById(id);
      if (infantContainer == null) {
        break missingId;
      }

      id = R.id.infantLabel;
      TextView infantLabel = rootView.findViewById(id);
      if (infantLabel == null) {
        break missingId;
      }

      id = R.id.infantPicker;
      InlineNumberPickerView infantPicker = rootView.findViewById(id);
      if (infantPicker == null) {
        break missingId;
      }

      id = R.id.packagesContainer;
      LinearLayout packagesContainer = rootView.findViewById(id);
      if (packagesContainer == null) {
        break missingId;
      }

      id = R.id.packagesLabel;
      TextView packagesLabel = rootView.findViewById(id);
      if (packagesLabel == null) {
        break missingId;
      }

      id = R.id.packagesPicker;
      InlineNumberPickerView packagesPicker = rootView.findViewById(id);
      if (packagesPicker == null) {
        break missingId;
      }

      id = R.id.passengersContainer;
      LinearLayout passengersContainer = rootView.findViewById(id);
      if (passengersContainer == null) {
        break missingId;
      }

      id = R.id.passengersLabel;
      TextView passengersLabel = rootView.findViewById(id);
      if (passengersLabel == null) {
        break missingId;
      }

      id = R.id.passengersPicker;
      InlineNumberPickerView passengersPicker = rootView.findViewById(id);
      if (passengersPicker == null) {
        break missingId;
      }

      id = R.id.smallLuggageContainer;
      LinearLayout smallLuggageContainer = rootView.findViewById(id);
      if (smallLuggageContainer == null) {
        break missingId;
      }

      id = R.id.smallLuggageLabel;
      TextView smallLuggageLabel = rootView.findViewById(id);
      if (smallLuggageLabel == null) {
        break missingId;
      }

      id = R.id.smallLuggagePicker;
      InlineNumberPickerView smallLuggagePicker = rootView.findViewById(id);
      if (smallLuggagePicker == null) {
        break missingId;
      }

      // Likewise a layout missing both titleLabel and the weight views reports titleLabel, since
      // it is looked up first.
      id = R.id.titleLabel;
      TextView titleLabel = rootView.findViewById(id);
      if (titleLabel == null) {
        break missingId;
      }

      id = R.id.weightContainer;
      LinearLayout weightContainer = rootView.findViewById(id);
      if (weightContainer == null) {
        break missingId;
      }

      id = R.id.weightLabel;
      TextView weightLabel = rootView.findViewById(id);
      if (weightLabel == null) {
        break missingId;
      }

      id = R.id.weightPicker;
      InlineNumberPickerView weightPicker = rootView.findViewById(id);
      if (weightPicker == null) {
        break missingId;
      }

      // Reached only after all twenty-seven lookups found a view.
      return new BookingDetailsDialogBinding((LinearLayout) rootView, bigLuggageContainer,
          bigLuggageLabel, bigLuggagePicker, boosterContainer, boosterLabel, boosterPicker,
          childContainer, childLabel, childPicker, confirmButton, declineButton, infantContainer,
          infantLabel, infantPicker, packagesContainer, packagesLabel, packagesPicker,
          passengersContainer, passengersLabel, passengersPicker, smallLuggageContainer,
          smallLuggageLabel, smallLuggagePicker, titleLabel, weightContainer, weightLabel,
          weightPicker);
    }
    // For a layout without boosterLabel, the name read here ends in id/boosterLabel.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null means callers get either a complete binding or an
    // exception naming the first missing view.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
