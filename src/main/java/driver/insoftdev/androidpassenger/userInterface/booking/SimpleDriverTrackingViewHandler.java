/*
 * Overlays a passenger's live-trip UI onto a ConstraintLayout supplied by the caller. It adds a
 * top bar that slides down from the top and a driver profile card that slides up from the bottom,
 * both bound to one booking and one driver profile. showTracking stores the inputs, builds both
 * views and then subscribes to booking-update notifications. Each update whose booking id matches
 * refreshes the card, and a Done status unsubscribes and opens a rating dialog. The card's buttons
 * lead to chat, a phone call or a job details dialog, and cleanUp animates both views out and
 * drops the subscription.
 */
package driver.insoftdev.androidpassenger.userInterface.booking;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.fragment.app.FragmentActivity;

import com.google.gson.Gson;
import com.iarcuschin.simpleratingbar.SimpleRatingBar;

import de.hdodenhof.circleimageview.CircleImageView;

import driver.insoftdev.androidpassenger.R;
import driver.insoftdev.androidpassenger.Utilities;
import driver.insoftdev.androidpassenger.managers.AccountManager;
import driver.insoftdev.androidpassenger.managers.ColorManager;
import driver.insoftdev.androidpassenger.managers.Localization;
import driver.insoftdev.androidpassenger.managers.appSettings.AppSettings;
import driver.insoftdev.androidpassenger.managers.calling.CallingManager;
import driver.insoftdev.androidpassenger.managers.notification.NotificationCenter;
import driver.insoftdev.androidpassenger.managers.notification.NotificationObserver;
import driver.insoftdev.androidpassenger.managers.notification.SNotificationManager;
import driver.insoftdev.androidpassenger.managers.tracking.DriverProfile;
import driver.insoftdev.androidpassenger.managers.tracking.TrackingManager;
import driver.insoftdev.androidpassenger.model.booking.Booking_Obj;
import driver.insoftdev.androidpassenger.model.booking.TravelService;
import driver.insoftdev.androidpassenger.model.enums.CSBookingStatus;
import driver.insoftdev.androidpassenger.model.enums.CSTransportType;
import driver.insoftdev.androidpassenger.serverQuery.base.SQResult;
import driver.insoftdev.androidpassenger.userInterface.booking.history.HistoryDialogFragment;
import driver.insoftdev.androidpassenger.userInterface.chat.ChatConversationDialogFragment;
import driver.insoftdev.androidpassenger.userInterface.views.SimpleTopBar;
import driver.insoftdev.androidpassenger.userInterface.views.fontawesome.FAIcon;

/**
 * Holds state for a single tracking screen, driven by showTracking and ended by cleanUp;
 * menuCallback is read only when the menu icon is tapped, so it may be set before or after
 * showTracking.
 */
public class SimpleDriverTrackingViewHandler {

    /**
     * Shared length, in milliseconds, of every slide-in and slide-out animation below.
     */
    private static int ANIM_DURATION = 200;

    /**
     * Holds the booking-update subscription; unregisterNotifications clears it both when the
     * booking reaches Done and in cleanUp.
     */
    NotificationObserver notificationObserver = new NotificationObserver();

    FragmentActivity activity;
    Context context;

    /**
     * Caller-owned layout that both overlay views are added to and later removed from.
     */
    ConstraintLayout parent;
    SimpleTopBar topBar;

    /**
     * Run with no arguments when the top bar's left menu icon is tapped; if it is null the tap
     * does nothing.
     */
    SQResult menuCallback;
    SQResult bookingFormCallback;

    /**
     * Non-null from addTrackingProfileView until the slide-out animation ends; updateTopBar and
     * updateViews test it to choose what to show or refresh.
     */
    RelativeLayout driverProfileView;
    DriverProfile driverProfile;
    /**
     * Replaced by each matching update, so later taps on history, chat or more see the newest
     * status.
     */
    Booking_Obj bookingObj;

