/*
 * Shows the signed-in client's wallet balance and a paged list of wallet transactions, newest
 * first, inside a dialog. The PagingAdapter drives loading: reload() resets it, and it calls the
 * first callback with a page number whenever more rows are needed. Each server reply adds rows,
 * stores the new balance on the client and posts a balance-updated notification. Tapping a row
 * that points to a booking loads that booking, then its driver profile, before opening a job
 * dialog. The top-up button reloads the list after a successful top-up, and reload() must only run
 * after the adapter has been assigned.
 */
package driver.insoftdev.androidpassenger.userInterface.wallet

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView

import driver.insoftdev.androidpassenger.R
import driver.insoftdev.androidpassenger.Utilities
import driver.insoftdev.androidpassenger.adapters.PagingAdapter
import driver.insoftdev.androidpassenger.databinding.WalletListBinding
import driver.insoftdev.androidpassenger.interfaces.BoolCallback
import driver.insoftdev.androidpassenger.interfaces.DriverProfileCallback
import driver.insoftdev.androidpassenger.managers.AccountManager
import driver.insoftdev.androidpassenger.managers.ColorManager
import driver.insoftdev.androidpassenger.managers.Localization
import driver.insoftdev.androidpassenger.managers.appSettings.AppSettings
import driver.insoftdev.androidpassenger.managers.notification.GlobalNotifier
import driver.insoftdev.androidpassenger.managers.notification.NotificationCenter
import driver.insoftdev.androidpassenger.managers.tracking.DriverProfile
import driver.insoftdev.androidpassenger.managers.tracking.TrackingManager
import driver.insoftdev.androidpassenger.model.WalletEntry
import driver.insoftdev.androidpassenger.serverQuery.SQGetBookings
import driver.insoftdev.androidpassenger.serverQuery.base.SQError
import driver.insoftdev.androidpassenger.serverQuery.base.SQResult
import driver.insoftdev.androidpassenger.serverQuery.base.ServerQuery
import driver.insoftdev.androidpassenger.serverQuery.base.gsonUtils.CustomGson
import driver.insoftdev.androidpassenger.userInterface.base.BaseDialogFragment
import driver.insoftdev.androidpassenger.userInterface.booking.SimpleJobDialogFragment

class AccountBalanceHistoryFragment : BaseDialogFragment() {
    /**
     * Binding for the wallet list layout, set at the start of onCreateView; any use before that
     * throws because the property is lateinit.
     */
    lateinit var self: WalletListBinding
    lateinit var adapter : PagingAdapter<WalletEntry>
    var currentPage: Int = 0

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        self = WalletListBinding.inflate(inflater)
        self.root.setBackgroundColor(ColorManager.secondaryThemeColor)
        // The back chevron only closes this dialog.
        self.topBar.setLeftIcon(R.string.fa_chevron_left_solid, object : SQResult {
            override fun onComplete() {
                dismiss()
            }
        })

        self.topBar.setRightText(Localization.capitalizeEachWord(R.string.topup), object : SQResult {
            override fun onComplete() {
                recharge()
            }
        })

        self.topBar.setTitle(Localization.capitalizeEachWord(R.string.manage_funds))
        self.totalBalanceLabel.text = Localization.capitalizedSentence(R.string.your_balance)

        self.totalBalanceLabel.setTextColor(ColorManager.labelsColor)
        self.totalBalanceValue.setTextColor(ColorManager.textColor)

        // The balance header and divider stay hidden until the first reply arrives, and then they
        // are shown even if the request failed.
        self.totalBalanceContainer.visibility = View.GONE
        self.lineView.visibility = View.GONE

