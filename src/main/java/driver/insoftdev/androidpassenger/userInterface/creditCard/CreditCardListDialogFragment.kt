/*
 * Shows the user's saved cards in a list with a back button, an add button and a title, and lets
 * the user delete a card, add one or pick one. The list is a local copy of AccountManager's cards,
 * and reload refreshes it after an add, a delete or an unfinished selection. Picking a card that
 * is marked inactive first makes it the active card through AccountManager. The fragment then
 * either hands the card to selectionCallback and closes, or reloads the list.
 */
package driver.insoftdev.androidpassenger.userInterface.creditCard

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter

import driver.insoftdev.androidpassenger.R
import driver.insoftdev.androidpassenger.databinding.CreditCardListLayoutBinding
import driver.insoftdev.androidpassenger.interfaces.BoolCallback
import driver.insoftdev.androidpassenger.interfaces.SimpleCreditCardCallback
import driver.insoftdev.androidpassenger.interfaces.StringCallback
import driver.insoftdev.androidpassenger.managers.AccountManager
import driver.insoftdev.androidpassenger.managers.ColorManager
import driver.insoftdev.androidpassenger.managers.Localization
import driver.insoftdev.androidpassenger.managers.appSettings.AppSettings
import driver.insoftdev.androidpassenger.managers.notification.GlobalNotifier
import driver.insoftdev.androidpassenger.model.payment.CardDetails
import driver.insoftdev.androidpassenger.serverQuery.base.SQError
import driver.insoftdev.androidpassenger.serverQuery.base.SQResult
import driver.insoftdev.androidpassenger.userInterface.base.BaseDialogFragment
import driver.insoftdev.androidpassenger.userInterface.dialogs.simple.SimpleMessageDialog

import java.util.ArrayList

class CreditCardListDialogFragment : BaseDialogFragment(){
    /**
     * Cleared just before closing after a successful selection, so it fires only when the dialog
     * is closed some other way.
     */
    var onDismiss: SQResult? = null
    private var adapter: BaseAdapter? = null
    /**
     * The adapter reads only this copy, and only reload changes it.
     */
    private var creditCards = ArrayList<CardDetails>()
    lateinit var self: CreditCardListLayoutBinding
    /**
     * When null, tapping a card only activates it and reloads the list, so the dialog stays open.
     */
    var selectionCallback: ((CardDetails)->Unit)? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        self = CreditCardListLayoutBinding.inflate(inflater)
        self.root.setBackgroundColor(ColorManager.secondaryThemeColor)


        self.topBar.setLeftIcon(R.string.fa_chevron_left_solid, object : SQResult {
            override fun onComplete() {
                dismiss()
            }
        })
        self.topBar.setRightIcon(R.string.fa_plus_solid, object : SQResult {
            override fun onComplete() {
                addCreditCard()
            }
        })
        self.topBar.setTitle(Localization.capitalizeEachWord(R.string.credit_cards))

        
        adapter = object: BaseAdapter() {
            override fun getCount(): Int {
                return creditCards.size
            }

            override fun getItem(position: Int): CardDetails {
                return creditCards[position]
            }

            override fun getItemId(position: Int): Long {
                return 0
            }

            override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
                // The cast holds because every row this list recycles was created here as a
                // CreditCardListCell.
                val cell = if (convertView == null) CreditCardListCell(AppSettings.getDefaultContext()) else convertView as CreditCardListCell
                
                cell.update(creditCards[position])

                // Assigned again on every bind, so a reused row acts on its current position; the
                // card id is looked up only once the user confirms.
                cell.onDelete = {
                    SimpleMessageDialog().show(
                        Localization.capitalizedSentence(R.string.confirm),
                        Localization.capitalizedSentence(R.string.delete_credit_card_confirmation_question),
                        Localization.capitalizeEachWord(R.string.yes),
                        Localization.capitalizeEachWord(R.string.cancel),
                        object : BoolCallback {
                            override fun onComplete(confirmed: Boolean) {
                                if (confirmed) {
                                    showLoadingAnimation()
                                    AccountManager.getInstance().deleteCreditCard(
                                        creditCards[position].id_card,
                                        object : StringCallback {
                                            override fun onComplete(error: String?) {
                                                // SQError.NoErr marks success; any other value is
                                                // shown to the user as a failure message.
                                                if (error != SQError.NoErr) {
                                                    GlobalNotifier.displayUserFailMessage(error)
                                                }
                                                // The animation stops and the list reloads whether
                                                // or not the delete succeeded.
                                                stopLoadingAnimation()
                                                reload()
                                            }
                                        })
                                }
                            }
                        })
                }
                
                return cell
            }

        }

        self.paymentsListView.setOnItemClickListener { _, _, position, _ ->
            val cardDetails = creditCards[position]
            
            val onComplete = object : StringCallback{
                override fun onComplete(error: String?) {
                    stopLoadingAnimation()
                    if (error != SQError.NoErr) GlobalNotifier.displayUserFailMessage(error)

                    // The dialog closes only on success with a caller waiting. On an error, or
                    // with no callback, the rows are redrawn from AccountManager's current list
                    // instead.
                    if(selectionCallback != null && error == SQError.NoErr){
                        onDismiss = null
                        selectionCallback?.invoke(cardDetails)
                        dismiss()
                    } else {
                        reload()
                    }
                }
                
            }
            
            // Shown before both branches because the callback always stops it, even when no
            // request is made.
            showLoadingAnimation()
            // Only a card explicitly marked inactive (0) goes through setActiveCreditCard. An
            // already active card, or one with a null flag, skips the request and is treated as a
            // success.
            if(cardDetails.active != null && cardDetails.active == 0){
                AccountManager.getInstance().setActiveCreditCard(cardDetails.id_card, onComplete)
            } else {
                onComplete.onComplete(SQError.NoErr)
            }
        }
        
        self.paymentsListView.adapter = adapter
        
        reload()
        return self.root
    }

    fun reload(){
        creditCards.clear()
        creditCards.addAll(AccountManager.getInstance().creditCards)
        // Null only before onCreateView has built the adapter; in that case only the copy is
        // refreshed.
        adapter?.notifyDataSetChanged()
    }

    private fun addCreditCard(){
        CreditCardInputDialog().show(Localization.capitalizeEachWord(R.string.add_credit_card), object : SimpleCreditCardCallback {
            override fun onComplete(newCard: CardDetails?) {
                // A null card means nothing was added, so the list is left as it is.
                if(newCard != null){
                    reload()
                }
            }
        })
    }

    /**
     * Runs the owner's callback, if it is still set, before the dialog finishes closing.
     */
    override fun onDismiss(dialog: DialogInterface) {
        onDismiss?.onComplete()
        super.dismiss()
    }

}