    /**
     * Order matters: the top bar exists before updateTopBar configures it, and the card is added
     * first so updateTopBar finds it non-null and takes the "your booking" branch. Notifications
     * are registered last, once every view they refresh exists. None of the arguments are
     * null-checked.
     */
    public void showTracking(Booking_Obj bookingObj, DriverProfile driverProfile, ConstraintLayout parent, FragmentActivity activity) {
        context = activity;
        this.activity = activity;
        this.parent = parent;
        this.driverProfile = driverProfile;
        this.bookingObj = bookingObj;
        addTopBar();
        addTrackingProfileView();
        updateTopBar();
        registerNotifications();
    }

    public void setMenuCallback(SQResult menuCallback) {
        this.menuCallback = menuCallback;
    }

    public void setBookingFormCallback(SQResult bookingFormCallback) {
        this.bookingFormCallback = bookingFormCallback;
    }

    private void registerNotifications() {
        // The payload is turned back into text with toString and parsed by Gson as a Booking_Obj;
        // if parsing fails the wrapper stays null and the update is ignored.
        notificationObserver.registerNotification(NotificationCenter.CSTrackingManagerBookingUpdated, (p) -> {
            if(p != null) {
                Booking_Obj bookingWrapper = null;
                try {
                    Gson gson = new Gson();
                    bookingWrapper = gson.fromJson(p.toString(), Booking_Obj.class);
                } catch (Exception e) {

                }
                // Only react to updates for the booking currently being tracked
                if(bookingWrapper != null) {
                    if(bookingObj.Booking.id_booking.equals(bookingWrapper.Booking.id_booking)) {
                        // The stored driverProfile is passed back in, so only the booking changes;
                        // the driver shown stays the one given to showTracking.
                        updateViews(bookingWrapper, driverProfile);
                    }
                }
            }
            return null;
        });
    }

    private void unregisterNotifications() {
        notificationObserver.unregisterNotifications();
    }

    /**
     * Stores the new booking and redraws the card if it is still attached. On Done it stops
     * listening before showing the rating dialog, so later updates no longer reach this handler.
     */
    private void updateViews(Booking_Obj bookingObj, DriverProfile driverProfile) {
        this.bookingObj = bookingObj;
        this.driverProfile = driverProfile;
        if(driverProfileView != null) {
            updateProfileView(driverProfileView);
        }
        if(bookingObj.Booking.status.equals(CSBookingStatus.Done)) {
            unregisterNotifications();
            // Tracking stops only when the rating dialog reports back through its callback, not
            // when it opens.
            new SimpleRatingDialog().show(bookingObj, o -> {
                stopTracking();
            });
        }
    }

    private void addTrackingProfileView() {
        // Inflated without a parent and then given a fresh id, so that the ConstraintSet can
        // address it.
        driverProfileView = (RelativeLayout) activity.getLayoutInflater().inflate(R.layout.simple_driver_profile_tracking, null);
        driverProfileView.setId(Utilities.getNextViewID());
        updateProfileView(driverProfileView);
        // The set is cloned from the parent before the card is added. applyTo writes the cloned
        // constraints together with the new ones back, so existing children keep their layout.
        ConstraintSet profileViewSet = new ConstraintSet();
        profileViewSet.clone(parent);
        parent.addView(driverProfileView);
        // The card is pinned to the parent's left, right and bottom edges.
        profileViewSet.connect(driverProfileView.getId(), ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT, 0);
        profileViewSet.connect(driverProfileView.getId(), ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT, 0);
        profileViewSet.connect(driverProfileView.getId(), ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, 0);
        profileViewSet.constrainHeight(driverProfileView.getId(), ConstraintSet.WRAP_CONTENT);
        profileViewSet.applyTo(parent);
        // Starts 400 px below its resting place and fully transparent, then eases up into place
        // over ANIM_DURATION.
        driverProfileView.setTranslationY(400);
        driverProfileView.setAlpha(0);
        driverProfileView.animate().translationY(0).alpha(1f).setDuration(ANIM_DURATION).setInterpolator(new DecelerateInterpolator()).start();
    }

