/*
 * Binds the floating_address_layout layout to eighteen typed fields under its LinearLayout root.
 * The fields cover an EditText, icons, a ProgressBar and four ListViews with their containers and
 * labels. inflate builds the view tree and hands its root to bind, which looks up each id in a
 * fixed order. bind throws a NullPointerException naming the first id that returns null, and
 * otherwise passes every reference to the private constructor. The binding keeps no other state;
 * filling lists, showing or hiding containers and toggling the ProgressBar are left to callers.
 */
package driver.insoftdev.androidpassenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

import driver.insoftdev.androidpassenger.R;
import driver.insoftdev.androidpassenger.userInterface.views.fontawesome.FAIcon;

public final class FloatingAddressLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Four ListViews are bound: addressesListView, historyListView, sourceListView and
   * zonesListView. This class sets no adapter on any of them.
   */
  @NonNull
  public final ListView addressesListView;

  /**
   * backIcon, clearIcon and searchIcon are ImageViews here, while BookingTimePickerDialogBinding
   * binds the same backIcon id as an FAIcon. Each binding casts to its own type, so an id shared
   * across layouts may hold different widgets.
   */
  @NonNull
  public final ImageView backIcon;

  @NonNull
  public final ImageView clearIcon;

  @NonNull
  public final FAIcon currentAutocompleteSourceIcon;

  /**
   * Typed AppCompatTextView, narrower than the TextView used for the other labels. The view under
   * this id must be an AppCompatTextView or a subclass, or the assignment in bind throws
   * ClassCastException.
   */
  @NonNull
  public final AppCompatTextView currentAutocompleteSourceLabel;

  @NonNull
  public final EditText editText;

  @NonNull
  public final LinearLayout historyContainer;

  @NonNull
  public final TextView historyLabel;

  @NonNull
  public final ListView historyListView;

  @NonNull
  public final ProgressBar loadingIndicator;

  @NonNull
  public final LinearLayout resultsContainer;

  @NonNull
  public final LinearLayout rightIconsContainer;

  @NonNull
  public final LinearLayout searchContainer;

  @NonNull
  public final ImageView searchIcon;

  @NonNull
  public final ListView sourceListView;

  /**
   * Typed LinearLayout despite the View suffix in its name, as the implicit cast in bind enforces.
   */
  @NonNull
  public final LinearLayout zoneSelectorView;

  @NonNull
  public final ListView zonesListView;

  @NonNull
  public final TextView zonesSelectorLabel;

  /**
   * Private so that instances come only from bind. Several ListView and LinearLayout parameters
   * sit close together, so the argument order in bind must match this order exactly or references
   * swap silently.
   */
  private FloatingAddressLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull ListView addressesListView, @NonNull ImageView backIcon,
      @NonNull ImageView clearIcon, @NonNull FAIcon currentAutocompleteSourceIcon,
      @NonNull AppCompatTextView currentAutocompleteSourceLabel, @NonNull EditText editText,
      @NonNull LinearLayout historyContainer, @NonNull TextView historyLabel,
      @NonNull ListView historyListView, @NonNull ProgressBar loadingIndicator,
      @NonNull LinearLayout resultsContainer, @NonNull LinearLayout rightIconsContainer,
      @NonNull LinearLayout searchContainer, @NonNull ImageView searchIcon,
      @NonNull ListView sourceListView, @NonNull LinearLayout zoneSelectorView,
      @NonNull ListView zonesListView, @NonNull TextView zonesSelectorLabel) {
    this.rootView = rootView;
    this.addressesListView = addressesListView;
    this.backIcon = backIcon;
    this.clearIcon = clearIcon;
    this.currentAutocompleteSourceIcon = currentAutocompleteSourceIcon;
    this.currentAutocompleteSourceLabel = currentAutocompleteSourceLabel;
    this.editText = editText;
    this.historyContainer = historyContainer;
    this.historyLabel = historyLabel;
    this.historyListView = historyListView;
    this.loadingIndicator = loadingIndicator;
    this.resultsContainer = resultsContainer;
    this.rightIconsContainer = rightIconsContainer;
    this.searchContainer = searchContainer;
    this.searchIcon = searchIcon;
    this.sourceListView = sourceListView;
    this.zoneSelectorView = zoneSelectorView;
    this.zonesListView = zonesListView;
    this.zonesSelectorLabel = zonesSelectorLabel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FloatingAddressLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FloatingAddressLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false the inflater returns the LinearLayout root, not parent, which is
    // what bind expects. A true attachToParent requires a non-null parent for the addView below.
    View root = inflater.inflate(R.layout.floating_address_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FloatingAddressLayoutBinding bind(@NonNull View rootView) {
    int id;
    // Eighteen lookups follow in this order. For example, if historyLabel is absent while
    // everything before it exists, the first seven lookups succeed. The eighth then breaks out
    // with id equal to R.id.historyLabel, and the message names historyLabel.
    missingId: {
      id = R.id.addressesListView;
      ListView addressesListView = rootView.findViewById(id);
      if (addressesListView == null) {
        break missingId;
      }

      id = R.id.backIcon;
      ImageView backIcon = rootView.findViewById(id);
      if (backIcon == null) {
        break missingId;
      }

      id = R.id.clearIcon;
      ImageView clearIcon = rootView.findViewById(id);
      if (clearIcon == null) {
        break missingId;
      }

      id = R.id.currentAutocompleteSourceIcon;
      FAIcon currentAutocompleteSourceIcon = rootView.findViewById(id);
      if (currentAutocompleteSourceIcon == null) {
        break missingId;
      }

      id = R.id.currentAutocompleteSourceLabel;
      AppCompatTextView currentAutocompleteSourceLabel = rootView.findViewById(id);
      if (currentAutocompleteSourceLabel == null) {
        break missingId;
      }

      id = R.id.editText;
      EditText editText = rootView.findViewById(id);
      if (editText == null) {
        break missingId;
      }

      id = R.id.historyContainer;
      LinearLayout historyContainer = rootView.findViewById(id);
      if (historyContainer == null) {
        break missingId;
      }

      id = R.id.historyLabel;
      TextView historyLabel = rootView.findViewById(id);
      if (historyLabel == null) {
        break missingId;
      }

      id = R.id.historyListView;
      ListView historyListView = rootView.findViewById(id);
      if (historyListView == null) {
        break missingId;
      }

      id = R.id.loadingIndicator;
      ProgressBar loadingIndicator = rootView.findViewById(id);
      if (loadingIndicator == null) {
        break missingId;
      }

      id = R.id.resultsContainer;
      LinearLayout resultsContainer = rootView.findViewById(id);
      if (resultsContainer == null) {
        break missingId;
      }

      id = R.id.rightIconsContainer;
      LinearLayout rightIconsContainer = rootView.findViewById(id);
      if (rightIconsContainer == null) {
        break missingId;
      }

      id = R.id.searchContainer;
      LinearLayout searchContainer = rootView.findViewById(id);
      if (searchContainer == null) {
        break missingId;
      }

      id = R.id.searchIcon;
      ImageView searchIcon = rootView.findViewById(id);
      if (searchIcon == null) {
        break missingId;
      }

      id = R.id.sourceListView;
      ListView sourceListView = rootView.findViewById(id);
      if (sourceListView == null) {
        break missingId;
      }

      id = R.id.zoneSelectorView;
      LinearLayout zoneSelectorView = rootView.findViewById(id);
      if (zoneSelectorView == null) {
        break missingId;
      }

      id = R.id.zonesListView;
      ListView zonesListView = rootView.findViewById(id);
      if (zonesListView == null) {
        break missingId;
      }

      id = R.id.zonesSelectorLabel;
      TextView zonesSelectorLabel = rootView.findViewById(id);
      if (zonesSelectorLabel == null) {
        break missingId;
      }

      // Reached only after all eighteen lookups returned non-null; the root cast still throws
      // ClassCastException if rootView is not a LinearLayout.
      return new FloatingAddressLayoutBinding((LinearLayout) rootView, addressesListView, backIcon,
          clearIcon, currentAutocompleteSourceIcon, currentAutocompleteSourceLabel, editText,
          historyContainer, historyLabel, historyListView, loadingIndicator, resultsContainer,
          rightIconsContainer, searchContainer, searchIcon, sourceListView, zoneSelectorView,
          zonesListView, zonesSelectorLabel);
    }
    // getResourceName yields the full package:type/entry name for the id that was not found, and
    // itself throws Resources.NotFoundException if id is not a known resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
