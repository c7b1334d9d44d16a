/*
 * Wraps the login_layout resource, giving callers typed, final references to twenty-nine named
 * views under a RelativeLayout root. Both inflate overloads build the view tree without attaching
 * it, optionally add it to the parent, and pass it to bind. bind finds each view by id in
 * alphabetical order and stops at the first missing one with a NullPointerException that names
 * that id, so any binding it returns has every field set. The private constructor is reached only
 * from bind, and nothing reassigns the fields afterwards.
 */
package driver.insoftdev.androidpassenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import driver.insoftdev.androidpassenger.R;
import driver.insoftdev.androidpassenger.userInterface.views.ImeBackEditText;
import driver.insoftdev.androidpassenger.userInterface.views.fontawesome.FAIcon;

public final class LoginLayoutBinding implements ViewBinding {
  /**
   * Typed as RelativeLayout because bind casts the passed view to that class; a layout whose top
   * element is something else fails there with ClassCastException.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView backgroundImageView;

  @NonNull
  public final TextView bossButton;

  /**
   * Declared as ImeBackEditText while usernameField and passwordField are plain EditText. The view
   * with this id must therefore be that subclass, or the assignment in bind throws
   * ClassCastException.
   */
  @NonNull
  public final ImeBackEditText companyField;

  @NonNull
  public final LinearLayout companyFieldContainer;

  @NonNull
  public final FAIcon companyFieldIcon;

  @NonNull
  public final ImageView companyLogoImageView;

  @NonNull
  public final TextView companySaveButton;

  @NonNull
  public final FAIcon fingerprintIcon;

  @NonNull
  public final TextView forgotPasswordLabel;

  /**
   * Bound as a LinearLayout rather than a TextView; googleButtonText is a separate field that bind
   * finds by its own id.
   */
  @NonNull
  public final LinearLayout googleButton;

  @NonNull
  public final TextView googleButtonText;

  @NonNull
  public final TextView loginButton;

  @NonNull
  public final LinearLayout loginInputsContainer;

  @NonNull
  public final EditText passwordField;

  @NonNull
  public final LinearLayout passwordFieldContainer;

  @NonNull
  public final FAIcon passwordFieldIcon;

  @NonNull
  public final TextView registerButton;

  @NonNull
  public final ImageView showPasswordButton;

  @NonNull
  public final TextView toggleServer;

  @NonNull
  public final EditText usernameField;

  @NonNull
  public final LinearLayout usernameFieldContainer;

  @NonNull
  public final FAIcon usernameFieldIcon;

  @NonNull
  public final LinearLayout vanilaLoginContainer;

  @NonNull
  public final TextView versionLabel;

  @NonNull
  public final TextView welcomeBackButton;

  @NonNull
  public final LinearLayout welcomeBackContainer;

  @NonNull
  public final FAIcon welcomeBackFingerprint;

  @NonNull
  public final TextView welcomeBackSubtitle;

  @NonNull
  public final TextView welcomeBackTitle;