    /**
     * Follows the same clone, add, connect and apply sequence as the profile card. It pins the bar
     * to the parent's left, right and top using the parent's own id, starting 70 px above its
     * place.
     */
    private void addTopBar() {
        topBar = new SimpleTopBar(activity);
        topBar.setId(Utilities.getNextViewID());
        ConstraintSet topBarSet = new ConstraintSet();
        topBarSet.clone(parent);
        parent.addView(topBar);
        topBarSet.connect(topBar.getId(), ConstraintSet.LEFT, parent.getId(), ConstraintSet.LEFT, 0);
        topBarSet.connect(topBar.getId(), ConstraintSet.RIGHT, parent.getId(), ConstraintSet.RIGHT, 0);
        topBarSet.connect(topBar.getId(), ConstraintSet.TOP, parent.getId(), ConstraintSet.TOP, 0);
        topBarSet.constrainHeight(topBar.getId(), ConstraintSet.WRAP_CONTENT);
        topBarSet.applyTo(parent);
        topBar.setTranslationY(-70);
        topBar.setAlpha(0);
        topBar.animate().translationY(0).alpha(1f).setDuration(ANIM_DURATION).setInterpolator(new DecelerateInterpolator()).start();
    }

    /**
     * Returns quietly when there is no card. The view is detached and the field nulled only in
     * onAnimationEnd, so during the slide-out driverProfileView is still non-null.
     */
    private void removeDriverProfileView() {
        if(driverProfileView == null) return;
        driverProfileView.setTranslationY(0);
        driverProfileView.animate().translationY(400).alpha(0f).setDuration(ANIM_DURATION).setInterpolator(new DecelerateInterpolator()).setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if(driverProfileView != null) {
                    parent.removeView(driverProfileView);
                }
                driverProfileView = null;
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        }).start();
    }

    /**
     * Mirrors removeDriverProfileView for the top bar, sliding it 70 px up while it fades out;
     * topBar stays non-null until the animation ends.
     */
    private void removeTopBar() {
        if(topBar == null) return;
        topBar.setTranslationY(0);
        topBar.animate().translationY(-70).alpha(0f).setDuration(ANIM_DURATION).setInterpolator(new DecelerateInterpolator()).setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if(topBar != null) {
                    parent.removeView(topBar);
                }
                topBar = null;
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        }).start();
    }

    /**
     * Picks the right-hand action by whether the profile card exists. It runs from showTracking
     * and again from the re-add action, and each call replaces both icons' handlers.
     */
    private void updateTopBar() {
        topBar.setLeftIcon(R.string.fa_bars_solid, ()->{
            if(menuCallback != null) {
                menuCallback.onComplete();
            }
        });
        if(driverProfileView != null) {
            topBar.setTitle(Localization.capitalizeEachWord(R.string.your_booking));
            topBar.setRightIcon(R.string.fa_chevron_left_solid, ()->{
                // Tracking for this booking is stopped before the history dialog opens.
                stopTracking();
                HistoryDialogFragment historyFragment = new HistoryDialogFragment();
                // The status picks the history source. Allocated, Confirmed, DOW, DAP and POB give
                // 0, Unallocated gives 1, and Cancelled or Done give 2; any other status leaves
                // currentSource untouched.
                if(bookingObj.Booking.status.equals(CSBookingStatus.Allocated) ||
                        bookingObj.Booking.status.equals(CSBookingStatus.Confirmed) ||
                        bookingObj.Booking.status.equals(CSBookingStatus.DOW) ||
                        bookingObj.Booking.status.equals(CSBookingStatus.DAP) ||
                        bookingObj.Booking.status.equals(CSBookingStatus.POB)) {
                    historyFragment.currentSource = 0;
                } else if(bookingObj.Booking.status.equals(CSBookingStatus.Unallocated)) {
                    historyFragment.currentSource = 1;
                } else if(bookingObj.Booking.status.equals(CSBookingStatus.Cancelled) ||
                        bookingObj.Booking.status.equals(CSBookingStatus.Done)) {
                    historyFragment.currentSource = 2;
                }
                historyFragment.show();
            });
        } else {
            topBar.setTitle(Localization.capitalizeEachWord(R.string.trip_route));
            // When the card is gone, the chevron re-adds it with its slide-in and calls
            // updateTopBar again, which then takes the first branch.
            topBar.setRightIcon(R.string.fa_chevron_left_solid, new SQResult() {
                @Override
                public void onComplete() {
                    addTrackingProfileView();
                    updateTopBar();
                }
            });
        }
    }

    /**
     * Rebinds every widget of the card from the current bookingObj, driverProfile and app
     * settings, so it can run again on each update. setOnClickListener replaces earlier listeners
     * rather than adding to them.
     */
    private void updateProfileView(View view) {
        View buttonsContainer = view.findViewById(R.id.buttonsContainer);
        View bookingDetailsContainer = view.findViewById(R.id.bookingDetailsContainer);
        View driverDetailsContainer = view.findViewById(R.id.driverDetailsContainer);
        CircleImageView imageView = view.findViewById(R.id.imageView);
        FAIcon chatButton = view.findViewById(R.id.button1);
        FAIcon callButton = view.findViewById(R.id.button2);
        FAIcon moreButton = view.findViewById(R.id.button3);
        TextView driverNameLabel = view.findViewById(R.id.driverName);
        TextView carDescriptionLabel = view.findViewById(R.id.carDescription);
        TextView bookingDescriptionLabel = view.findViewById(R.id.bookingDescription);
        TextView bookingDescriptionLabelTitle = view.findViewById(R.id.bookingDecriptionTitle);
        View fakeBackground = view.findViewById(R.id.fakeBackground);
        TextView centerMessage = view.findViewById(R.id.bottomButton);
        SimpleRatingBar driverRating = view.findViewById(R.id.driverRating);

        chatButton.setIcon(R.string.fa_comments_solid, 25, ColorManager.controlsColor, 2);
        callButton.setIcon(R.string.fa_phone_solid, 25, ColorManager.controlsColor, 2);
        moreButton.setIcon(R.string.fa_ellipsis_h_solid, 25, ColorManager.controlsColor, 2);
        ColorManager.setSimpleViewColor(chatButton, Color.TRANSPARENT, ColorManager.controlsColor, 2, 20);
        ColorManager.setSimpleViewColor(callButton, Color.TRANSPARENT, ColorManager.controlsColor, 2, 20);
        ColorManager.setSimpleViewColor(moreButton, Color.TRANSPARENT, ColorManager.controlsColor, 2, 20);
        driverNameLabel.setTextColor(ColorManager.labelsColor);
        carDescriptionLabel.setTextColor(ColorManager.labelsColor);
        bookingDescriptionLabelTitle.setTextColor(ColorManager.labelsColor);
        bookingDescriptionLabel.setTextColor(ColorManager.themeColor);
        // May be null; only the POB message reads it, after a null check.
        TravelService travelService = AccountManager.getInstance().getTravelService(bookingObj.Booking.id_service);

        imageView.setImageResource(R.drawable.default_avater);
        Utilities.loadImage(driverProfile.driver.getPicturePath(), imageView);
        driverNameLabel.setText(driverProfile.driver.first_name + " " + driverProfile.driver.last_name);
        carDescriptionLabel.setText(driverProfile.car.color + " " + driverProfile.car.model + "\n" + driverProfile.car.reg_number);

        if(AppSettings.getInstance().CSHideDriverRating) {
            driverRating.setVisibility(View.GONE);
        } else {
            // The average rating is halved to fit five stars: 8.0 shows as 4 stars and 7 as 3.5.
            // Any exception while reading or setting it falls back to 0, and indicator mode makes
            // the bar display-only.
            driverRating.setNumberOfStars(5);
            try {
                driverRating.setRating((float)(driverProfile.driver.average_rating / 2.0));
            } catch (Exception e) {
                driverRating.setRating(0);
            }
            driverRating.setIndicator(true);
        }

        // Chat is hidden when disabled in settings but never shown again here, since the button's
        // visibility is only ever set to GONE.
        if(!AppSettings.getInstance().CSEnableChat) {
            chatButton.setVisibility(View.GONE);
        }

        bookingDescriptionLabelTitle.setText(Localization.capitalizeEachWord(R.string.booking_id));
        bookingDescriptionLabel.setText(String.valueOf(bookingObj.Booking.id_booking));

        // When a layout has a fakeBackground view, the theme colour goes on that view and the root
        // is made transparent. The content containers are then brought to front so they draw above
        // it; otherwise the root itself takes the colour.
        if(fakeBackground != null) {
            fakeBackground.setBackgroundColor(ColorManager.secondaryThemeColor);
            view.setBackgroundColor(Color.TRANSPARENT);
            imageView.bringToFront();
            driverDetailsContainer.bringToFront();
            bookingDetailsContainer.bringToFront();
            buttonsContainer.bringToFront();
            if(centerMessage != null) {
                centerMessage.bringToFront();
            }
        } else {
            view.setBackgroundColor(ColorManager.secondaryThemeColor);
        }

        // The status banner is optional in the layout. Allocated or Confirmed ask the passenger to
        // get ready, DOW and DAP report the driver's progress, and POB reads "delivery on the way"
        // for Delivery services and "passenger on board" otherwise. Done reads "completed", and
        // any other status keeps the previous text.
        if(centerMessage != null) {
            centerMessage.setTextSize(TypedValue.COMPLEX_UNIT_PX, AppSettings.getDefaultContext().getResources().getDimension(R.dimen.text_20));
            ColorManager.setSimpleBorders(centerMessage, ColorManager.textColor, 2);
            centerMessage.setTextColor(ColorManager.textColor);
            if(bookingObj.Booking.status.equals(CSBookingStatus.Allocated) ||
                    bookingObj.Booking.status.equals(CSBookingStatus.Confirmed)) {
                centerMessage.setText(Localization.capitalizedSentence(R.string.please_get_ready).toUpperCase());
            } else if(bookingObj.Booking.status.equals(CSBookingStatus.DOW)) {
                centerMessage.setText(Localization.capitalizedSentence(R.string.driver_is_on_the_way).toUpperCase());
            } else if(bookingObj.Booking.status.equals(CSBookingStatus.DAP)) {
                centerMessage.setText(Localization.capitalizedSentence(R.string.driver_at_pickup_location).toUpperCase());
            } else if(bookingObj.Booking.status.equals(CSBookingStatus.POB)) {
                if(travelService != null && travelService.transport_type.equals(CSTransportType.Delivery)) {
                    centerMessage.setText(Localization.capitalizedSentence(R.string.delivery_on_the_way).toUpperCase());
                } else {
                    centerMessage.setText(Localization.capitalizedSentence(R.string.passenger_on_board).toUpperCase());
                }
            } else if(bookingObj.Booking.status.equals(CSBookingStatus.Done)) {
                centerMessage.setText(Localization.capitalizedSentence(R.string.booking_completed).toUpperCase());
            }

            // Only on Done does tapping the banner stop tracking; otherwise the listener is
            // cleared, so a handler set by an earlier Done does not stay.
            if(bookingObj.Booking.status.equals(CSBookingStatus.Done)) {
                centerMessage.setOnClickListener(v->stopTracking());
            } else {
                centerMessage.setOnClickListener(null);
            }
        }

        chatButton.setOnClickListener(v->{
            showMessages();
        });
        callButton.setOnClickListener(v->{
            callDriver();
        });
        moreButton.setOnClickListener(v->{
            // The dialog receives the booking and driver profile current at the moment of the tap.
            SimpleJobDialogFragment jobDialog = new SimpleJobDialogFragment();
            jobDialog.booking = bookingObj;
            jobDialog.driverProfile = driverProfile;
            jobDialog.show();
        });
    }

    public void callDriver() {
        // Hands CallingManager the driver's full name and mobile number from the stored profile.
        CallingManager.call(driverProfile.driver.first_name + " " + driverProfile.driver.last_name, driverProfile.driver.mobile_number);
    }

    public void showMessages() {
        // Opens chat for this booking with the conversation that SNotificationManager looks up by
        // booking id and the booking's own driver id.
        new ChatConversationDialogFragment().show(bookingObj, SNotificationManager.getInstance().getConversation(bookingObj.Booking.id_booking, bookingObj.Driver.id_driver));
    }

    private void stopTracking() {
        // Stops tracking only for this booking's id; the views and the subscription stay in place
        // until cleanUp.
        TrackingManager.getInstance().stopTrackingForBookingID(bookingObj.Booking.id_booking);
    }

    /**
     * Both views animate out and detach themselves when their animations end. The subscription is
     * dropped at once, so no update can refresh the card while it slides away.
     */
    public void cleanUp() {
        removeDriverProfileView();
        removeTopBar();
        unregisterNotifications();
    }

}
