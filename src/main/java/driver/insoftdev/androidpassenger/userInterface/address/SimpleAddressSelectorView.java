/*
 * A floating address picker. The user types a query, and after a pause the text goes to the
 * selected autocomplete source: a remote place lookup, a custom hint list, or the local favorites
 * list. Results fill a list of at most eight rows, and a tap resolves the row to coordinates and
 * reports a RouteCheckpoint through onSelect. show() seeds the source list and the operational
 * zones; when there are several zones the user picks one first, and addresses outside it are
 * rejected. The four BaseAdapters read the shared lists dataSourceArray, operationalZones,
 * remainingAutocompleteSources and historySource, so every change to those lists is followed by
 * notifyDataSetChanged or refreshLayout.
 */
package driver.insoftdev.androidpassenger.userInterface.address;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.location.Location;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.view.ViewCompat;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;

import driver.insoftdev.androidpassenger.R;
import driver.insoftdev.androidpassenger.Utilities;
import driver.insoftdev.androidpassenger.databinding.FloatingAddressLayoutBinding;
import driver.insoftdev.androidpassenger.interfaces.RouteCheckpointCallback;
import driver.insoftdev.androidpassenger.managers.ColorManager;
import driver.insoftdev.androidpassenger.managers.FavoritesManager;
import driver.insoftdev.androidpassenger.managers.Localization;
import driver.insoftdev.androidpassenger.managers.LocationHelper;
import driver.insoftdev.androidpassenger.managers.appSettings.AppSettings;
import driver.insoftdev.androidpassenger.managers.appSettings.AutocompleteAliasSet;
import driver.insoftdev.androidpassenger.managers.autocomplete.AutocompleteHistory;
import driver.insoftdev.androidpassenger.managers.autocomplete.POIManager;
import driver.insoftdev.androidpassenger.managers.notification.GlobalNotifier;
import driver.insoftdev.androidpassenger.managers.notification.NotificationCenter;
import driver.insoftdev.androidpassenger.model.booking.RouteCheckpoint;
import driver.insoftdev.androidpassenger.model.mapData.FavoriteAddress;
import driver.insoftdev.androidpassenger.model.mapData.GeoPoint;
import driver.insoftdev.androidpassenger.model.mapData.GooglePlace;
import driver.insoftdev.androidpassenger.model.mapData.HerePlace;
import driver.insoftdev.androidpassenger.model.mapData.HubblePlace;
import driver.insoftdev.androidpassenger.model.mapData.OperationalZone;
import driver.insoftdev.androidpassenger.model.mapData.ServerCoord;
import driver.insoftdev.androidpassenger.serverQuery.base.SQError;
import driver.insoftdev.androidpassenger.serverQuery.base.SQResult;
import driver.insoftdev.androidpassenger.userInterface.views.IconCell;
import driver.insoftdev.androidpassenger.userInterface.views.SubtitleCell;

import java.util.ArrayList;
import java.util.List;

/**
 * Compound view that inflates FloatingAddressLayoutBinding into itself. Callers set onSelect,
 * editingStarted and onClear, then call show(), because until then no source is selected and the
 * results area stays hidden.
 */
public class SimpleAddressSelectorView extends LinearLayout {
    /**
     * Binding for the inflated layout, created once in init() and exposed publicly together with
     * all of its child views.
     */
    public FloatingAddressLayoutBinding self;
    /**
     * Receives the built RouteCheckpoint with SQError.NoErr once an address is accepted (inside
     * the selected zone, if any). When it is null, a selection only fills the text field.
     */
    public RouteCheckpointCallback onSelect;
    public AppCompatTextView currentAutocompleteSourceLabel;

    private BaseAdapter addressListAdapter, zonesListAdapter, sourceSelectorAdapter, historyListAdapter;
    private TextWatcher searchTextWatcher;
    /**
     * True from a my-location tap until an address is accepted or the user types again. A geocode
     * reply that arrives after it has been cleared is dropped, so typing cancels the GPS lookup.
     */
    private boolean searchingGPS = false;
    /**
     * Raised only around the programmatic setText in addressSelected, so that the watcher's call
     * to searchFor returns before starting a new debounce timer.
     */
    private boolean suspendSearching = false;
    /**
     * The pending debounce timer. It is cancelled and replaced on every keystroke, so only the
     * last query in a burst reaches the source.
     */
    private CountDownTimer autocompleteTimer = null;
    /**
     * Rows shown by addressListAdapter. It holds a mix of GooglePlace, HerePlace, HubblePlace and
     * FavoriteAddress objects, which getView and the click listener tell apart by exact class.
     */
    private ArrayList dataSourceArray = new ArrayList();
    private List<OperationalZone> operationalZones = new ArrayList<>();
    /**
     * All sources given to show(), with a default entry and a favorites entry possibly appended.
     * Index 0 is the source that show() and zoneSelected() select.
     */
    private List<AutocompleteAliasSet> autocompleteSources = new ArrayList<>();
    /**
     * Sources other than the selected one, compared by alias, offered as rows in sourceListView
     * while the text field is empty.
     */
    private List<AutocompleteAliasSet> remainingAutocompleteSources = new ArrayList<>();
    /**
     * Recent picks stored for the selected source's value. setSource reloads it each time the
     * source changes.
     */
    private List<AutocompleteHistory> historySource = new ArrayList<>();
    private AutocompleteAliasSet selectedAutocompleteSource;
    /**
     * Null until a zone is picked, and reset to null by the back icon. While it is set, addresses
     * outside the zone are rejected and custom hints are filtered to it.
     */
    private OperationalZone selectedOperationalZone = null;
    /**
     * Mapped in addressSelected: 0 is pickup, 1 is via, 2 is dropoff. Any other value leaves the
     * checkpoint type at its default.
     */
    private int inputType;

