/*
 * Runs the passenger sign-in screen: email and password login, Google sign-in, fingerprint
 * re-login with saved credentials, registration, and entry of the company ID that decides which
 * settings are loaded. initUIElements wires every control once from onCreate. It loads saved
 * values before attaching text listeners, and it ends by starting fingerprint listening. Every
 * login path goes through AccountManager.login, and a NoErr result leads to showMainActivity,
 * which stops fingerprint listening and finishes this activity. Company ID edits are written to
 * AppSettings and DefaultsManager as they are typed, and saveCompanyID refetches settings while
 * the save button is still showing.
 */
package driver.insoftdev.androidpassenger.userInterface.activities

import android.animation.Animator
import android.animation.ArgbEvaluator
import android.animation.ValueAnimator
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.res.Configuration
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.util.DisplayMetrics
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.view.inputmethod.InputMethodManager
import android.widget.RelativeLayout

import com.github.ajalt.reprint.core.AuthenticationFailureReason
import com.github.ajalt.reprint.core.AuthenticationListener
import com.github.ajalt.reprint.core.Reprint
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.tasks.Task

import driver.insoftdev.androiddriver.userInterface.dialogs.simple.SimpleProgressDialog
import driver.insoftdev.androidpassenger.Config
import driver.insoftdev.androidpassenger.R
import driver.insoftdev.androidpassenger.Utilities
import driver.insoftdev.androidpassenger.databinding.LoginLayoutBinding
import driver.insoftdev.androidpassenger.interfaces.BoolCallback
import driver.insoftdev.androidpassenger.interfaces.LoginCallback
import driver.insoftdev.androidpassenger.interfaces.StringCallback
import driver.insoftdev.androidpassenger.managers.AccountManager
import driver.insoftdev.androidpassenger.managers.ColorManager
import driver.insoftdev.androidpassenger.managers.DefaultsManager
import driver.insoftdev.androidpassenger.managers.Localization
import driver.insoftdev.androidpassenger.managers.appSettings.AppSettings
import driver.insoftdev.androidpassenger.managers.notification.GlobalNotifier
import driver.insoftdev.androidpassenger.managers.payment.PaymentManager
import driver.insoftdev.androidpassenger.model.booking.Client
import driver.insoftdev.androidpassenger.serverQuery.base.LoginCredentials
import driver.insoftdev.androidpassenger.serverQuery.base.SQError
import driver.insoftdev.androidpassenger.userInterface.base.BaseActivity
import driver.insoftdev.androidpassenger.userInterface.profile.RegisterDialogFragment

import io.card.payment.CreditCard

import java.net.HttpURLConnection
import java.util.Locale

