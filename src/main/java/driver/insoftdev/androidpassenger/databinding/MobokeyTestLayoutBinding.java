/*
 * Binds the mobokey_test_layout resource to twelve Button fields and one ListView under a
 * LinearLayout root. The inflate overloads create the view tree and hand it to bind. bind checks
 * each id in alphabetical order and throws NullPointerException naming the first one missing, so a
 * returned binding never has a null field. After the private constructor runs, the fields are
 * fixed for the life of the binding.
 */
package driver.insoftdev.androidpassenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import driver.insoftdev.androidpassenger.R;

public final class MobokeyTestLayoutBinding implements ViewBinding {
  /**
   * getRoot returns this object unchanged; its type comes from the LinearLayout cast in bind,
   * which throws ClassCastException for any other root class.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnAcc;

  @NonNull
  public final Button btnAutoLockOff;

  @NonNull
  public final Button btnAutoLockOn;

  @NonNull
  public final Button btnCarTypePush;

  @NonNull
  public final Button btnCarTypeSelf;

  @NonNull
  public final Button btnConnect;

  @NonNull
  public final Button btnDisonnect;

  @NonNull
  public final Button btnLock;

  @NonNull
  public final Button btnPushPowerOff;

  @NonNull
  public final Button btnPushPowerOn;

  @NonNull
  public final Button btnStart;

  @NonNull
  public final Button btnUnlock;

  /**
   * The only field that is not a Button. The layout must use ListView or a subclass for this id,
   * or the assignment in bind fails with ClassCastException.
   */
  @NonNull
  public final ListView messagesListView;

  /**
   * Twelve Button parameters in a row means the compiler cannot catch a swapped pair such as
   * btnLock and btnUnlock. The call in bind must keep this exact order.
   */
  private MobokeyTestLayoutBinding(@NonNull LinearLayout rootView, @NonNull Button btnAcc,
      @NonNull Button btnAutoLockOff, @NonNull Button btnAutoLockOn, @NonNull Button btnCarTypePush,
      @NonNull Button btnCarTypeSelf, @NonNull Button btnConnect, @NonNull Button btnDisonnect,
      @NonNull Button btnLock, @NonNull Button btnPushPowerOff, @NonNull Button btnPushPowerOn,
      @NonNull Button btnStart, @NonNull Button btnUnlock, @NonNull ListView messagesListView) {
    this.rootView = rootView;
    this.btnAcc = btnAcc;
    this.btnAutoLockOff = btnAutoLockOff;
    this.btnAutoLockOn = btnAutoLockOn;
    this.btnCarTypePush = btnCarTypePush;
    this.btnCarTypeSelf = btnCarTypeSelf;
    this.btnConnect = btnConnect;
    this.btnDisonnect = btnDisonnect;
    this.btnLock = btnLock;
    this.btnPushPowerOff = btnPushPowerOff;
    this.btnPushPowerOn = btnPushPowerOn;
    this.btnStart = btnStart;
    this.btnUnlock = btnUnlock;
    this.messagesListView = messagesListView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MobokeyTestLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attaching, so no LayoutParams are derived from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MobokeyTestLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates without attaching so the returned View is the layout root that bind expects;
    // the optional attach follows as a separate step.
    View root = inflater.inflate(R.layout.mobokey_test_layout, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true, otherwise this throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MobokeyTestLayoutBinding bind(@NonNull View rootView) {
    int id;
    // id is assigned before each search, so the break leaves it holding the failed id. For
    // example, if btnConnect is absent, id equals R.id.btnConnect when the break runs, and the
    // seven lookups after it are skipped.
    missingId: {
      id = R.id.btnAcc;
      // findViewById searches rootView and all its descendants; its generic result is cast to
      // Button on assignment.
      Button btnAcc = rootView.findViewById(id);
      if (btnAcc == null) {
        break missingId;
      }

      id = R.id.btnAutoLockOff;
      Button btnAutoLockOff = rootView.findViewById(id);
      if (btnAutoLockOff == null) {
        break missingId;
      }

      id = R.id.btnAutoLockOn;
      Button btnAutoLockOn = rootView.findViewById(id);
      if (btnAutoLockOn == null) {
        break missingId;
      }

      id = R.id.btnCarTypePush;
      Button btnCarTypePush = rootView.findViewById(id);
      if (btnCarTypePush == null) {
        break missingId;
      }

      id = R.id.btnCarTypeSelf;
      Button btnCarTypeSelf = rootView.findViewById(id);
      if (btnCarTypeSelf == null) {
        break missingId;
      }

      id = R.id.btnConnect;
      Button btnConnect = rootView.findViewById(id);
      if (btnConnect == null) {
        break missingId;
      }

      id = R.id.btnDisonnect;
      Button btnDisonnect = rootView.findViewById(id);
      if (btnDisonnect == null) {
        break missingId;
      }

      id = R.id.btnLock;
      Button btnLock = rootView.findViewById(id);
      if (btnLock == null) {
        break missingId;
      }

      id = R.id.btnPushPowerOff;
      Button btnPushPowerOff = rootView.findViewById(id);
      if (btnPushPowerOff == null) {
        break missingId;
      }

      id = R.id.btnPushPowerOn;
      Button btnPushPowerOn = rootView.findViewById(id);
      if (btnPushPowerOn == null) {
        break missingId;
      }

      id = R.id.btnStart;
      Button btnStart = rootView.findViewById(id);
      if (btnStart == null) {
        break missingId;
      }

      id = R.id.btnUnlock;
      Button btnUnlock = rootView.findViewById(id);
      if (btnUnlock == null) {
        break missingId;
      }

      id = R.id.messagesListView;
      ListView messagesListView = rootView.findViewById(id);
      if (messagesListView == null) {
        break missingId;
      }

      // Runs only after all thirteen lookups succeed. The cast to LinearLayout throws
      // ClassCastException if the bound root has another class.
      return new MobokeyTestLayoutBinding((LinearLayout) rootView, btnAcc, btnAutoLockOff,
          btnAutoLockOn, btnCarTypePush, btnCarTypeSelf, btnConnect, btnDisonnect, btnLock,
          btnPushPowerOff, btnPushPowerOn, btnStart, btnUnlock, messagesListView);
    }
    // Turns the numeric id into its package:type/entry resource name so the exception message
    // identifies which view is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