    /**
     * editingStarted fires from searchFor on every text change, including the programmatic one in
     * addressSelected. onClear fires only from clearInput.
     */
    public SQResult
            editingStarted,
            onClear;
    /**
     * Value of the synthetic favorites source. It makes the search filter FavoritesManager's list
     * locally instead of calling POIManager.
     */
    private static String sourceFavorites = "favorites";
    /**
     * Read only inside show(), so it must be set before show() is called to have any effect.
     */
    public boolean allowFavorites = true;

    /**
     * Every constructor ends in init(). init() inflates through the default activity's layout
     * inflater, not the context passed here.
     */
    public SimpleAddressSelectorView(Context context) {
        super(context);
        init();
    }

    public SimpleAddressSelectorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SimpleAddressSelectorView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Builds and wires the whole view once. It styles the text field and containers, chooses the
     * search-icon behaviour from the settings, and creates the four adapters and their click
     * handlers. The results stay hidden until show() selects a source.
     */
    private void init() {
        self = FloatingAddressLayoutBinding.inflate(AppSettings.getDefaultActivity().getLayoutInflater(), this, true);
        currentAutocompleteSourceLabel = self.currentAutocompleteSourceLabel;

        // getDimension returns pixels, so the size is applied with COMPLEX_UNIT_PX to avoid
        // scaling it a second time.
        self.editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, AppSettings.getDefaultContext().getResources().getDimension(R.dimen.text_16));
        self.editText.setTextColor(ColorManager.labelsColor);
        self.editText.setSingleLine();
        self.editText.setHint(Localization.capitalizedSentence(R.string.type_address));
        self.editText.setBackground(null);
        self.editText.setHintTextColor(ColorManager.labelsColor);

        self.currentAutocompleteSourceLabel.setTextColor(ColorManager.labelsColor);
        self.currentAutocompleteSourceLabel.setAlpha(0.6f);
        setBackgroundColor(Color.TRANSPARENT);
        self.addressesListView.setBackgroundColor(Color.TRANSPARENT);

        // Both start hidden; refreshLayout decides their visibility once a source or zone state
        // exists.
        self.currentAutocompleteSourceLabel.setVisibility(GONE);
        self.resultsContainer.setVisibility(GONE);

        self.historyLabel.setTextColor(ColorManager.labelsColor);
        self.historyLabel.setAlpha(0.6f);
        self.historyLabel.setText(Localization.getString(R.string.recent_selections).toUpperCase());

        ViewCompat.setElevation(self.searchContainer, 3);

        ColorManager.setSimpleViewColor(self.getRoot(), ColorManager.secondaryThemeColor, ColorManager.NORMAL_RADIUS);
        ColorManager.setSimpleViewColor(self.searchContainer, ColorManager.secondaryThemeColor, ColorManager.NORMAL_RADIUS);
        ColorManager.setSimpleViewColor(self.resultsContainer, ColorManager.secondaryThemeColor, ColorManager.NORMAL_RADIUS);

        self.loadingIndicator.setIndeterminate(true);
        // MULTIPLY tints the indeterminate spinner drawable with the controls color.
        self.loadingIndicator.getIndeterminateDrawable().setColorFilter(ColorManager.controlsColor, PorterDuff.Mode.MULTIPLY);
        self.loadingIndicator.setVisibility(GONE);

        // With the my-location option off, the icon only empties the field. With it on, the icon
        // starts a GPS lookup followed by reverse geocoding.
        if (!AppSettings.getInstance().CSSimpleFormEnableMyLocationSearchBarIcon) {
            self.searchIcon.setImageResource(R.drawable.simple_search_icon);
            ColorManager.setColorForImageView(self.searchIcon, ColorManager.labelsColor);
            self.searchIcon.setOnClickListener(v -> {
                // This goes through the text watcher, so searchFor runs on the empty query and
                // clears the results.
                self.editText.setText("");
                // requestFocus returns true when the field took focus, and the keyboard is then
                // dismissed.
                if (self.editText.requestFocus()) {
                    Utilities.dismissKeyboard();
                }
            });
        } else {
            self.searchIcon.setImageResource(R.drawable.my_location_icon);
            ColorManager.setColorForImageView(self.searchIcon, ColorManager.controlsColor);
            self.searchIcon.setOnClickListener(v -> {
                // The flag is set before any asynchronous work starts. searchFor clears it when
                // the user types, and the geocode callback checks it before using the result.
                searchingGPS = true;
                hideKeyboard();
                // The lookup is wrapped in an SQResult so it can run either right away or from the
                // permission callback.
                SQResult searchPosition = () -> {
                    showLoadingAnimation();
                    LocationHelper locationHelper = new LocationHelper();
                    locationHelper.getLocation(AppSettings.getDefaultContext(), location ->
                    {
                        // No fix was obtained: stop the spinner and tell the user to enable
                        // location services.
                        if (location == null) {
                            stopLoadingAnimation();
                            GlobalNotifier.displayWarningMessage(String.format("%s\n%s", Localization.capitalizedSentence(R.string.get_location_failed), Localization.capitalizedSentence(R.string.make_sure_location_services_are_enabled)));
                        } else {
                            POIManager.geocode(location, (address, error) -> {
                                stopLoadingAnimation();
                                // If the user typed while geocoding was running, the result is
                                // discarded without any message.
                                if (searchingGPS) {
                                    if (error.equals(SQError.NoErr)) {
                                        // addressSelected clears searchingGPS itself and applies
                                        // the zone check to the geocoded point.
                                        addressSelected(location, address);
                                    } else {
                                        GlobalNotifier.displayWarningMessage(error);
                                    }
                                }
                            });
                        }
                    });
                };

                // Without permission, ask first and run the lookup only if permission is granted
                // and the tap is still pending.
                if (!Utilities.isLocationPermissionGranted(AppSettings.getDefaultContext())) {
                    AppSettings.getDefaultActivity().requestLocationPermissions(granted -> {
                        // If the user typed while the permission dialog was open, searchingGPS is
                        // false and the failure message shows even when permission was granted.
                        if (granted && searchingGPS) {
                            searchPosition.onComplete();
                        } else {
                            GlobalNotifier.displayWarningMessage(Localization.capitalizedSentence(R.string.get_location_failed) + "\n" + Localization.capitalizedSentence(R.string.make_sure_location_services_are_enabled));
                        }
                    });
                } else {
                    searchPosition.onComplete();
                }
            });
        }