        adapter = PagingAdapter(object : PagingAdapter.LastItemDisplayed<WalletEntry>{
            override fun onLoad(page: Int) {
                // The list's own loading indicator replaces the pull-to-refresh spinner that
                // reload() turned on.
                self.listView.setLoading(true)
                self.refreshLayout.isRefreshing = false

                val sq = ServerQuery(0)
                sq.setPath("client_wallet/client/" + AccountManager.getInstance().client.id_client)
                // Each page asks for 10 transactions, and the page number comes from the adapter.
                sq.addURLParam("limit", 10)
                sq.addURLParam("page", page)
                // Newest entries come first, so later pages go further back in time.
                sq.addURLParam("order", "(ClientWallet.created_at DESC)")

                sq.start(object : SQResult {
                    override fun onComplete() {
                        self.totalBalanceContainer.visibility = View.VISIBLE
                        self.lineView.visibility = View.VISIBLE
                        self.listView.setLoading(false)

                        // stays true (no more pages) unless the whole response parses
                        var isLastPage = true
                        if (sq.errorString == SQError.NoErr) {
                            val array = ArrayList<WalletEntry>()

                            try {
                                val gson = CustomGson.get()

                                val paginator = sq.serverResponse.getJSONObject("_meta").getJSONObject("paginator")
                                // For example, current 3 and total_pages 3 gives true and paging
                                // stops, while current 1 and total_pages 3 gives false.
                                val lastPage = paginator.getInt("current") >= paginator.getInt("total_pages")

                                val transactions = sq.serverResponse.getJSONObject("records").getJSONArray("transactions")
                                for (i in 0 until transactions.length()) {
                                    val entry = gson.fromJson(transactions.getJSONObject(i).toString(), WalletEntry::class.java)
                                    array.add(entry)
                                }

                                // The balance is read only after every transaction has parsed, so
                                // a parse error skips the balance update and leaves isLastPage
                                // true.
                                val balance = sq.serverResponse.getJSONObject("records").getDouble("balance")

                                AccountManager.getInstance().client.wallet = balance
                                NotificationCenter.postNotification(NotificationCenter.CSBalanceUpdated)
                                self.totalBalanceValue.text = Utilities.formatPrice(balance)
                                isLastPage = lastPage
                            } catch (e: Exception){}

                            // The rows are appended only when the server reported no error.
                            adapter.appendItems(array, isLastPage)
                        }else{
                            // On a server error nothing is added and the list is marked finished,
                            // so no further pages are requested.
                            adapter.appendItems(null, true)
                            GlobalNotifier.displayUserFailMessage(sq.errorString)
                        }
                    }

                })
            }
        }, object : PagingAdapter.DisplayItem<WalletEntry>{
            override fun onLoad(item: WalletEntry, convertView: View?): View {
                // A recycled view is reused as the cell, and a new cell is built with the app's
                // default context.
                val cell = (convertView ?: AccountBalanceHistoryCell(AppSettings.getDefaultContext())) as AccountBalanceHistoryCell
                cell.update(item)
                // The disclosure arrow appears only on entries that link to a booking, which are
                // the same rows the click handler acts on.
                cell.self.disclosureIcon.visibility = if(item.id_booking == null){ View.GONE} else { View.VISIBLE }

                return cell
            }
        })

        self.listView.adapter = adapter
        self.listView.setOnItemClickListener(object : AdapterView.OnItemClickListener{
            override fun onItemClick(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {
                // Rows without a booking id ignore the tap.
                val item = adapter.getItem(position)
                if(item.id_booking != null)
                {
                    // Both branches below stop this animation: the empty result does it directly,
                    // and the other does it in the driver-profile callback.
                    showLoadingAnimation()
                    val bookingsQuery = SQGetBookings(AppSettings.getDefaultContext())
                    bookingsQuery.fetchForIDs(listOf(item.id_booking), object : SQResult {
                        override fun onComplete() {
                            // If the booking lookup returns nothing, the tap ends silently.
                            if(bookingsQuery.bookings.size > 0)
                            {
                                val booking = bookingsQuery.bookings[0]
                                val dialogFragment = SimpleJobDialogFragment()
                                dialogFragment.booking = booking

                                // The job dialog opens even when no profile comes back, because
                                // errorString is not checked and driverProfile may be null.
                                TrackingManager.getInstance().fetchDriverProfile(booking.Booking.id_driver_to_car, object : DriverProfileCallback{
                                    override fun onComplete(
                                        driverProfile: DriverProfile?,
                                        errorString: String
                                    ) {
                                        stopLoadingAnimation()
                                        dialogFragment.driverProfile = driverProfile
                                        dialogFragment.show()
                                    }
                                })
                            }
                            else{
                                stopLoadingAnimation()
                            }
                        }

                    })
                }
            }

        })
        // Pull-to-refresh starts again from the first page.
        self.refreshLayout.setOnRefreshListener {
            reload()
        }
        // Starts the first load as soon as the view is built.
        reload()
        return self.root
    }

    fun reload(){
        // The spinner is switched on here and switched off by the adapter's page callback when the
        // request starts.
        self.refreshLayout.isRefreshing = true
        adapter.reload()
    }

    private fun recharge()
    {
        val dialogFragment = AccountBalanceTopupDialog()
        // The callback's argument being true means the top-up succeeded, so the list and balance
        // are fetched again.
        dialogFragment.show(object: BoolCallback {
            override fun onComplete(arg: Boolean) {
                if(arg)
                    reload()
            }

        })
    }

    /**
     * When the underlying dialog is dismissed in any way, the fragment is dismissed too through
     * the base class's dismiss().
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.dismiss()
    }
}