  /**
   * Thirty positional parameters with long runs of one type, including eleven TextView fields. The
   * call in bind must keep exactly this order, since swapping two same-typed arguments compiles
   * but binds the wrong view to a field.
   */
  private LoginLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView backgroundImageView, @NonNull TextView bossButton,
      @NonNull ImeBackEditText companyField, @NonNull LinearLayout companyFieldContainer,
      @NonNull FAIcon companyFieldIcon, @NonNull ImageView companyLogoImageView,
      @NonNull TextView companySaveButton, @NonNull FAIcon fingerprintIcon,
      @NonNull TextView forgotPasswordLabel, @NonNull LinearLayout googleButton,
      @NonNull TextView googleButtonText, @NonNull TextView loginButton,
      @NonNull LinearLayout loginInputsContainer, @NonNull EditText passwordField,
      @NonNull LinearLayout passwordFieldContainer, @NonNull FAIcon passwordFieldIcon,
      @NonNull TextView registerButton, @NonNull ImageView showPasswordButton,
      @NonNull TextView toggleServer, @NonNull EditText usernameField,
      @NonNull LinearLayout usernameFieldContainer, @NonNull FAIcon usernameFieldIcon,
      @NonNull LinearLayout vanilaLoginContainer, @NonNull TextView versionLabel,
      @NonNull TextView welcomeBackButton, @NonNull LinearLayout welcomeBackContainer,
      @NonNull FAIcon welcomeBackFingerprint, @NonNull TextView welcomeBackSubtitle,
      @NonNull TextView welcomeBackTitle) {
    this.rootView = rootView;
    this.backgroundImageView = backgroundImageView;
    this.bossButton = bossButton;
    this.companyField = companyField;
    this.companyFieldContainer = companyFieldContainer;
    this.companyFieldIcon = companyFieldIcon;
    this.companyLogoImageView = companyLogoImageView;
    this.companySaveButton = companySaveButton;
    this.fingerprintIcon = fingerprintIcon;
    this.forgotPasswordLabel = forgotPasswordLabel;
    this.googleButton = googleButton;
    this.googleButtonText = googleButtonText;
    this.loginButton = loginButton;
    this.loginInputsContainer = loginInputsContainer;
    this.passwordField = passwordField;
    this.passwordFieldContainer = passwordFieldContainer;
    this.passwordFieldIcon = passwordFieldIcon;
    this.registerButton = registerButton;
    this.showPasswordButton = showPasswordButton;
    this.toggleServer = toggleServer;
    this.usernameField = usernameField;
    this.usernameFieldContainer = usernameFieldContainer;
    this.usernameFieldIcon = usernameFieldIcon;
    this.vanilaLoginContainer = vanilaLoginContainer;
    this.versionLabel = versionLabel;
    this.welcomeBackButton = welcomeBackButton;
    this.welcomeBackContainer = welcomeBackContainer;
    this.welcomeBackFingerprint = welcomeBackFingerprint;
    this.welcomeBackSubtitle = welcomeBackSubtitle;
    this.welcomeBackTitle = welcomeBackTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    // Returns the RelativeLayout that bind cast, which is the layout root and never the parent
    // given to inflate.
    return rootView;
  }

  @NonNull
  public static LoginLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the root's layout_ attributes produce no LayoutParams, so the caller
    // sets them when adding the view itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LoginLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false so the inflater returns the layout root. If it were true the
    // call would return parent, and the RelativeLayout cast in bind would be applied to parent
    // instead.
    View root = inflater.inflate(R.layout.login_layout, parent, false);
    if (attachToParent) {
      // A null parent together with attachToParent set to true throws NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LoginLayoutBinding bind(@NonNull View rootView) {
    int id;
    // Labelled block: a failed lookup breaks out to the throw below with id still set to the id
    // just tried, while a full pass returns from inside the block.
    missingId: {
      id = R.id.backgroundImageView;
      // Each findViewById walks the tree from rootView, so one bind call does twenty-nine walks;
      // keep the returned binding instead of calling bind again.
      ImageView backgroundImageView = rootView.findViewById(id);
      if (backgroundImageView == null) {
        break missingId;
      }

      id = R.id.bossButton;
      TextView bossButton = rootView.findViewById(id);
      if (bossButton == null) {
        break missingId;
      }

      id = R.id.companyField;
      // The generic result of findViewById is cast to ImeBackEditText on assignment, so a
      // different widget class under this id fails here and never reaches the null check.
      ImeBackEditText companyField = rootView.findViewById(id);
      if (companyField == null) {
        break missingId;
      }

      id = R.id.companyFieldContainer;
      LinearLayout companyFieldContainer = rootView.findViewById(id);
      if (companyFieldContainer == null) {
        break missingId;
      }

      id = R.id.companyFieldIcon;
      FAIcon companyFieldIcon = rootView.findViewById(id);
      if (companyFieldIcon == null) {
        break missingId;
      }

      id = R.id.companyLogoImageView;
      ImageView companyLogoImageView = rootView.findViewById(id);
      if (companyLogoImageView == null) {
        break missingId;
      }

      id = R.id.companySaveButton;
      TextView companySaveButton = rootView.findViewById(id);
      if (companySaveButton == null) {
        break missingId;
      }

      id = R.id.fingerprintIcon;
      FAIcon fingerprintIcon = rootView.findViewById(id);
      if (fingerprintIcon == null) {
        break missingId;
      }

      id = R.id.forgotPasswordLabel;
      TextView forgotPasswordLabel = rootView.findViewById(id);
      if (forgotPasswordLabel == null) {
        break missingId;
      }

      id = R.id.googleButton;
      LinearLayout googleButton = rootView.findViewById(id);
      if (googleButton == null) {
        break missingId;
      }

      id = R.id.googleButtonText;
      TextView googleButtonText = rootView.findViewById(id);
      if (googleButtonText == null) {
        break missingId;
      }

      id = R.id.loginButton;
      TextView loginButton = rootView.findViewById(id);
      if (loginButton == null) {
        break missingId;
      }

      id = R.id.loginInputsContainer;
      LinearLayout loginInputsContainer = rootView.findViewById(id);
      if (loginInputsContainer == null) {
        break missingId;
      }

      id = R.id.passwordField;
      // The password and username fields are matched by id and type only; nothing here checks
      // their input type or other attributes.
      EditText passwordField = rootView.findViewById(id);
      if (passwordField == null) {
        break missingId;
      }

      id = R.id.passwordFieldContainer;
      LinearLayout passwordFieldContainer = rootView.findViewById(id);
      if (passwordFieldContainer == null) {
        break missingId;
      }

      id = R.id.passwordFieldIcon;
      FAIcon passwordFieldIcon = rootView.findViewById(id);
      if (passwordFieldIcon == null) {
        break missingId;
      }

      id = R.id.registerButton;
      TextView registerButton = rootView.findViewById(id);
      if (registerButton == null) {
        break missingId;
      }

      id = R.id.showPasswordButton;
      ImageView showPasswordButton = rootView.findViewById(id);
      if (showPasswordButton == null) {
        break missingId;
      }

      id = R.id.toggleServer;
      TextView toggleServer = rootView.findViewById(id);
      if (toggleServer == null) {
        break missingId;
      }

      id = R.id.usernameField;
      EditText usernameField = rootView.findViewById(id);
      if (usernameField == null) {
        break missingId;
      }

      id = R.id.usernameFieldContainer;
      LinearLayout usernameFieldContainer = rootView.findViewById(id);
      if (usernameFieldContainer == null) {
        break missingId;
      }

      id = R.id.usernameFieldIcon;
      FAIcon usernameFieldIcon = rootView.findViewById(id);
      if (usernameFieldIcon == null) {
        break missingId;
      }

      id = R.id.vanilaLoginContainer;
      LinearLayout vanilaLoginContainer = rootView.findViewById(id);
      if (vanilaLoginContainer == null) {
        break missingId;
      }

      id = R.id.versionLabel;
      TextView versionLabel = rootView.findViewById(id);
      if (versionLabel == null) {
        break missingId;
      }

      id = R.id.welcomeBackButton;
      TextView welcomeBackButton = rootView.findViewById(id);
      if (welcomeBackButton == null) {
        break missingId;
      }

      id = R.id.welcomeBackContainer;
      LinearLayout welcomeBackContainer = rootView.findViewById(id);
      if (welcomeBackContainer == null) {
        break missingId;
      }

      // fingerprintIcon and welcomeBackFingerprint are distinct ids, both FAIcon. Both must exist
      // in the layout whatever their visibility, because findViewById also returns hidden views.
      id = R.id.welcomeBackFingerprint;
      FAIcon welcomeBackFingerprint = rootView.findViewById(id);
      if (welcomeBackFingerprint == null) {
        break missingId;
      }

      id = R.id.welcomeBackSubtitle;
      TextView welcomeBackSubtitle = rootView.findViewById(id);
      if (welcomeBackSubtitle == null) {
        break missingId;
      }

      id = R.id.welcomeBackTitle;
      TextView welcomeBackTitle = rootView.findViewById(id);
      if (welcomeBackTitle == null) {
        break missingId;
      }

      // Reached only when all twenty-nine lookups returned non-null. The arguments follow the same
      // alphabetical order as the lookups and the constructor parameters.
      return new LoginLayoutBinding((RelativeLayout) rootView, backgroundImageView, bossButton,
          companyField, companyFieldContainer, companyFieldIcon, companyLogoImageView,
          companySaveButton, fingerprintIcon, forgotPasswordLabel, googleButton, googleButtonText,
          loginButton, loginInputsContainer, passwordField, passwordFieldContainer,
          passwordFieldIcon, registerButton, showPasswordButton, toggleServer, usernameField,
          usernameFieldContainer, usernameFieldIcon, vanilaLoginContainer, versionLabel,
          welcomeBackButton, welcomeBackContainer, welcomeBackFingerprint, welcomeBackSubtitle,
          welcomeBackTitle);
    }
    // Only the first missing id is reported. If both companyField and versionLabel were absent,
    // the message names companyField, and versionLabel surfaces only on a later run after that is
    // corrected.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