        ColorManager.setTintedImage(self.backIcon, R.drawable.simple_back_button, ColorManager.controlsColor);
        self.backIcon.setOnClickListener(v -> {
            // A search still waiting for the typing pause belongs to the source being left.
            if (autocompleteTimer != null) autocompleteTimer.cancel();

            // Clearing the source stops updateAdapter's favorites or custom branch from filling
            // rows for the old source.
            selectedAutocompleteSource = null;

            selectedOperationalZone = null;

            // The back icon is only made visible by setSource when zones exist, so this refresh
            // returns to the zone list because the zone is now null.
            refreshLayout();
        });

        self.clearIcon.setVisibility(GONE);
        self.clearIcon.setImageResource(R.drawable.simple_trash_icon);
        ColorManager.setColorForImageView(self.clearIcon, ColorManager.controlsColor);
        // clearInput empties the field with the watcher detached, so no search is triggered.
        self.clearIcon.setOnClickListener(v -> clearInput());

        searchTextWatcher = new TextWatcher() {
            // Fires on every keystroke; searchFor does the debouncing and the minimum-length
            // check.
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                searchFor(s.toString());
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable s) {
            }
        };
        self.editText.addTextChangedListener(searchTextWatcher);
        self.editText.setBackground(null);

        // Renders dataSourceArray. The title comes from whichever field the result type holds, and
        // only favorites get a subtitle.
        addressListAdapter =
                new BaseAdapter() {
                    @Override
                    public int getCount() {
                        return dataSourceArray.size();
                    }

                    @Override
                    public Object getItem(int position) {
                        return dataSourceArray.get(position);
                    }

                    @Override
                    public long getItemId(int position) {
                        return 0;
                    }

                    @Override
                    public View getView(int position, View convertView, ViewGroup parent) {
                        String title = null, subtitle = null;
                        SubtitleCell cell;
                        // A recycled row is reused only when it is exactly a SubtitleCell;
                        // otherwise a new cell is created.
                        if (convertView != null && convertView.getClass().equals(SubtitleCell.class))
                            cell = (SubtitleCell) convertView;
                        else cell = new SubtitleCell(AppSettings.getDefaultContext());

                        cell.titleLabel.setTextColor(ColorManager.labelsColor);
                        cell.subtitleLabel.setTextColor(ColorManager.labelsColor);

                        Object addressItem = getItem(position);
                        // Exact class comparison, so an unlisted type or subclass gets an empty
                        // title.
                        if (addressItem.getClass().equals(GooglePlace.class)) {
                            GooglePlace result = (GooglePlace) addressItem;
                            title = result.address;
                        } else if (addressItem.getClass().equals(HerePlace.class)) {
                            HerePlace result = (HerePlace) addressItem;
                            title = result.label;
                        } else if (addressItem.getClass().equals(HubblePlace.class)) {
                            HubblePlace result = (HubblePlace) addressItem;
                            title = result.name;
                        } else if (addressItem.getClass().equals(FavoriteAddress.class)) {
                            FavoriteAddress result = (FavoriteAddress) addressItem;
                            title = result.alias;
                            subtitle = result.address;
                        }

                        if (title != null) cell.titleLabel.setText(title);
                        else cell.titleLabel.setText("");

                        if (subtitle != null) {
                            cell.subtitleLabel.setVisibility(View.VISIBLE);
                            cell.subtitleLabel.setText(subtitle);
                        } else cell.subtitleLabel.setVisibility(View.GONE);

                        cell.setBackgroundColor(Color.TRANSPARENT);
                        // A separator is drawn under every row except the last. For example, with
                        // 3 rows, positions 0 and 1 get a line and position 2 does not.
                        cell.line.setVisibility(position < getCount() - 1 ? View.VISIBLE : View.GONE);
                        cell.line.setBackgroundColor(ColorManager.labelsColor);
                        return cell;
                    }
                };


        self.addressesListView.setDivider(null);
        self.addressesListView.setAdapter(addressListAdapter);
        // Google and Here rows need a details request to get coordinates. Hubble and favorite rows
        // already carry them.
        self.addressesListView.setOnItemClickListener((adapterView, view, i, l) -> {
            Object addressItem = dataSourceArray.get(i);
            // A details reply may come after back has cleared the source, so the history keeps this one.
            AutocompleteAliasSet source = selectedAutocompleteSource;
            if (addressItem.getClass().equals(GooglePlace.class)) {
                showLoadingAnimation();
                GooglePlace result = (GooglePlace) addressItem;
                // Asynchronous. The spinner is stopped on both success and failure, and nothing is
                // selected on failure.
                POIManager.getGooglePlaceDetails(result, (details, error) ->
                {
                    if (error.equals(SQError.NoErr) && details != null) {
                        Location selectedLocation = new Location("");
                        selectedLocation.setLatitude(details.coord.latitude);
                        selectedLocation.setLongitude(details.coord.longitude);
                        // The text reported to onSelect is the autocomplete row's address, while
                        // the history entry stores the address returned by the details call.
                        addressSelected(selectedLocation, result.address);

                        AutocompleteHistory autocompleteHistory = new AutocompleteHistory();
                        autocompleteHistory.name = details.address;
                        autocompleteHistory.coord = new GeoPoint(selectedLocation.getLatitude(), selectedLocation.getLongitude());
                        // Uses the source captured at tap time, because selectedAutocompleteSource
                        // may be null by the time the reply arrives.
                        autocompleteHistory.autocomplete_source = source.value;
                        POIManager.addRecentAutocompleteSearch(autocompleteHistory);
                    } else
                        GlobalNotifier.displayWarningMessage(Localization.capitalizedSentence(R.string.get_address_for_coords_failed));

                    stopLoadingAnimation();
                });
            } else if (addressItem.getClass().equals(HubblePlace.class)) {
                // Hubble results carry coordinates, so selection happens at once without a network
                // call.
                HubblePlace result = (HubblePlace) addressItem;
                Location selectedLocation = new Location("");
                selectedLocation.setLatitude(result.coord.latitude);
                selectedLocation.setLongitude(result.coord.longitude);
                addressSelected(selectedLocation, result.name);

                AutocompleteHistory autocompleteHistory =new AutocompleteHistory();
                autocompleteHistory.name =result.name;
                autocompleteHistory.coord = new GeoPoint(selectedLocation.getLatitude(), selectedLocation.getLongitude());
                // Reading the field directly works here only because this path runs synchronously
                // within the tap.
                autocompleteHistory.autocomplete_source = selectedAutocompleteSource.value;
                POIManager.addRecentAutocompleteSearch(autocompleteHistory);
            } else if (addressItem.getClass().equals(HerePlace.class)) {
                showLoadingAnimation();
                HerePlace result = (HerePlace) addressItem;
                // Same flow as the Google branch: fetch coordinates, report the row's label, and
                // store the details label in history.
                POIManager.getHerePlaceDetails(result, (details, error) ->
                {
                    if (error.equals(SQError.NoErr) && details != null) {
                        Location selectedLocation = new Location("");
                        selectedLocation.setLatitude(details.coord.latitude);
                        selectedLocation.setLongitude(details.coord.longitude);
                        addressSelected(selectedLocation, result.label);

                        AutocompleteHistory autocompleteHistory = new AutocompleteHistory();
                        autocompleteHistory.name = details.label;
                        autocompleteHistory.coord = new GeoPoint(selectedLocation.getLatitude(), selectedLocation.getLongitude());
                        autocompleteHistory.autocomplete_source = source.value;
                        POIManager.addRecentAutocompleteSearch(autocompleteHistory);
                    } else
                        GlobalNotifier.displayWarningMessage(Localization.capitalizedSentence(R.string.get_address_for_coords_failed));

                    stopLoadingAnimation();
                });
            } else if (addressItem.getClass().equals(FavoriteAddress.class)) {
                // Favorite picks are reported but, unlike the other sources, not added to the
                // recent-search history.
                FavoriteAddress result = (FavoriteAddress) addressItem;
                Location selectedLocation = new Location("");
                selectedLocation.setLatitude(result.lat);
                selectedLocation.setLongitude(result.lng);
                addressSelected(selectedLocation, result.address);
            }
        });

        // Elevation 6 puts the zone selector above the search container, which has elevation 3.
        ViewCompat.setElevation(self.zoneSelectorView, 6);
        ColorManager.setSimpleViewColor(self.zoneSelectorView, ColorManager.secondaryThemeColor, ColorManager.NORMAL_RADIUS);
        self.zonesListView.setBackgroundColor(Color.TRANSPARENT);

        self.zonesSelectorLabel.setTextColor(ColorManager.labelsColor);
        self.zonesSelectorLabel.setText(Localization.capitalizeEachWord(R.string.select_area).toUpperCase());
        self.zonesSelectorLabel.setAlpha(0.6f);

        // Lists zone names only, with the subtitle hidden.
        zonesListAdapter =
                new BaseAdapter() {
                    @Override
                    public int getCount() {
                        return operationalZones.size();
                    }

                    @Override
                    public OperationalZone getItem(int position) {
                        return operationalZones.get(position);
                    }

                    @Override
                    public long getItemId(int position) {
                        return 0;
                    }

                    @Override
                    public View getView(int position, View convertView, ViewGroup parent) {
                        SubtitleCell cell;
                        if (convertView != null && convertView.getClass().equals(SubtitleCell.class))
                            cell = (SubtitleCell) convertView;
                        else cell = new SubtitleCell(AppSettings.getDefaultContext());

                        cell.titleLabel.setTextColor(ColorManager.labelsColor);
                        cell.subtitleLabel.setTextColor(ColorManager.labelsColor);
                        cell.subtitleLabel.setVisibility(GONE);
                        cell.titleLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, AppSettings.getDefaultContext().getResources().getDimension(R.dimen.text_16));
                        cell.titleLabel.setText(getItem(position).name);
                        return cell;
                    }
                };

        // Tapping a zone selects it and resets the search to the first source.
        self.zonesListView.setOnItemClickListener((adapterView, view, i, l) -> {
            zoneSelected(operationalZones.get(i));
        });
        self.zonesListView.setAdapter(zonesListAdapter);

        // Offers the sources not currently selected as icon rows with a chevron.
        sourceSelectorAdapter =
                new BaseAdapter() {
                    @Override
                    public int getCount() {
                        return remainingAutocompleteSources.size();
                    }

                    @Override
                    public AutocompleteAliasSet getItem(int position) {
                        return remainingAutocompleteSources.get(position);
                    }

                    @Override
                    public long getItemId(int position) {
                        return 0;
                    }

                    @Override
                    public View getView(int position, View convertView, ViewGroup parent) {
                        IconCell cell;
                        if (convertView != null && convertView.getClass().equals(SubtitleCell.class))
                            cell = (IconCell) convertView;
                        else cell = new IconCell(AppSettings.getDefaultContext());

                        AutocompleteAliasSet item = getItem(position);
                        cell.titleLabel.setText(item.alias);
                        cell.titleLabel.setTextColor(ColorManager.labelsColor);
                        cell.subtitleLabel.setTextColor(ColorManager.labelsColor);
                        cell.subtitleLabel.setVisibility(GONE);

                        cell.icon.setIcon(item.getIcon(), 13, ColorManager.themeColor, 2);
                        ColorManager.setSimpleViewColor(cell.icon, ColorManager.secondaryThemeColor, ColorManager.themeColor, 1, 14);

                        cell.arrow.setIcon(R.string.fa_chevron_right_solid, 15, ColorManager.labelsColor, 2);

                        return cell;
                    }
                };

        // Tapping a source switches to it; setSource then rebuilds this list without that source.
        self.sourceListView.setOnItemClickListener((adapterView, view, i, l) -> setSource(remainingAutocompleteSources.get(i)));
        self.sourceListView.setDivider(null);
        self.sourceListView.setAdapter(sourceSelectorAdapter);


        // Shows recent picks for the selected source. The arrow is hidden because a tap selects
        // the entry directly.
        historyListAdapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return historySource.size();
            }

            @Override
            public AutocompleteHistory getItem(int position) {
                return historySource.get(position);
            }

            @Override
            public long getItemId(int position) {
                return 0;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                IconCell cell;
                if (convertView != null && convertView.getClass().equals(SubtitleCell.class))
                    cell = (IconCell) convertView;
                else cell = new IconCell(AppSettings.getDefaultContext());

                AutocompleteHistory item = getItem(position);
                cell.titleLabel.setText(item.name);
                cell.titleLabel.setTextColor(ColorManager.labelsColor);
                cell.titleLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, AppSettings.getDefaultContext().getResources().getDimension(R.dimen.text_16));
                cell.subtitleLabel.setTextColor(ColorManager.labelsColor);
                cell.subtitleLabel.setVisibility(GONE);

                cell.icon.setIcon(item.getIcon(), 13, ColorManager.themeColor, 2);
                ColorManager.setSimpleViewColor(cell.icon, ColorManager.secondaryThemeColor, ColorManager.themeColor, 1, 14);

                cell.arrow.setVisibility(GONE);

                return cell;
            }
        };

        // History entries store coordinates, so a tap selects at once with no lookup and adds no
        // new history entry.
        self.historyListView.setOnItemClickListener((adapterView, view, i, l) -> {
           AutocompleteHistory autocompleteHistory =historySource.get(i);
           Location selectedLocation =new Location("");
           selectedLocation.setLatitude(autocompleteHistory.coord.latitude);
           selectedLocation.setLongitude(autocompleteHistory.coord.longitude);
           addressSelected(selectedLocation,autocompleteHistory.name);
        });
        self.historyListView.setDivider(null);
        self.historyListView.setAdapter(historyListAdapter);
    }

    /**
     * Used without sources or zones: the default source and, if allowed, favorites are offered,
     * and the keyboard is raised.
     */
    public void show(int inputType) {
        show(inputType, null, null);
    }

    /**
     * Stores the lists, with null becoming empty, and appends the fallback and favorites sources
     * to the list object that was passed in. It then either auto-selects the only zone or selects
     * the first source.
     */
    public void show(int inputType, List<AutocompleteAliasSet> autocompleteSources, List<OperationalZone> operationalZones) {
        this.inputType = inputType;
        this.autocompleteSources = autocompleteSources;
        this.operationalZones = operationalZones;

        if (this.autocompleteSources == null)
            this.autocompleteSources = new ArrayList<>();

        if (this.operationalZones == null)
            this.operationalZones = new ArrayList<>();

        // Without configured sources, a single source with the value "openstreet" and the
        // localized "address" alias is used.
        if (this.autocompleteSources.size() == 0) {
            AutocompleteAliasSet autocompleteSource = new AutocompleteAliasSet();
            autocompleteSource.value = "openstreet";
            autocompleteSource.alias = Localization.capitalizedSentence(R.string.address);
            this.autocompleteSources.add(autocompleteSource);
        }

        // Favorites appear only when allowed and the server list is non-empty. At least one source
        // already exists at this point, so favorites are never at index 0 and never the default.
        if (allowFavorites && FavoritesManager.getInstance().favoriteAddressesServer.size() > 0) {
            AutocompleteAliasSet autocompleteSource = new AutocompleteAliasSet();
            autocompleteSource.icon = "star";
            autocompleteSource.value = sourceFavorites;
            autocompleteSource.alias = Localization.capitalizedSentence(R.string.favorite_address);
            this.autocompleteSources.add(autocompleteSource);
        }

        // With exactly one zone, that zone is chosen automatically and the zone list is skipped.
        // With two or more, the zone stays null, so refreshLayout shows the zone list first.
        if (this.operationalZones.size() == 1)
            zoneSelected(this.operationalZones.get(0));
        else {
            setSource(this.autocompleteSources.get(0));
            // The keyboard is raised immediately only when there is no zone list to pick from
            // first.
            if (this.operationalZones.size() == 0) {
                requestInputFocus();
            }
        }
    }

    public void close() {
    }

    /**
     * Switches the active source. It loads that source's history, rebuilds the other-sources list,
     * sets the header icon or back icon, then either clears the field or reruns the current text
     * against the new source.
     */
    private void setSource(AutocompleteAliasSet autocompleteSource) {

        historySource =POIManager.getRecentAutocompleteSearches(autocompleteSource.value);
        historyListAdapter.notifyDataSetChanged();

        selectedAutocompleteSource = autocompleteSource;
        remainingAutocompleteSources = new ArrayList<>();
        for (AutocompleteAliasSet autocompleteAliasSet : autocompleteSources) {
            // Sources are compared by alias, so any other source that shares the selected alias is
            // also left out of the list.
            if (!autocompleteSource.alias.equals(autocompleteAliasSet.alias)) {
                remainingAutocompleteSources.add(autocompleteAliasSet);
            }
        }
        sourceSelectorAdapter.notifyDataSetChanged();

        // Without zones there is nothing to go back to, so the source icon takes the back icon's
        // place.
        if (operationalZones.size() == 0) {
            self.backIcon.setVisibility(GONE);
            self.currentAutocompleteSourceIcon.setVisibility(VISIBLE);
            self.currentAutocompleteSourceIcon.setIcon(selectedAutocompleteSource.getIcon(), 15, ColorManager.themeColor, 2);
            ColorManager.setSimpleViewColor(self.currentAutocompleteSourceIcon, ColorManager.secondaryThemeColor, ColorManager.themeColor, 1, 15);
        } else {
            self.backIcon.setVisibility(View.VISIBLE);
            self.currentAutocompleteSourceIcon.setVisibility(GONE);
        }
        self.currentAutocompleteSourceLabel.setTypeface(null, Typeface.BOLD);
        // The header reads "<alias> suggestions" using the localized format string.
        self.currentAutocompleteSourceLabel.setText(String.format(Localization.getString(R.string.X_suggestions).toUpperCase(), autocompleteSource.alias));


        // Favorites and custom sources start from an empty field, so updateAdapter's empty-state
        // branch loads their full list. Other sources rerun the typed text right away.
        if (selectedAutocompleteSource.value.equals(sourceFavorites) || autocompleteSource.isCustomAutocomplete())
            clearInput();
        else searchFor(self.editText.getText().toString());
    }

    /**
     * Records the zone, names it in the hint, and resets to the first source, which triggers a
     * search or clear through setSource.
     */
    private void zoneSelected(OperationalZone zone) {
        selectedOperationalZone = zone;
        self.editText.setHint(String.format(Localization.capitalizedSentence(R.string.search_in_X), zone.name));
        setSource(autocompleteSources.get(0));

        // When the centered-pin option is on, the zone centre is broadcast as a JSON ServerCoord
        // so other screens can react.
        if (AppSettings.getInstance().CSAutocompleteCenteredMapPin) {
            LatLng zoneLatLng = selectedOperationalZone.center();
            ServerCoord zoneServerCoord = new ServerCoord();
            zoneServerCoord.lat = zoneLatLng.latitude;
            zoneServerCoord.lng = zoneLatLng.longitude;

            NotificationCenter.postNotificationWithJsonString(NotificationCenter.CSBookingFormSearchAddressUpdate, new Gson().toJson(zoneServerCoord));
        }
    }

    /**
     * The single exit for every selection path: it applies the zone check, builds the checkpoint,
     * shows the text without searching, and collapses the lists.
     */
    private void addressSelected(Location location, String address) {
        // Cleared first, so a pending GPS geocode reply is ignored even if this selection is
        // rejected below.
        searchingGPS = false;
        // Returns early only when both location and address are null.
        if (location == null && address == null) return;

        // An address outside the chosen zone is refused. The field text stays unchanged, onSelect
        // is not called, and the message tells the user to go back to change the zone.
        if (selectedOperationalZone != null && !selectedOperationalZone.containsPoint(location.getLatitude(), location.getLongitude())) {
            self.searchIcon.setVisibility(VISIBLE);
            self.clearIcon.setVisibility(GONE);
            GlobalNotifier.displayUserMessage(String.format(Localization.capitalizedSentence(R.string.selected_address_outside_X_back_to_change), selectedOperationalZone.name));
            return;
        }

        RouteCheckpoint checkPoint = new RouteCheckpoint();
        checkPoint.address = address;
        checkPoint.lat = location.getLatitude();
        checkPoint.lng = location.getLongitude();

        // Chooses the checkpoint type from the inputType passed to show().
        if (inputType == 0)
            checkPoint.type = RouteCheckpoint.TypePickup;
        else if (inputType == 1)
            checkPoint.type = RouteCheckpoint.TypeVia;

        if (inputType == 2)
            checkPoint.type = RouteCheckpoint.TypeDropoff;


        // Setting the selected text must not trigger a new autocomplete search
        suspendSearching = true;
        // The watcher still calls searchFor, which updates the icons and fires editingStarted
        // before returning on suspendSearching.
        self.editText.setText(address);
        suspendSearching = false;

        if (onSelect != null)
            onSelect.onComplete(checkPoint, SQError.NoErr);

        // An empty list clears the rows and refreshes the layout before the result label and
        // history are hidden.
        updateAdapter(new ArrayList());
        hideKeyboard();
        self.currentAutocompleteSourceLabel.setVisibility(GONE);
        self.historyContainer.setVisibility(View.GONE);
        self.searchContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Called from the text watcher and from setSource. It updates the icons, cancels any GPS
     * lookup, and schedules a debounced search when the query is long enough.
     */
    private void searchFor(@NonNull final String query) {
        // History is shown whenever it has entries, whatever the query is.
        self.historyContainer.setVisibility(historySource.size() > 0 ? VISIBLE : GONE);

        if (query.equals("")) {
            self.searchIcon.setVisibility(VISIBLE);
            self.clearIcon.setVisibility(GONE);
        } else {
            self.searchIcon.setVisibility(GONE);
            self.clearIcon.setVisibility(VISIBLE);
        }

        if (editingStarted != null)
            editingStarted.onComplete();

        // Typing cancels a running my-location lookup: the flag is cleared and the spinner
        // stopped, so the later geocode reply is discarded.
        if (searchingGPS) {
            searchingGPS = false;
            stopLoadingAnimation();
        }

        if (suspendSearching) return;

        // Replacing the timer means a burst of keys produces one search. For example, with a 500
        // ms wait and keys at 0, 200 and 400 ms, a single search runs at 900 ms.
        if (autocompleteTimer != null)
            autocompleteTimer.cancel();

        // Queries shorter than the configured minimum clear the list instead of searching. For
        // example, with a minimum of 3, typing "ab" shows no rows and the "type at least" prompt.
        if (query.length() < AppSettings.getInstance().CSAutocompleteLetterCompletion)
            updateAdapter(new ArrayList());
        else {
            // Debounce: the search runs once typing pauses for the configured time
            autocompleteTimer = new CountDownTimer(AppSettings.getInstance().CSAutocompleteWaitingTimeCompletion, AppSettings.getInstance().CSAutocompleteWaitingTimeCompletion) {
                // The interval equals the duration, so the work happens only in onFinish.
                public void onTick(long millisUntilFinished) {
                }

                public void onFinish() {
                    // Favorites are filtered locally with a case-insensitive substring match on
                    // alias or address. For example, "hom" matches the alias "Home".
                    if (selectedAutocompleteSource.value.equals(sourceFavorites)) {
                        String lowerQuery = query.toLowerCase();
                        ArrayList<FavoriteAddress> searchResults = new ArrayList<>();
                        for (FavoriteAddress favoriteAddress : FavoritesManager.getInstance().favoriteAddressesServer) {
                            if (favoriteAddress.alias.toLowerCase().contains(lowerQuery) || favoriteAddress.address.toLowerCase().contains(lowerQuery)) {
                                searchResults.add(favoriteAddress);
                            }
                        }
                        updateAdapter(searchResults);
                    } else {
                        showLoadingAnimation();
                        // The error is not inspected. The results go straight to updateAdapter,
                        // which also stops the spinner.
                        POIManager.getPlaces(query, selectedAutocompleteSource.value, (results, error) -> updateAdapter(results));
                    }
                }
            }.start();
        }
    }

    /**
     * Sets the field without searching. The icons are updated by hand because the watcher is
     * detached, and focus is then cleared from this view.
     */
    public void setText(String text) {
        if (text.equals("")) {
            self.searchIcon.setVisibility(VISIBLE);
            self.clearIcon.setVisibility(GONE);
        } else {
            self.searchIcon.setVisibility(GONE);
            self.clearIcon.setVisibility(VISIBLE);
        }

        self.editText.removeTextChangedListener(searchTextWatcher);
        self.editText.setText(text);
        self.editText.addTextChangedListener(searchTextWatcher);

        clearFocus();
    }

    /**
     * Empties the field without searching and fires onClear. The empty updateAdapter then loads
     * the full list for favorites or custom sources, and clears the rows for other sources.
     */
    public void clearInput() {
        self.searchIcon.setVisibility(VISIBLE);
        self.clearIcon.setVisibility(GONE);
        self.editText.removeTextChangedListener(searchTextWatcher);
        self.editText.setText("");
        self.editText.addTextChangedListener(searchTextWatcher);
        if (onClear != null)
            onClear.onComplete();
        updateAdapter(new ArrayList());
    }

    /**
     * Only dismisses the keyboard for the field; the focus itself is not moved.
     */
    public void clearInputFocus() {
        Utilities.dismissKeyboard(self.editText);
    }

    public void requestInputFocus() {
        Utilities.showKeyboard(self.editText);
    }

    /**
     * Replaces the rows with the new results. For favorites or custom sources with an empty field
     * and no results, it fills the list from the source instead.
     */
    public void updateAdapter(ArrayList resultList) {
        Log.w("testautocomplete", "updateAdapter");
        dataSourceArray.clear();

        // Keep at most 8 results
        for (int i = 0; i < resultList.size(); i++) {
            dataSourceArray.add(resultList.get(i));
            // The check runs after each add, so copying stops once 8 rows are in. For example,
            // with 12 results, the break happens after index 7.
            if (dataSourceArray.size() > 7) break;
        }

        // The empty-state branch applies only to favorites or custom sources with an empty field
        // and no rows. In that case the whole favorites list, or the custom hint list, is shown.
        if (selectedAutocompleteSource != null && (selectedAutocompleteSource.value.equals(sourceFavorites) || selectedAutocompleteSource.isCustomAutocomplete()) && dataSourceArray.size() == 0 && self.editText.getText().toString().equals("")) {

            if (selectedAutocompleteSource.value.equals(sourceFavorites)) {
                self.currentAutocompleteSourceLabel.setText(Localization.getString(R.string.favorite_addresses).toUpperCase());
                // The full favorites list is added here without the eight-row cap.
                dataSourceArray.addAll(FavoritesManager.getInstance().favoriteAddressesServer);
                stopLoadingAnimation();
                refreshLayout();
            } else if (selectedAutocompleteSource.isCustomAutocomplete()) {
                // The source is captured so the reply can tell whether the user switched sources
                // while the request was running.
                AutocompleteAliasSet currentAutocompleteSource = selectedAutocompleteSource;
                showLoadingAnimation();
                refreshLayout();
                POIManager.getCustomPlacesHints(selectedAutocompleteSource.value, (result, error) ->
                {
                    stopLoadingAnimation();
                    if (error.equals(SQError.NoErr)) {
                        // The reply is dropped if the source has changed, been cleared by back, or
                        // if rows were added meanwhile.
                        if (selectedAutocompleteSource != null && selectedAutocompleteSource.value.equals(currentAutocompleteSource.value) && dataSourceArray.size() == 0) {
                            // Under a zone, only HubblePlace hints inside it are kept; hints of
                            // any other type are skipped.
                            if (selectedOperationalZone != null) {
                                for (Object address : result) {
                                    if (address.getClass().equals(HubblePlace.class)) {
                                        HubblePlace autocomplete = (HubblePlace) address;
                                        if (selectedOperationalZone.containsPoint(autocomplete.coord.latitude, autocomplete.coord.longitude))
                                            dataSourceArray.add(address);
                                    }
                                }
                            } else dataSourceArray.addAll(result);


                            if (dataSourceArray.size() > 0)
                                self.currentAutocompleteSourceLabel.setText(String.format(Localization.getString(R.string.X_suggestions).toUpperCase(), currentAutocompleteSource.alias));

                            refreshLayout();
                        }
                    }
                });
            }
        } else {
            // Normal path: refresh the list, then set the header to results found, too few
            // letters, or nothing found.
            stopLoadingAnimation();
            refreshLayout();

            if (dataSourceArray.size() > 0)
                self.currentAutocompleteSourceLabel.setText(Localization.getString(R.string.search_results).toUpperCase());
            else if (self.editText.length() < AppSettings.getInstance().CSAutocompleteLetterCompletion)
                self.currentAutocompleteSourceLabel.setText(String.format(Localization.capitalizedSentence(R.string.type_at_least_X_letters), AppSettings.getInstance().CSAutocompleteLetterCompletion.toString()));
            else self.currentAutocompleteSourceLabel.setText(Localization.getString(R.string.no_address_by_search_criteria).toUpperCase());
        }
    }

    /**
     * Derives every container's visibility from the current state: zone choice, selected source,
     * field text and rows.
     */
    private void refreshLayout() {
        Log.w("testautocomplete", "refreshLayout");
        // A plain typeface marks the "type at least" prompt; bold is used for headers over
        // results.
        if (self.editText.length() < AppSettings.getInstance().CSAutocompleteLetterCompletion && dataSourceArray.size() == 0)
            self.currentAutocompleteSourceLabel.setTypeface(null, Typeface.NORMAL);
        else self.currentAutocompleteSourceLabel.setTypeface(null, Typeface.BOLD);

        // Zones exist but none is picked yet, so only the zone list is shown and the keyboard is
        // dismissed.
        if (operationalZones.size() != 0 && selectedOperationalZone == null) {
            self.searchContainer.setVisibility(GONE);
            self.zoneSelectorView.setVisibility(VISIBLE);
            self.sourceListView.setVisibility(GONE);
            self.resultsContainer.setVisibility(GONE);
            clearInputFocus();
        } else {
            // Read before the container is shown, so the keyboard is raised only when coming back
            // from a hidden search box, for example after picking a zone.
            boolean requestFocus = self.searchContainer.getVisibility() == GONE;
            // The favorites source hides the search box, so favorites are browsed as a list rather
            // than typed.
            self.searchContainer.setVisibility(selectedAutocompleteSource.value.equals(sourceFavorites) ? GONE : VISIBLE);
            self.zoneSelectorView.setVisibility(GONE);
            // Other sources are offered only while the field is empty.
            self.sourceListView.setVisibility(self.editText.getText().toString().length() == 0 && remainingAutocompleteSources.size() > 0 ? VISIBLE : GONE);
            self.resultsContainer.setVisibility(VISIBLE);
            // The header is hidden only when there is neither text nor rows.
            self.currentAutocompleteSourceLabel.setVisibility(self.editText.getText().toString().length() == 0 && dataSourceArray.size() == 0 ? GONE : VISIBLE);
            self.addressesListView.setVisibility(dataSourceArray.size() == 0 ? GONE : VISIBLE);
            addressListAdapter.notifyDataSetChanged();

            if (requestFocus)
                requestInputFocus();

            self.historyContainer.setVisibility(historySource.size() > 0 ? VISIBLE : GONE);

        }
    }

    /**
     * The spinner replaces the right-hand search and clear icons until stopLoadingAnimation
     * restores them.
     */
    private void showLoadingAnimation() {
        self.rightIconsContainer.setVisibility(GONE);
        self.loadingIndicator.setVisibility(VISIBLE);
    }

    private void stopLoadingAnimation() {
        self.rightIconsContainer.setVisibility(VISIBLE);
        self.loadingIndicator.setVisibility(GONE);
    }

    /**
     * Same effect as clearInputFocus: it dismisses the keyboard for the field.
     */
    public void hideKeyboard() {
        Utilities.dismissKeyboard(self.editText);
    }
}
