/*
 * Holds typed references to the fourteen child views of the simple_driver_profile_tracking layout,
 * whose root is a RelativeLayout. The children include booking and car text, driver name, rating
 * and circular photo, and three icon buttons with their containers. Some views come from the
 * SimpleRatingBar and CircleImageView libraries and the app's FAIcon, so those classes must be
 * available for the layout to inflate. As in the other bindings, inflate builds the tree and hands
 * it to bind, which resolves every id before the private constructor runs.
 */
package driver.insoftdev.androidpassenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.iarcuschin.simpleratingbar.SimpleRatingBar;

import de.hdodenhof.circleimageview.CircleImageView;

import driver.insoftdev.androidpassenger.R;
import driver.insoftdev.androidpassenger.userInterface.views.fontawesome.FAIcon;

public final class SimpleDriverProfileTrackingBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * bind looks this field up by R.id.bookingDecriptionTitle. The field and the id share this
   * spelling, so renaming the id in the layout must be matched here.
   */
  @NonNull
  public final TextView bookingDecriptionTitle;

  @NonNull
  public final TextView bookingDescription;

  @NonNull
  public final LinearLayout bookingDetailsContainer;

  @NonNull
  public final TextView bottomButton;

  @NonNull
  public final FAIcon button1;

  @NonNull
  public final FAIcon button2;

  @NonNull
  public final FAIcon button3;

  @NonNull
  public final LinearLayout buttonsContainer;

  @NonNull
  public final TextView carDescription;

  @NonNull
  public final LinearLayout driverDetailsContainer;

  @NonNull
  public final TextView driverName;

  @NonNull
  public final SimpleRatingBar driverRating;

  @NonNull
  public final RelativeLayout fakeBackground;

  @NonNull
  public final CircleImageView imageView;

  /**
   * Private, so the only way to get an instance is through bind, which first checks that every
   * view is non-null.
   */
  private SimpleDriverProfileTrackingBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView bookingDecriptionTitle, @NonNull TextView bookingDescription,
      @NonNull LinearLayout bookingDetailsContainer, @NonNull TextView bottomButton,
      @NonNull FAIcon button1, @NonNull FAIcon button2, @NonNull FAIcon button3,
      @NonNull LinearLayout buttonsContainer, @NonNull TextView carDescription,
      @NonNull LinearLayout driverDetailsContainer, @NonNull TextView driverName,
      @NonNull SimpleRatingBar driverRating, @NonNull RelativeLayout fakeBackground,
      @NonNull CircleImageView imageView) {
    this.rootView = rootView;
    this.bookingDecriptionTitle = bookingDecriptionTitle;
    this.bookingDescription = bookingDescription;
    this.bookingDetailsContainer = bookingDetailsContainer;
    this.bottomButton = bottomButton;
    this.button1 = button1;
    this.button2 = button2;
    this.button3 = button3;
    this.buttonsContainer = buttonsContainer;
    this.carDescription = carDescription;
    this.driverDetailsContainer = driverDetailsContainer;
    this.driverName = driverName;
    this.driverRating = driverRating;
    this.fakeBackground = fakeBackground;
    this.imageView = imageView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the inflated root has no container to take layout parameters from and is not
   * attached.
   */
  @NonNull
  public static SimpleDriverProfileTrackingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SimpleDriverProfileTrackingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false keeps root pointing at the layout itself; with true,
    // inflate would return the parent instead.
    View root = inflater.inflate(R.layout.simple_driver_profile_tracking, parent, false);
    // When attachToParent is true, parent must be non-null, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SimpleDriverProfileTrackingBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The fourteen lookups run in the order below, and only the earliest missing view is reported.
    // For example, if both driverName and imageView were absent, the loop breaks at driverName, so
    // the message names driverName.
    missingId: {
      id = R.id.bookingDecriptionTitle;
      TextView bookingDecriptionTitle = rootView.findViewById(id);
      if (bookingDecriptionTitle == null) {
        break missingId;
      }

      id = R.id.bookingDescription;
      TextView bookingDescription = rootView.findViewById(id);
      if (bookingDescription == null) {
        break missingId;
      }

      id = R.id.bookingDetailsContainer;
      LinearLayout bookingDetailsContainer = rootView.findViewById(id);
      if (bookingDetailsContainer == null) {
        break missingId;
      }

      id = R.id.bottomButton;
      TextView bottomButton = rootView.findViewById(id);
      if (bottomButton == null) {
        break missingId;
      }

      id = R.id.button1;
      FAIcon button1 = rootView.findViewById(id);
      if (button1 == null) {
        break missingId;
      }

      id = R.id.button2;
      FAIcon button2 = rootView.findViewById(id);
      if (button2 == null) {
        break missingId;
      }

      id = R.id.button3;
      FAIcon button3 = rootView.findViewById(id);
      if (button3 == null) {
        break missingId;
      }

      id = R.id.buttonsContainer;
      LinearLayout buttonsContainer = rootView.findViewById(id);
      if (buttonsContainer == null) {
        break missingId;
      }

      id = R.id.carDescription;
      TextView carDescription = rootView.findViewById(id);
      if (carDescription == null) {
        break missingId;
      }

      id = R.id.driverDetailsContainer;
      LinearLayout driverDetailsContainer = rootView.findViewById(id);
      if (driverDetailsContainer == null) {
        break missingId;
      }

      id = R.id.driverName;
      TextView driverName = rootView.findViewById(id);
      if (driverName == null) {
        break missingId;
      }

      id = R.id.driverRating;
      // findViewById is generic, so the result is cast to SimpleRatingBar on assignment; a view
      // with this id but another type throws ClassCastException rather than breaking out.
      SimpleRatingBar driverRating = rootView.findViewById(id);
      if (driverRating == null) {
        break missingId;
      }

      id = R.id.fakeBackground;
      RelativeLayout fakeBackground = rootView.findViewById(id);
      if (fakeBackground == null) {
        break missingId;
      }

      id = R.id.imageView;
      CircleImageView imageView = rootView.findViewById(id);
      if (imageView == null) {
        break missingId;
      }

      // All fourteen children were found non-null; the root itself must be a RelativeLayout or
      // this cast throws.
      return new SimpleDriverProfileTrackingBinding((RelativeLayout) rootView, bookingDecriptionTitle,
          bookingDescription, bookingDetailsContainer, bottomButton, button1, button2, button3,
          buttonsContainer, carDescription, driverDetailsContainer, driverName, driverRating,
          fakeBackground, imageView);
    }
    // id still holds the value set just before the failed lookup, so the resource name points at
    // the exact missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
