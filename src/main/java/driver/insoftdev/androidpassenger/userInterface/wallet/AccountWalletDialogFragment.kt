/*
 * Shows the account wallet as a dialog with three cells: credit cards, funds and vouchers.
 * onCreateView inflates the binding and styles each cell, then fills the card and voucher values
 * from AccountManager right away. It also starts an asynchronous balance fetch, and the callback
 * of that fetch fills the funds cell. Later changes come in through notifications on
 * notificationObserver, and each one reruns the matching update method. Each cell's button opens a
 * further dialog, but the cards button first asks for a new card when no card is active. The three
 * update methods all write into self, so onCreateView must assign it before they run.
 */
package driver.insoftdev.androidpassenger.userInterface.wallet

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import driver.insoftdev.androidpassenger.R
import driver.insoftdev.androidpassenger.Utilities
import driver.insoftdev.androidpassenger.adapters.PagingAdapter
import driver.insoftdev.androidpassenger.databinding.AccountWalletBinding
import driver.insoftdev.androidpassenger.interfaces.DoubleCallback
import driver.insoftdev.androidpassenger.interfaces.SimpleCreditCardCallback
import driver.insoftdev.androidpassenger.managers.AccountManager
import driver.insoftdev.androidpassenger.managers.ColorManager
import driver.insoftdev.androidpassenger.managers.Localization
import driver.insoftdev.androidpassenger.managers.appSettings.AppSettings
import driver.insoftdev.androidpassenger.managers.notification.GlobalNotifier
import driver.insoftdev.androidpassenger.managers.notification.NotificationCenter
import driver.insoftdev.androidpassenger.managers.notification.NotificationObserver
import driver.insoftdev.androidpassenger.managers.payment.PaymentManager
import driver.insoftdev.androidpassenger.model.WalletEntry
import driver.insoftdev.androidpassenger.model.enums.CSPaymentMethod
import driver.insoftdev.androidpassenger.model.payment.CardDetails
import driver.insoftdev.androidpassenger.serverQuery.base.SQError
import driver.insoftdev.androidpassenger.serverQuery.base.SQResult
import driver.insoftdev.androidpassenger.userInterface.base.BaseDialogFragment
import driver.insoftdev.androidpassenger.userInterface.creditCard.CreditCardInputDialog
import driver.insoftdev.androidpassenger.userInterface.creditCard.CreditCardListDialogFragment
import driver.insoftdev.androidpassenger.userInterface.voucher.SimpleVouchersDialogFragment

class AccountWalletDialogFragment : BaseDialogFragment() {
    // region Initialization

    lateinit var self: AccountWalletBinding

    // endregion

    val notificationObserver = NotificationObserver()
    lateinit var adapter: PagingAdapter<WalletEntry>

    // region Life Cycle

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // This assignment has to come before updateCreditCardCell and updateVoucherCell are called
        // below, because both of them read the lateinit binding.
        self = AccountWalletBinding.inflate(layoutInflater)

        // region Style Elements

        self.root.setBackgroundColor(ColorManager.secondaryThemeColor)

        // The left icon only dismisses this dialog and leaves any dialogs it opened untouched.
        self.topBar.setLeftIcon(R.string.fa_chevron_left_solid, object : SQResult {
            override fun onComplete() {
                this@AccountWalletDialogFragment.dismiss()
            }
        })
        self.topBar.setTitle(Localization.capitalizeEachWord(R.string.wallet))

        self.cardsCell.self.title.text =
            Localization.capitalizeEachWord(R.string.credit_cards)
        self.cardsCell.self.subtitle.text =
            Localization.capitalizedSentence(R.string.manage_your_account_credit_cards)
        self.cardsCell.self.buttonTitle.text = Localization.getString(R.string.view).toUpperCase()
        self.cardsCell.self.buttonIcon.setIcon(R.string.fa_credit_card_solid, 30, ColorManager.secondaryThemeColor, 2)
        // This fills the card cell once at creation, and the CSAccountManagerCreditCardUpdated
        // notification keeps it current afterwards.
        updateCreditCardCell()

        self.walletCell.self.title.text =
            Localization.capitalizeEachWord(R.string.manage_funds)
        self.walletCell.self.subtitle.text =
            Localization.capitalizedSentence(R.string.view_history_or_add_founds)
        self.walletCell.self.buttonTitle.text = Localization.getString(R.string.view).toUpperCase()
        self.walletCell.self.buttonIcon.setIcon(R.string.fa_wallet_solid, 30, ColorManager.secondaryThemeColor, 2)
        self.walletCell.self.valueIcon.setIcon(R.string.fa_balance_scale_solid, 15, ColorManager.themeColor, 2)

        self.vouchersCell.self.title.text =
            Localization.capitalizeEachWord(R.string.vouchers)
        self.vouchersCell.self.subtitle.text =
            Localization.capitalizedSentence(R.string.view_history_or_add_founds)
        self.vouchersCell.self.buttonTitle.text = Localization.getString(R.string.view).toUpperCase()
        self.vouchersCell.self.buttonIcon.setIcon(R.string.fa_percentage_solid, 30, ColorManager.secondaryThemeColor, 2)
        self.vouchersCell.self.valueIcon.setIcon(R.string.fa_tag_solid, 15, ColorManager.themeColor, 2)
        updateVoucherCell()

