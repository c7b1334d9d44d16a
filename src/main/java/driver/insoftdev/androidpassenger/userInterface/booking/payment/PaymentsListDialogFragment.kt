/*
 * Shows the payment methods as a dialog list and reports the user's choice through
 * onPaymentSelected. Tapping a row sends that method with SQError.NoErr, clears the callback and
 * dismisses. Any other dismissal sends null with SQError.CanceledError, so the caller hears back
 * once. The credit-card icon opens a card list, and the rows are redrawn when that list selects a
 * card or closes.
 */
package driver.insoftdev.androidpassenger.userInterface.booking.payment

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter

import driver.insoftdev.androidpassenger.R
import driver.insoftdev.androidpassenger.databinding.PaymentsListLayoutBinding
import driver.insoftdev.androidpassenger.interfaces.PaymentMethodCallback
import driver.insoftdev.androidpassenger.managers.BookingManager
import driver.insoftdev.androidpassenger.managers.ColorManager
import driver.insoftdev.androidpassenger.managers.Localization
import driver.insoftdev.androidpassenger.managers.appSettings.AppSettings
import driver.insoftdev.androidpassenger.managers.model.PaymentMethod
import driver.insoftdev.androidpassenger.managers.payment.PaymentManager
import driver.insoftdev.androidpassenger.serverQuery.base.SQError
import driver.insoftdev.androidpassenger.serverQuery.base.SQResult
import driver.insoftdev.androidpassenger.userInterface.base.BaseDialogFragment
import driver.insoftdev.androidpassenger.userInterface.creditCard.CreditCardListDialogFragment

class PaymentsListDialogFragment: BaseDialogFragment() {

    /**
     * Read once when the fragment is built; reload() redraws rows from this same reference and
     * does not read PaymentManager again.
     */
    var paymentMethods = PaymentManager.paymentMethods
    var onPaymentSelected: PaymentMethodCallback? = null

    /**
     * Assigned in onCreateView, so reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var self: PaymentsListLayoutBinding
    /**
     * Null until onCreateView runs, so reload() before then does nothing.
     */
    private var adapter: BaseAdapter? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        self = PaymentsListLayoutBinding.inflate(inflater)

        self.root.setBackgroundColor(ColorManager.secondaryThemeColor)
        self.topBar.setLeftIcon(R.string.fa_chevron_left_solid, object: SQResult {
            override fun onComplete() {
                dismiss()
            }
        })

        self.topBar.setRightIcon(R.string.fa_credit_card_solid, object: SQResult {
            override fun onComplete() {
                showCreditCardList()
            }
        })

        self.topBar.setTitle(Localization.capitalizeEachWord(R.string.payment_methods))

        adapter = object: BaseAdapter() {
            override fun getCount(): Int {
                return paymentMethods.size
            }

            override fun getItem(position: Int): PaymentMethod {
                return paymentMethods[position]
            }

            override fun getItemId(position: Int): Long {
                // Every row reports id 0; the click listener goes by position instead.
                return 0
            }

            override fun getView(position: Int, view: View?, viewGroup: ViewGroup): View {
                // Reuses a recycled row, which must be a PaymentsListCell or the cast throws.
                val cell: PaymentsListCell = if (view == null) {
                    PaymentsListCell(AppSettings.getDefaultContext())
                }
                else {
                    view as PaymentsListCell
                }

                cell.update(paymentMethods[position])

                // Matches by name, not by object, so a method equal in name to the booking's
                // chosen one is highlighted.
                val highlight = BookingManager.getInstance().chosenPaymentMethod?.name == paymentMethods[position].name
                cell.highlight(highlight)

                return cell
            }
        }
        self.paymentsListView.adapter = adapter
        self.paymentsListView.setOnItemClickListener { parent, view, position, id ->
            onPaymentSelected?.onComplete(paymentMethods[position], SQError.NoErr)
            // Cleared before dismiss() so that onDismiss finds no callback and does not send a
            // cancellation after the selection.
            onPaymentSelected = null

            dismiss()
        }

        return self.root
    }

    fun reload() {
        adapter?.notifyDataSetChanged()
    }

    private fun showCreditCardList() {
        val fragment = CreditCardListDialogFragment()
        // The chosen card is ignored; only the rows are redrawn.
        fragment.selectionCallback = { card ->
            reload()
        }

        fragment.onDismiss = object : SQResult {
            override fun onComplete() {
                reload()
            }
        }

        fragment.show()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)

        // Runs on every dismissal, including the back chevron, but only the first report reaches
        // the caller because the callback is then cleared.
        onPaymentSelected?.onComplete(null, SQError.CanceledError)
        onPaymentSelected = null
    }
}
