/*
 * Binds the account_wallet layout to typed fields: a top bar and three wallet cells. inflate
 * builds the view tree and hands its root to bind, which looks each child up by ID and throws at
 * the first one absent, so a returned binding has every field set. The root must be a
 * LinearLayout, or the cast in bind fails.
 */
package driver.insoftdev.androidpassenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import driver.insoftdev.androidpassenger.R;
import driver.insoftdev.androidpassenger.userInterface.views.SimpleTopBar;
import driver.insoftdev.androidpassenger.userInterface.wallet.AccountWalletCell;

public final class AccountWalletBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AccountWalletCell cardsCell;

  @NonNull
  public final SimpleTopBar topBar;

  @NonNull
  public final AccountWalletCell vouchersCell;

  @NonNull
  public final AccountWalletCell walletCell;

  private AccountWalletBinding(@NonNull LinearLayout rootView, @NonNull AccountWalletCell cardsCell,
      @NonNull SimpleTopBar topBar, @NonNull AccountWalletCell vouchersCell,
      @NonNull AccountWalletCell walletCell) {
    this.rootView = rootView;
    this.cardsCell = cardsCell;
    this.topBar = topBar;
    this.vouchersCell = vouchersCell;
    this.walletCell = walletCell;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AccountWalletBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AccountWalletBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching so the parent only supplies layout parameters and the inflated
    // root, not the parent, comes back; it is added by hand below, and attachToParent true with a
    // null parent fails at addView.
    View root = inflater.inflate(R.layout.account_wallet, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AccountWalletBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup, so a break leaves the ID of the first missing view for the
    // message after the block.
    missingId: {
      id = R.id.cardsCell;
      AccountWalletCell cardsCell = rootView.findViewById(id);
      if (cardsCell == null) {
        break missingId;
      }

      id = R.id.topBar;
      SimpleTopBar topBar = rootView.findViewById(id);
      if (topBar == null) {
        break missingId;
      }

      id = R.id.vouchersCell;
      AccountWalletCell vouchersCell = rootView.findViewById(id);
      if (vouchersCell == null) {
        break missingId;
      }

      id = R.id.walletCell;
      AccountWalletCell walletCell = rootView.findViewById(id);
      if (walletCell == null) {
        break missingId;
      }

      return new AccountWalletBinding((LinearLayout) rootView, cardsCell, topBar, vouchersCell,
          walletCell);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
