/*
 * Binds a tutorial dialog made of a ViewPager2, a LinearLayout meant to hold page dots and a skip
 * label, under a LinearLayout root. inflate inflates the layout and passes the root to bind; bind
 * resolves the three children by id and builds the binding only if all exist. If one is missing it
 * throws NullPointerException naming the first absent id in lookup order.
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
import androidx.viewpager2.widget.ViewPager2;

import driver.insoftdev.androidpassenger.R;

public final class TutorialDialogLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout dotsLayout;

  @NonNull
  public final TextView skipLabel;

  /**
   * The androidx ViewPager2 widget; if the layout used another pager class under this id, the
   * assignment in bind would fail with ClassCastException.
   */
  @NonNull
  public final ViewPager2 viewPager;

  private TutorialDialogLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout dotsLayout, @NonNull TextView skipLabel,
      @NonNull ViewPager2 viewPager) {
    this.rootView = rootView;
    this.dotsLayout = dotsLayout;
    this.skipLabel = skipLabel;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TutorialDialogLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TutorialDialogLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching applies the parent's layout params to the root;
    // the addView below attaches only on request and needs a non-null parent.
    View root = inflater.inflate(R.layout.tutorial_dialog_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TutorialDialogLayoutBinding bind(@NonNull View rootView) {
    int id;
    // Order is dotsLayout, skipLabel, viewPager; id is updated before each search so the break
    // leaves it on the first missing view, e.g. skipLabel when both it and viewPager are absent.
    missingId: {
      id = R.id.dotsLayout;
      LinearLayout dotsLayout = rootView.findViewById(id);
      if (dotsLayout == null) {
        break missingId;
      }

      id = R.id.skipLabel;
      TextView skipLabel = rootView.findViewById(id);
      if (skipLabel == null) {
        break missingId;
      }

      id = R.id.viewPager;
      ViewPager2 viewPager = rootView.findViewById(id);
      if (viewPager == null) {
        break missingId;
      }

      // The root cast happens only after all three lookups succeed, so a non-LinearLayout root
      // fails here with ClassCastException.
      return new TutorialDialogLayoutBinding((LinearLayout) rootView, dotsLayout, skipLabel,
          viewPager);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