        // The funds value stays hidden behind the loading indicator until updateBalanceContainer
        // swaps the two. When the wallet is disabled, the whole cell is hidden instead.
        self.walletCell.self.valueContainer.visibility = View.GONE
        self.walletCell.self.loadingIndicator.visibility = View.VISIBLE
        // A disabled wallet hides the whole funds cell, so no fetch is made.
        if (AppSettings.getInstance().CSWalletEnabled) {
            // The fetched value is ignored here and only the error string is passed on.
            // updateBalanceContainer reads the amount itself from AccountManager's client.wallet.
            AccountManager.getInstance().fetchBalance(object : DoubleCallback {
                override fun onComplete(value: Double?, error: String) {
                    updateBalanceContainer(error)
                }
            })
        } else {
            self.walletCell.visibility = View.GONE
        }

        // endregion

        // region Setup Elements

        self.walletCell.self.button.setOnClickListener {
            AccountBalanceHistoryFragment().show()
        }
        self.vouchersCell.self.button.setOnClickListener {
            SimpleVouchersDialogFragment().show()
        }
        self.cardsCell.self.button.setOnClickListener {
            // The cards button goes through showCreditCards, which decides between the input
            // dialog and the list dialog.
            showCreditCards()
        }

        // endregion

        // region Notifications

        notificationObserver.registerNotification(NotificationCenter.CSVouchersUpdated, { _ ->
            updateVoucherCell()
        })

        // A balance update passes NoErr, so the cell shows the current client.wallet. It falls
        // back to the failure style only when the wallet is null.
        notificationObserver.registerNotification(NotificationCenter.CSBalanceUpdated, { _ ->
            updateBalanceContainer(SQError.NoErr)
        })

        notificationObserver.registerNotification(NotificationCenter.CSAccountManagerCreditCardUpdated, { _ ->
            updateCreditCardCell()
        })

        // endregion

        return self.root
    }

    // endregion

    // region Layout

    private fun updateVoucherCell() {
        // The value area appears only while an active voucher exists, and it shows that voucher's
        // code. With no active voucher, the area is hidden.
        val activeVoucher = AccountManager.getInstance().activeVoucher
        if (activeVoucher != null) {
            self.vouchersCell.self.valueLabel.text = activeVoucher.code
            self.vouchersCell.self.valueContainer.visibility = View.VISIBLE
        } else {
            self.vouchersCell.self.valueContainer.visibility = View.GONE
        }
    }

    private fun updateCreditCardCell() {
        // The card cell is shown only when at least one pay-later method has the card type. An
        // empty payLaterMethods list gives false, and then the whole cell is hidden.
        val hasCardPaymentMethod = PaymentManager.payLaterMethods.any { method -> method.type == CSPaymentMethod.TypeCard }

        if (hasCardPaymentMethod) {
            // Inside a visible cell, the value area shows the active card's redacted number and an
            // icon chosen from the full card number. With no active card, only the value area is
            // hidden and the cell stays visible.
            val activeCard = AccountManager.getInstance().activeCreditCard
            if (activeCard != null) {
                self.cardsCell.self.valueLabel.text = activeCard.redactedCardNumber
                self.cardsCell.self.valueIcon.setCardIcon(activeCard.card_number, 16, ColorManager.themeColor)
                self.cardsCell.self.valueContainer.visibility = View.VISIBLE
            } else {
                self.cardsCell.self.valueContainer.visibility = View.GONE
            }
            self.cardsCell.visibility = View.VISIBLE
        } else {
            self.cardsCell.visibility = View.GONE
        }
    }

    /**
     * errorMessage holds the label text in both branches. Suppose the error is NoErr but the
     * wallet is null: the label turns red and reads "Not Available", and tapping it shows the same
     * text. Suppose instead the error is a server message: the label still reads "Not Available",
     * but tapping it shows that message. On success, the label shows the formatted wallet amount.
     */
    private fun updateBalanceContainer(error: String) {
        var errorMessage = Localization.capitalizeEachWord(R.string.not_available)

        if (error != SQError.NoErr || AccountManager.getInstance().client.wallet == null) {
            self.walletCell.self.valueLabel.setTextColor(ColorManager.failColor)
            self.walletCell.self.valueLabel.setOnClickListener {
                GlobalNotifier.displayUserFailMessage(if (error == SQError.NoErr) errorMessage else error)
            }
        } else {
            errorMessage = Utilities.formatPrice(AccountManager.getInstance().client.wallet)
            // Clearing the listener matters because this method can rerun on CSBalanceUpdated
            // after a failed fetch. Without it, a tap on a valid balance would still show the old
            // failure message.
            self.walletCell.self.valueLabel.setOnClickListener(null)
            self.walletCell.self.valueLabel.setTextColor(ColorManager.textColor);
        }

        // The value replaces the loading indicator on every path, failure included, so the spinner
        // never stays up once a result has arrived.
        self.walletCell.self.valueContainer.visibility = View.VISIBLE
        self.walletCell.self.loadingIndicator.visibility = View.GONE
        self.walletCell.self.valueLabel.text = errorMessage
    }

    private fun showCreditCards() {
        val activeCard = AccountManager.getInstance().activeCreditCard
        // When no card is active, the user is asked to enter one first. Only a non-null
        // CardDetails result goes on to open the card list, so a cancelled input returns to the
        // wallet.
        if (activeCard == null) {
            CreditCardInputDialog().show(Localization.capitalizedSentence(R.string.add_credit_card), object : SimpleCreditCardCallback {
                override fun onComplete(cardDetails: CardDetails?) {
                    if (cardDetails != null) {
                        CreditCardListDialogFragment().show()
                    }
                }
            })
        } else {
            // When a card is already active, the list opens directly.
            CreditCardListDialogFragment().show()
        }
    }

    // endregion

    // region Dismissal

    override fun onDismiss(dialog: DialogInterface) {
        this.dismiss()
    }

    // endregion
}
