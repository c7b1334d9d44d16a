/*
 * Binds the notice_dialog layout to six named child views under a FrameLayout root. inflate builds
 * the tree without attaching, optionally adds it to the parent, and passes it to bind. bind looks
 * up each id in alphabetical order and throws NullPointerException naming the first one absent, so
 * a returned binding has every field non-null.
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

public final class NoticeDialogBinding implements ViewBinding {
  /**
   * Set from the view bind was given after a cast to FrameLayout; a root of another class fails
   * that cast.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView button;

  @NonNull
  public final ImageView closeIcon;

  @NonNull
  public final FrameLayout closeIconContainer;

  @NonNull
  public final LinearLayout contentView;

  @NonNull
  public final TextView messageLabel;

  @NonNull
  public final TextView titleLabel;

  /**
   * Only bind calls this, after every lookup succeeded. The three TextView parameters are
   * positional, so their order must match the call in bind exactly.
   */
  private NoticeDialogBinding(@NonNull FrameLayout rootView, @NonNull TextView button,
      @NonNull ImageView closeIcon, @NonNull FrameLayout closeIconContainer,
      @NonNull LinearLayout contentView, @NonNull TextView messageLabel,
      @NonNull TextView titleLabel) {
    this.rootView = rootView;
    this.button = button;
    this.closeIcon = closeIcon;
    this.closeIconContainer = closeIconContainer;
    this.contentView = contentView;
    this.messageLabel = messageLabel;
    this.titleLabel = titleLabel;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NoticeDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NoticeDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so that the layout root, not parent, is returned and passed to
    // bind. parent, when given, still shapes the root's LayoutParams.
    View root = inflater.inflate(R.layout.notice_dialog, parent, false);
    if (attachToParent) {
      // parent must not be null when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NoticeDialogBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks to the throw with id set to that view. For example, if closeIcon
    // is missing, button was already found and the remaining four ids are never checked.
    missingId: {
      id = R.id.button;
      TextView button = rootView.findViewById(id);
      if (button == null) {
        break missingId;
      }

      id = R.id.closeIcon;
      ImageView closeIcon = rootView.findViewById(id);
      if (closeIcon == null) {
        break missingId;
      }

      id = R.id.closeIconContainer;
      FrameLayout closeIconContainer = rootView.findViewById(id);
      if (closeIconContainer == null) {
        break missingId;
      }

      id = R.id.contentView;
      LinearLayout contentView = rootView.findViewById(id);
      if (contentView == null) {
        break missingId;
      }

      id = R.id.messageLabel;
      TextView messageLabel = rootView.findViewById(id);
      if (messageLabel == null) {
        break missingId;
      }

      id = R.id.titleLabel;
      TextView titleLabel = rootView.findViewById(id);
      if (titleLabel == null) {
        break missingId;
      }

      // Reached only when all six views were found; the arguments follow the constructor's
      // parameter order.
      return new NoticeDialogBinding((FrameLayout) rootView, button, closeIcon, closeIconContainer,
          contentView, messageLabel, titleLabel);
    }
    // getResourceName converts the id to package:type/entry, so the message identifies the missing
    // view by its resource entry name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