class LoginActivity : BaseActivity() {
    /**
     * View binding for the login layout, assigned in onCreate before initUIElements runs; because
     * it is lateinit, any access before that throws UninitializedPropertyAccessException.
     */
    lateinit var self: LoginLayoutBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        self = LoginLayoutBinding.inflate(layoutInflater)
        setContentView(self.root)
        initUIElements()
    }

    override fun attachBaseContext(newBase: Context) {
        // The base context is swapped for the one returned by Localization.updateActiveLanguage
        // before the activity resolves any resources, so getString calls and layout inflation use
        // the app's selected language.
        super.attachBaseContext(Localization.updateActiveLanguage(newBase))
    }

    /**
     * Called once from onCreate, and the order of its steps matters. loadSavedUsername runs before
     * any TextWatcher is attached, so restoring saved text neither marks the company ID as edited
     * nor starts a settings fetch. Reprint is initialized just before registerFingerprintListener,
     * which queries it.
     */
    private fun initUIElements() {

        // Google sign in
        val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestIdToken(getString(R.string.default_web_client_id))
            .requestEmail()
            .requestProfile()
            .build()

        val googleClient = GoogleSignIn.getClient(this, gso)
        self.googleButton.setOnClickListener {
            // Request code 16 must match googleSignIn in onActivityResult, which is where the
            // chosen account arrives before being passed to startGoogleLoginRequest.
            val reqCode = 16
            val signInIntent: Intent = googleClient.signInIntent
            startActivityForResult(signInIntent, reqCode)
        }

        // The Google button is created and wired in every case; this setting only hides it.
        if (!AppSettings.getInstance().CSEnableGoogleSignIn)
            self.googleButton.visibility = View.GONE

        self.loginButton.setOnClickListener {
            // validateForm shows its own message when it fails, so nothing else happens here when
            // it returns false.
            if (validateForm()) {
                val email = self.usernameField.text.toString()
                val loginCredentials = LoginCredentials.smartCar(email, self.passwordField.text.toString())
                startLoginRequest(loginCredentials)
            }
        }

        self.toggleServer.setOnClickListener { AppSettings.toggleAPI() }
        self.bossButton.text = "BOSS"
        self.bossButton.setOnClickListener { setCredentials() }

        self.registerButton.setOnClickListener { registerUser() }
        self.forgotPasswordLabel.setOnClickListener { AccountManager.getInstance().forgotPassword() }

        // Any failure reading the package info leaves the version label blank instead of stopping
        // setup. Example: versionName "2.1" with versionCode 45 shows "v2.1 (45)".
        val pInfo: PackageInfo
        try {
            pInfo = packageManager.getPackageInfo(packageName, 0)
            self.versionLabel.text = "v" + pInfo.versionName + " (" + pInfo.versionCode + ")"
        } catch (e: Exception) {
            self.versionLabel.text = ""
        }

        updateLoginForm()
        loadSavedUsername()

        if (!Config.CSGeneric)
            self.companyFieldContainer.visibility = View.GONE

        // The boss and server-toggle buttons are wired above but hidden here unconditionally.
        self.bossButton.visibility = View.GONE
        self.toggleServer.visibility = View.GONE
        // when keyboard is showing, clicking the background will hide the keyboard
        self.backgroundImageView.setOnClickListener {
            // currentFocus is the view that holds the keyboard; with no focused view there is no
            // window token to pass, so the click does nothing.
            if (currentFocus != null) {
                val inputManager = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
                inputManager.hideSoftInputFromWindow(currentFocus!!.windowToken, 0)
            }
        }

        self.companyLogoImageView.setImageResource(R.drawable.generic_logo)

        val companyLogoURL = AppSettings.getInstance().CSCompanyLogoURL
        Utilities.loadImage(companyLogoURL, self.companyLogoImageView)

        updateUIColors()

        //LOCALIZATION
        self.forgotPasswordLabel.text = Localization.capitalizedSentence(R.string.forgot_password_question)
        self.loginButton.text = Localization.capitalizedSentence(R.string.ui_login)
        self.usernameField.hint = Localization.capitalizedSentence(R.string.email)
        self.passwordField.hint = Localization.capitalizedSentence(R.string.password)
        self.companyField.hint = Localization.capitalizedSentence(R.string.ui_company)
        self.companySaveButton.text = Localization.getString(R.string.save).uppercase(Locale.getDefault())

        // The same rule is applied again after each settings fetch in saveCompanyID, because a
        // different company can change CSDisableRegistration.
        self.registerButton.visibility = if (AppSettings.getInstance().CSDisableRegistration) View.GONE else View.VISIBLE

        //show password button
        self.showPasswordButton.alpha = 0.7f
        ColorManager.setTintedImage(self.showPasswordButton, R.drawable.eye_start_icon, ColorManager.labelsColor)
        self.showPasswordButton.setOnClickListener {
            // In Kotlin the infix or binds tighter than ==, so the field's input type is compared
            // with the combined masked-text type. On a match the field switches to plain text and
            // the crossed-eye icon; otherwise it goes back to masked text and the open-eye icon.
            if (self.passwordField.inputType == InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD) {
                self.passwordField.inputType = InputType.TYPE_CLASS_TEXT
                ColorManager.setTintedImage(self.showPasswordButton, R.drawable.eye_stop_icon, ColorManager.labelsColor)
            } else {
                self.passwordField.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
                ColorManager.setTintedImage(self.showPasswordButton, R.drawable.eye_start_icon, ColorManager.labelsColor)
            }
        }

        // Shared by the username and password fields. Each keystroke calls saveCompanyID, which
        // does nothing unless the company save button is showing, so typing credentials after
        // editing the company ID commits that ID and refetches settings.
        val changeListener: TextWatcher = object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {
                saveCompanyID()
                updateFieldIconColors()
            }

            override fun afterTextChanged(editable: Editable) {}
        }

        self.usernameField.addTextChangedListener(changeListener)
        self.passwordField.addTextChangedListener(changeListener)

        // afterTextChanged stores every company ID edit at once and shows the save button. The
        // visible button is the flag saveCompanyID reads to know that a settings fetch is still
        // pending. Example: typing "12" stores "1" and then "12", showing the button each time.
        val companyIDChangeListener: TextWatcher = object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {
                updateFieldIconColors()
            }

            override fun afterTextChanged(editable: Editable) {
                self.companySaveButton.visibility = View.VISIBLE
                val companyID = editable.toString()
                AppSettings.setCSCompanyID(companyID)
                DefaultsManager.setDefaultCompanyID(companyID)
            }
        }
        self.companyField.addTextChangedListener(companyIDChangeListener)

        // The save button stays hidden until the user edits the field; because the watcher was
        // attached after loadSavedUsername, the restored ID does not reveal it.
        self.companySaveButton.visibility = View.GONE
        self.companySaveButton.setOnClickListener { saveCompanyID() }

        // Leaving the field, or pressing back from its keyboard, also commits a pending ID, so the
        // user does not have to tap save.
        self.companyField.setOnFocusChangeListener { view: View?, hasFocus: Boolean -> if (!hasFocus) saveCompanyID() }
        self.companyField.setOnEditTextImeBackListener { event, text -> saveCompanyID() }

        // Reprint must be initialized before registerFingerprintListener checks for hardware and
        // enrolled fingerprints.
        Reprint.initialize(this)
        registerFingerprintListener()
    }

    /**
     * Offers fingerprint login only when credentials are saved and the device has fingerprint
     * hardware with at least one fingerprint enrolled; otherwise it hides the fingerprint icon and
     * shows the standard form. A matched fingerprint sends the saved credentials straight to
     * startLoginRequest, so the welcome-back screen never asks for a password.
     */
    private fun registerFingerprintListener() {
        val credentials = DefaultsManager.getSavedCredentials()

        val fingerprintAvailable = Reprint.isHardwarePresent() && Reprint.hasFingerprintRegistered()
        if (credentials != null && fingerprintAvailable) {
            // A stored preference picks the first screen: only the value "fingerprint" opens the
            // welcome-back view, and any other value shows the standard form. Fingerprint
            // listening starts in both cases.
            val screenToShow = DefaultsManager.readStringFromFile("CSFancyFingerprint", "email")
            if (screenToShow == "fingerprint") {
                showWelcomeBackScreen()
            }
            else {
                showVanilaLoginScreen()
            }

            // These two controls switch between the screens; the fingerprint icon on the standard
            // form leads back to the welcome-back view.
            self.welcomeBackButton.setOnClickListener { showVanilaLoginScreen() }
            self.fingerprintIcon.setOnClickListener { showWelcomeBackScreen() }

            // Without a saved name a generic greeting is shown; otherwise the name fills the
            // format placeholder in welcome_back_X.
            if (credentials.name == null) {
                self.welcomeBackTitle.text = Localization.capitalizeEachWord(R.string.welcome_back)
            } else {
                val welcomeBackTitleString = Localization.capitalizedSentence(R.string.welcome_back_X)
                self.welcomeBackTitle.text = String.format(welcomeBackTitleString, credentials.name)
            }

            self.welcomeBackSubtitle.text = Localization.capitalizedSentence(R.string.login_with_fingerprint_message)
            self.welcomeBackButton.text = Localization.capitalizedSentence(R.string.use_password_instead)
            self.fingerprintIcon.visibility = View.VISIBLE

            Reprint.authenticate(object : AuthenticationListener {
                fun animateColor(toColor: Int) {
                    val fromColor = ColorManager.labelsColor
                    // Three keyframes move the icon from the label color to the target color and
                    // back over 500 ms, with ArgbEvaluator blending each color channel; every
                    // frame redraws the size-100 icon.
                    val colorAnimation = ValueAnimator.ofObject(ArgbEvaluator(), fromColor, toColor, fromColor)
                    colorAnimation.duration = 500 // milliseconds
                    colorAnimation.addUpdateListener { animator ->
                        self.welcomeBackFingerprint.setIcon(
                            R.string.fa_fingerprint_solid, 100, animator.animatedValue as Int, 2
                        )
                    }
                    colorAnimation.start()
                }

                // The login request starts at once, and the success-color flash runs alongside it.
                override fun onSuccess(moduleTag: Int) {
                    startLoginRequest(credentials)
                    animateColor(ColorManager.successColor)
                }

                override fun onFailure(failureReason: AuthenticationFailureReason?, fatal: Boolean, errorMessage: CharSequence?, moduleTag: Int, errorCode: Int) {
                    animateColor(ColorManager.failColor)
                    // Only a lockout changes the screen: the user is told, moved to the password
                    // form, and the fingerprint icon is hidden so the welcome-back view cannot be
                    // reopened. Any other failure only flashes the fail color.
                    if (failureReason == AuthenticationFailureReason.LOCKED_OUT) {
                        GlobalNotifier.displayUserFailMessage(
                            Localization.capitalizedSentence(R.string.to_many_failed_attempts)
                        )
                        showVanilaLoginScreen()
                        self.fingerprintIcon.visibility = View.GONE
                    }
                }
            })
        }
        else {
            self.fingerprintIcon.visibility = View.GONE
            showVanilaLoginScreen()
        }
    }

    /**
     * Cross-fades over 200 ms from the standard form to the welcome-back view. The outgoing
     * container is set to GONE only in onAnimationEnd, so it stays laid out during the fade. The
     * incoming one starts at alpha 0 and is made visible before it fades in. showVanilaLoginScreen
     * is the exact mirror.
     */
    private fun showWelcomeBackScreen() {

        // The background image stays hidden while the welcome-back view is shown;
        // showVanilaLoginScreen restores it.
        self.backgroundImageView.visibility = View.GONE
        self.vanilaLoginContainer.animate()
            .alpha(0f)
            .setDuration(200)
            .setInterpolator(DecelerateInterpolator())
            .setListener(object : Animator.AnimatorListener {
                override fun onAnimationEnd(animator: Animator) {
                    self.vanilaLoginContainer.visibility = View.GONE
                }

                override fun onAnimationStart(animator: Animator) {
                }

                override fun onAnimationCancel(animator: Animator) {
                }

                override fun onAnimationRepeat(animator: Animator) {
                }
            }).start()

        self.welcomeBackContainer.alpha = 0f
        self.welcomeBackContainer.visibility = View.VISIBLE
        self.welcomeBackContainer.animate()
            .alpha(1f)
            .setDuration(200)
            .setInterpolator(AccelerateInterpolator())
            .setListener(object : Animator.AnimatorListener {
                override fun onAnimationEnd(animator: Animator) {
                }

                override fun onAnimationStart(animator: Animator) {
                }

                override fun onAnimationCancel(animator: Animator) {
                }

                override fun onAnimationRepeat(animator: Animator) {
                }
            })
            .start()
    }

    /**
     * Reverse of showWelcomeBackScreen: fades out the welcome-back view and fades in the standard
     * form with the background image shown again.
     */
    fun showVanilaLoginScreen() {
        self.backgroundImageView.visibility = View.VISIBLE
        self.welcomeBackContainer.animate()
            .alpha(0f)
            .setDuration(200)
            .setInterpolator(DecelerateInterpolator())
            .setListener(object : Animator.AnimatorListener {
                override fun onAnimationEnd(animator: Animator) {
                    self.welcomeBackContainer.visibility = View.GONE
                }

                override fun onAnimationStart(animator: Animator) {
                }

                override fun onAnimationCancel(animator: Animator) {
                }

                override fun onAnimationRepeat(animator: Animator) {
                }
            }).start()

        self.vanilaLoginContainer.alpha = 0f
        self.vanilaLoginContainer.visibility = View.VISIBLE
        self.vanilaLoginContainer.animate()
            .alpha(1f)
            .setDuration(200)
            .setInterpolator(AccelerateInterpolator())
            .setListener(object : Animator.AnimatorListener {
                override fun onAnimationEnd(animator: Animator) {
                }

                override fun onAnimationStart(animator: Animator) {
                }

                override fun onAnimationCancel(animator: Animator) {
                }

                override fun onAnimationRepeat(animator: Animator) {
                }
            })
            .start()
    }

    /**
     * A visible save button means the company field holds an ID whose settings have not been
     * fetched yet. The ID is stored again and settings are fetched behind a progress dialog. On
     * completion, the register button is shown or hidden by the new CSDisableRegistration and the
     * save button is hidden, so later calls do nothing until the next edit. The settingsError
     * string is not inspected here.
     */
    private fun saveCompanyID() {
        if (self.companySaveButton.visibility == View.VISIBLE) {
            //the save button is visible, the user might not have clicked it but the app must save the company id
            AppSettings.setCSCompanyID(self.companyField.text.toString())
            DefaultsManager.setDefaultCompanyID(self.companyField.text.toString())
            val progressDialog = SimpleProgressDialog()
            progressDialog.show()

            AppSettings.getInstance().fetchSettings(object : StringCallback {
                override fun onComplete(settingsError: String) {
                    progressDialog.close()
                    self.registerButton.visibility = if (AppSettings.getInstance().CSDisableRegistration) View.GONE else View.VISIBLE
                    self.companySaveButton.visibility = View.GONE
                }
            })
        }
    }

    /**
     * Recomputes the form width, because a configuration change such as rotation changes the
     * display width.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        updateLoginForm()
    }

    /**
     * The company field is always filled from the stored ID, but username and password are
     * restored only for TypeSmartCar credentials.
     */
    private fun loadSavedUsername() {
        val credentials = DefaultsManager.getSavedCredentials()
        self.companyField.setText(DefaultsManager.getDefaultCompanyID())

        if (credentials != null && credentials.type == LoginCredentials.TypeSmartCar) {
            self.usernameField.setText(credentials.username)
            self.passwordField.setText(credentials.password)
        }
    }

    /**
     * Test login picker behind the bossButton, which initUIElements hides. Its accounts come from
     * the setting Config.CSTestLogins; a null index or one without an account leaves the
     * credentials empty, so no login starts. A fixed company ID is stored only
     * when none is set.
     */
    private fun setCredentials() {
        val options: ArrayList<String> = ArrayList()
        options.add("Tester")
        options.add("Tester Two")
        options.add("Jordan")
        options.add("Demo")
        options.add("Morgan")

        GlobalNotifier.displayListPicker("Test credentials", options) { index: Int? ->
            var username = ""
            var password = ""

            // Example: index 1 takes the second comma-separated entry and splits it on colons. An
            // entry "a:b" gives username "a" and password "b"; an entry with no colon, or with
            // more than one, is ignored. A null index becomes -1, which getOrNull turns into null.
            val login = Config.CSTestLogins.split(",").getOrNull(index ?: -1)?.split(":")
            if (login != null && login.size == 2) {
                username = login[0]
                password = login[1]
            }
            // This step runs even when no account was chosen.
            if (DefaultsManager.getDefaultCompanyID() == "")
                DefaultsManager.setDefaultCompanyID("248")
            // Both fields are filled before the login starts; these setText calls also fire the
            // shared TextWatcher.
            if (username != "" && password != "") {
                self.usernameField.setText(username)
                self.passwordField.setText(password)
                startLoginRequest(LoginCredentials.smartCar(username, password))
            }
        }
    }

    /**
     * The width is clamped to 350 before conversion. For example, a 1080 px wide display uses 350,
     * and a 320 px one keeps 320. The 30 side margins go through the same conversion.
     * RelativeLayout.TRUE enables centring.
     */
    fun updateLoginForm() {
        // getMetrics reports the current display size in pixels, so the width follows the
        // orientation.
        val windowManager = getSystemService(WINDOW_SERVICE) as WindowManager
        val display = windowManager.defaultDisplay
        val outMetrics = DisplayMetrics()
        display.getMetrics(outMetrics)

        val maxWidth = 350
        var width = outMetrics.widthPixels
        if (width >= maxWidth)
            width = maxWidth
        width = Utilities.getPixelsFromDP(width)
        val layoutParams = RelativeLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT)
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE)
        layoutParams.leftMargin = Utilities.getPixelsFromDP(30)
        layoutParams.rightMargin = Utilities.getPixelsFromDP(30)
        self.loginInputsContainer.layoutParams = layoutParams
    }

    /**
     * The disabled flag is checked again because the button may be reached with stale settings.
     * Settings are fetched first so the SMS and email confirmation flags are current when
     * registration completes. A cancelled registration or a null client ends the flow silently.
     */
    private fun registerUser() {
        if (AppSettings.getInstance().CSDisableRegistration) {
            GlobalNotifier.displayUserMessage(
                Localization.capitalizedSentence(R.string.registration_disabled)
            )
            return
        }

        showLoadingAnimation()
        AppSettings.getInstance().fetchSettings(object : StringCallback {
            override fun onComplete(settingsError: String) {
                stopLoadingAnimation()
                // The registration dialog opens only when the fetch reports NoErr; any other value
                // is shown as the failure text, and no dialog opens.
                if (settingsError == SQError.NoErr) {
                    RegisterDialogFragment.show(object : RegisterDialogFragment.RegisterClientCallback {
                        override fun onComplete(registeredClient: Client?, cancelled: Boolean) {
                            if (cancelled || registeredClient == null)
                                return

                            // With either confirmation enabled, confirmClientAccount runs before
                            // the login. Its success flag is not read, so login is attempted once
                            // it completes in every case.
                            if (AppSettings.getInstance().CSEnableSMSConfirmation || AppSettings.getInstance().CSEnableEmailConfirmation) {
                                AccountManager.getInstance().confirmClientAccount(
                                    registeredClient, LoginCredentials.smartCar(registeredClient.email, registeredClient.password), object : BoolCallback {
                                        override fun onComplete(success: Boolean) {
                                            //start login request
                                            val loginCredentials = LoginCredentials.smartCar(
                                                registeredClient.email, registeredClient.password
                                            )
                                            startLoginRequest(loginCredentials)
                                        }
                                    })
                            } else {
                                //start login request
                                val loginCredentials = LoginCredentials.smartCar(
                                    registeredClient.email, registeredClient.password
                                )
                                startLoginRequest(loginCredentials)
                            }
                        }
                    })
                } else {
                    GlobalNotifier.displayUserFailMessage(settingsError)
                }
            }
        })
    }

    /**
     * Shared by the password form, fingerprint, test picker and registration paths. A NoErr result
     * opens the main screen; any other result shows errorMsg in a dialog and clears the password
     * field, so the password must be retyped. The loading animation stops in both cases, after the
     * branch.
     */
    fun startLoginRequest(loginCredentials: LoginCredentials) {
        val msg = Localization.capitalizedSentence(R.string.please_wait)
        showLoadingAnimation(msg)
        AccountManager.getInstance().login(loginCredentials, true, object : LoginCallback {
            override fun onComplete(client: Client?, errorMsg: String?, serverError: SQError?) {
                if (errorMsg == SQError.NoErr) {
                    showMainActivity()
                } else {
                    GlobalNotifier.displayUserMessage(Localization.capitalizedSentence(R.string.login_failed), errorMsg, Localization.capitalizedSentence(R.string.ok), null)
                    self.passwordField.setText("")
                }

                stopLoadingAnimation()
            }
        })
    }

    fun startGoogleLoginRequest(account: GoogleSignInAccount) {
        // Google login is refused until a company ID is stored, the same check validateForm
        // applies to password login.
        if (DefaultsManager.getDefaultCompanyID() == "") {
            GlobalNotifier.displayUserMessage(
                Localization.capitalizedSentence(R.string.enter_company_id_notice)
            )
            return
        }

        showLoadingAnimation(Localization.capitalizedSentence(R.string.please_wait))
        AccountManager.getInstance().login(LoginCredentials.google(account.idToken), true, object : LoginCallback {
            override fun onComplete(client: Client?, errorMsg: String?, serverError: SQError?) {
                stopLoadingAnimation()
                if (errorMsg == SQError.NoErr) {
                    showMainActivity()
                }
                else if (serverError?.httpCode == HttpURLConnection.HTTP_NOT_FOUND) {
                    val newClient = Client()
                    newClient.name = listOfNotNull(account.givenName, account.familyName).joinToString(" ")
                    newClient.email = account.email
                    // After registration and any confirmation, the same Google account logs in
                    // again through a recursive call. That call repeats the company ID check and
                    // the request, so a second 404 would open registration again.
                    RegisterDialogFragment.show(newClient, object : RegisterDialogFragment.RegisterClientCallback {
                        override fun onComplete(registeredClient: Client?, cancelled: Boolean) {
                            if (cancelled || registeredClient == null)
                                return

                            if (AppSettings.getInstance().CSEnableSMSConfirmation || AppSettings.getInstance().CSEnableEmailConfirmation) {
                                AccountManager.getInstance().confirmClientAccount(
                                    registeredClient, LoginCredentials.google(account.idToken), object : BoolCallback {
                                        override fun onComplete(success: Boolean) {
                                            //start login request
                                            startGoogleLoginRequest(account)
                                        }
                                    })
                            } else {
                                //start login request
                                startGoogleLoginRequest(account)
                            }
                        }
                    })
                } else {
                    GlobalNotifier.displayUserFailMessage(errorMsg)
                }
            }
        })
    }

    /**
     * Stops fingerprint listening so its callbacks cannot reach this activity's views after it is
     * destroyed.
     */
    override fun onDestroy() {
        Reprint.cancelAuthentication()
        super.onDestroy()
    }

    /**
     * Fingerprint listening is cancelled first, because a later success callback would start
     * another login. CLEAR_TOP with SINGLE_TOP reuses a SimpleMainActivity already in the task and
     * removes the activities above it. finish removes the login screen, so pressing back does not
     * return to it.
     */
    fun showMainActivity() {
        Reprint.cancelAuthentication()
        val intent = Intent(this, SimpleMainActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        startActivity(intent)
        finish()
    }

    /**
     * Checks run in a fixed order and only the first problem is reported: an empty username or
     * password, then a missing company ID, then an invalid email. Example: an empty password with
     * no company ID shows only the all-fields-required message.
     */
    private fun validateForm(): Boolean {
        val error: String? = if (self.usernameField.text.toString().isEmpty() || self.passwordField.text.toString().isEmpty()) {
            Localization.capitalizedSentence(R.string.all_fields_are_required) //General fail without specifying the fields
        } else if (DefaultsManager.getDefaultCompanyID() == "") {
            Localization.capitalizedSentence(R.string.enter_company_id_notice)
        } else if (!Utilities.validateEmail(self.usernameField.text.toString())) {
            Localization.capitalizedSentence(R.string.email_invalid)
        } else {
            null
        }
        if (error != null) {
            GlobalNotifier.displayUserMessage(error)
            return false
        }
        return true
    }

    /**
     * Applies ColorManager colors and font icons to every control and chooses the login background
     * image.
     */
    private fun updateUIColors() {
        //colors
        ColorManager.setButtonColor(self.loginButton, ColorManager.controlsColor)
        ColorManager.setButtonColor(self.bossButton, ColorManager.controlsColor)
        ColorManager.setButtonColor(self.toggleServer, ColorManager.controlsColor)

        self.loginInputsContainer.setBackgroundColor(Color.TRANSPARENT)

        self.versionLabel.setTextColor(ColorManager.textColor)

        self.forgotPasswordLabel.setTextColor(ColorManager.controlsColor)
        self.registerButton.setTextColor(ColorManager.controlsColor)
        self.usernameField.setTextColor(ColorManager.textColor)
        self.passwordField.setTextColor(ColorManager.textColor)
        self.companyField.setTextColor(ColorManager.textColor)

        self.usernameField.setHintTextColor(ColorManager.labelsColor)
        self.passwordField.setHintTextColor(ColorManager.labelsColor)
        self.companyField.setHintTextColor(ColorManager.labelsColor)

        self.backgroundImageView.setBackgroundColor(ColorManager.secondaryThemeColor)

        //login background image
        if ((AppSettings.getInstance().CSAppBackgroundPortraitURL != null) && (AppSettings.getInstance().CSAppBackgroundPortraitURL != "")) {
            DefaultsManager.writeStringToFile(
                AppSettings.getInstance().CSAppBackgroundPortraitURL,
                "cachedLoginBackground" + AppSettings.getCSCompanyID()
            )
        } else {
            AppSettings.getInstance().CSAppBackgroundPortraitURL =
                DefaultsManager.readStringFromFile("cachedLoginBackground" + AppSettings.getCSCompanyID())
        }

        Utilities.loadImage(AppSettings.getInstance().CSAppBackgroundPortraitURL, self.backgroundImageView)

        updateFieldIconColors()
        ColorManager.setInputColor(self.companyFieldContainer, ColorManager.secondaryThemeColor)
        ColorManager.setInputColor(self.usernameFieldContainer, ColorManager.secondaryThemeColor)
        ColorManager.setInputColor(self.passwordFieldContainer, ColorManager.secondaryThemeColor)
        ColorManager.setSimpleViewColor(
            self.companySaveButton, ColorManager.controlsColor, ColorManager.controlsColor, 0,
            0, ColorManager.INPUT_RADIUS, ColorManager.INPUT_RADIUS, 0
        )

        // FONT ICONS
        self.usernameFieldIcon.setIcon(R.string.fa_user_solid, 20, ColorManager.labelsColor, 2)
        self.passwordFieldIcon.setIcon(R.string.fa_lock_solid, 20, ColorManager.labelsColor, 2)
        self.companyFieldIcon.setIcon(R.string.fa_database_solid, 20, ColorManager.labelsColor, 2)

        // google login
        ColorManager.setButtonColor(self.googleButton, ColorManager.controlsColor)
        self.googleButtonText.setTextColor(ColorManager.secondaryThemeColor)
        self.googleButtonText.text = Localization.capitalizedSentence(R.string.sign_in_with_google)

        // fingerprint
        self.fingerprintIcon.alpha = 0.5f
        self.fingerprintIcon.setIcon(R.string.fa_fingerprint_solid, 50, ColorManager.labelsColor, 2)

        self.welcomeBackFingerprint.alpha = 0.75f
        self.welcomeBackFingerprint.setIcon(R.string.fa_fingerprint_solid, 100, ColorManager.labelsColor, 2)
        self.welcomeBackTitle.setTextColor(ColorManager.textColor)
        self.welcomeBackSubtitle.setTextColor(ColorManager.labelsColor)

        self.welcomeBackButton.setTextColor(ColorManager.controlsColor)
    }

    /**
     * Whitespace-only text counts as empty: an empty field's icon turns light gray and a filled
     * one dark gray. Both TextWatchers call this on every change.
     */
    fun updateFieldIconColors() {
        val email = self.usernameField.text.toString()
        self.usernameFieldIcon.setTextColor(if (email.trim().isEmpty()) Color.LTGRAY else Color.DKGRAY)

        val password = self.passwordField.text.toString()
        self.passwordFieldIcon.setTextColor(if (password.trim().isEmpty()) Color.LTGRAY else Color.DKGRAY)

        val company = self.companyField.text.toString()
        self.companyFieldIcon.setTextColor(if (company.trim().isEmpty()) Color.LTGRAY else Color.DKGRAY)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, responseIntent: Intent?) {
        super.onActivityResult(requestCode, resultCode, responseIntent)

        // Code 16 matches the Google button's request, and code 15 carries a card scan result; any
        // other request code is ignored.
        val scanCreditCard = 15
        val googleSignIn = 16
        if (requestCode == scanCreditCard) {
            var scanResult: CreditCard? = null
            // Without an intent or the scan extra, PaymentManager is still called, with null.
            if (responseIntent != null && responseIntent.hasExtra("io.card.payment.scanResult")) {
                scanResult = responseIntent.getParcelableExtra("io.card.payment.scanResult")
            }
            PaymentManager.cardIOActivityFinished(scanResult)
        } else if (requestCode == googleSignIn) {
            // Google sign in
            val task: Task<GoogleSignInAccount> = GoogleSignIn.getSignedInAccountFromIntent(responseIntent)
            try {
                val account = task.getResult(ApiException::class.java)
                startGoogleLoginRequest(account!!)
            } catch (e: ApiException) {
                GlobalNotifier.displayUserFailMessage(e.localizedMessage)
            }
        }
    }
}
