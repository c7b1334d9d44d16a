/*
 * Shows a MoboKey control panel in a dialog and logs every result in a list with the newest entry
 * at the top. onCreateView builds the list adapter, registers an operations stream whose numeric
 * feed values become log text, and binds each button to one MoboKeyManager command. Connecting is
 * a chain: scan, then a pick list of devices, then connect to the chosen result. The stream
 * registered here is cleared in onDestroyView.
 */
package driver.insoftdev.androidpassenger.userInterface

import android.bluetooth.le.ScanResult
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import driver.insoftdev.androidpassenger.databinding.MobokeyTestLayoutBinding
import driver.insoftdev.androidpassenger.interfaces.IntegerCallback
import driver.insoftdev.androidpassenger.interfaces.StringCallback
import driver.insoftdev.androidpassenger.managers.ColorManager
import driver.insoftdev.androidpassenger.managers.appSettings.AppSettings
import driver.insoftdev.androidpassenger.managers.mobokey.MKOperationResponse
import driver.insoftdev.androidpassenger.managers.mobokey.MoboKeyManager
import driver.insoftdev.androidpassenger.serverQuery.base.SQError
import driver.insoftdev.androidpassenger.serverQuery.base.SQResult
import driver.insoftdev.androidpassenger.userInterface.base.BaseDialogFragment
import driver.insoftdev.androidpassenger.userInterface.dialogs.simple.SimpleListDialog
import driver.insoftdev.androidpassenger.userInterface.views.SubtitleCell

class MoboKeyDialogFragment : BaseDialogFragment() {

    /**
     * Log backing store, read live by the adapter; index 0 is always the latest message because
     * logMessage inserts at the front.
     */
    private var messages = ArrayList<String>()

    private lateinit var self: MobokeyTestLayoutBinding
    /**
     * Assigned in onCreateView, so calling logMessage before the view exists throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var messagesAdapter: BaseAdapter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        self = MobokeyTestLayoutBinding.inflate(inflater)

        messagesAdapter = object : BaseAdapter() {
            override fun getCount(): Int = messages.size
            override fun getItem(position: Int): String = messages[position]
            // Every row reports id 0, so row ids cannot tell rows apart.
            override fun getItemId(position: Int): Long = 0

            override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
                // A recycled view is reused only when its runtime class is exactly SubtitleCell;
                // any other view, subclasses included, is replaced by a new cell.
                val cell: SubtitleCell = if (convertView == null ||
                    convertView.javaClass != SubtitleCell::class.java)
                    SubtitleCell(AppSettings.getDefaultContext())
                else
                    convertView as SubtitleCell

                cell.titleLabel.text = getItem(position)
                // Rows show only the title line, one message each.
                cell.subtitleLabel.visibility = View.GONE

                return cell
            }
        }

        self.messagesListView.adapter = messagesAdapter
        self.messagesListView.divider = ColorDrawable(ColorManager.labelsColor)
        self.messagesListView.dividerHeight = 1

        // Each integer the manager feeds is turned into text by MKOperationResponse and pushed
        // onto the log.
        MoboKeyManager.getInstance().setOperationsStream(object : MoboKeyManager.OperationsStream {
            override fun onFeed(value: Int) { logMessage(MKOperationResponse.getMessage(value)) }
        })

        arrayOf(
            self.btnConnect, self.btnDisonnect, self.btnLock,
            self.btnUnlock, self.btnPushPowerOn, self.btnPushPowerOff,
            self.btnAcc, self.btnStart, self.btnAutoLockOn,
            self.btnAutoLockOff, self.btnCarTypePush, self.btnCarTypeSelf

        ).forEach { ColorManager.setButtonColor(it, ColorManager.controlsColor) }

        self.btnConnect.setOnClickListener {
            // The spinner keeps running through the scan and the device picker; each exit path
            // below stops it.
            showLoadingAnimation()
            MoboKeyManager.getInstance().scan(object : MoboKeyManager.ScanCallback {
                override fun onComplete(list: List<ScanResult>, err: String) {
                    // Any err other than SQError.NoErr counts as a failure, and its text is logged
                    // as is.
                    if (err != SQError.NoErr) {
                        stopLoadingAnimation()
                        logMessage(err)

                    } else if (list.size == 0) {
                        stopLoadingAnimation()
                        logMessage("No devices found")

                    } else {
                        // For two results the log reads a header line followed by one "name
                        // address" line per device.
                        logMessage("Found Devices: \n" +
                                list.joinToString("\n") { it.device.name + " " + it.device.address })

                        SimpleListDialog().apply {
                            setCancelable(true)

                            // Picker labels are built from the same list in the same order, so the
                            // chosen index addresses list directly; name and address are joined
                            // here with no space.
                            show(list.map{ it.device.name + it.device.address },
                                object : IntegerCallback {
                                    override fun onComplete(index: Int) {
                                        // Picking a device stops the spinner before connect runs,
                                        // so the connection attempt has no loading indicator.
                                        this@MoboKeyDialogFragment.stopLoadingAnimation()
                                        MoboKeyManager.getInstance()
                                            .connect(list[index],
                                                object : StringCallback {
                                                    override fun onComplete(err: String) {
                                                        // Only failures are logged here; a successful
                                                        // connect adds no entry from this callback.
                                                        if (err != SQError.NoErr)
                                                            this@MoboKeyDialogFragment.logMessage(err)
                                                    }
                                                })
                                    }
                                })

                            // Closing the picker without a choice stops the spinner and skips
                            // connect.
                            onCancelCallback = object : SQResult {
                                override fun onComplete() { this@MoboKeyDialogFragment.stopLoadingAnimation() }
                            }
                        }
                    }
                }
            })
        }

        // These buttons call the manager straight away and log nothing themselves; any result
        // shows up only if the manager reports it through the operations stream.
        self.btnDisonnect.setOnClickListener { MoboKeyManager.getInstance().disconnect() }
        self.btnLock.setOnClickListener { MoboKeyManager.getInstance().lock() }
        self.btnUnlock.setOnClickListener { MoboKeyManager.getInstance().unlock() }
        self.btnPushPowerOn.setOnClickListener { MoboKeyManager.getInstance().powerOn() }
        self.btnPushPowerOff.setOnClickListener { MoboKeyManager.getInstance().powerOff() }
        self.btnAcc.setOnClickListener { MoboKeyManager.getInstance().accOn() }
        self.btnStart.setOnClickListener { MoboKeyManager.getInstance().start( ) }
        self.btnAutoLockOn.setOnClickListener { MoboKeyManager.getInstance().autoLockOn() }
        self.btnAutoLockOff.setOnClickListener { MoboKeyManager.getInstance().autoLockOff() }
        self.btnCarTypePush.setOnClickListener { MoboKeyManager.getInstance().setCarTypePush() }
        self.btnCarTypeSelf.setOnClickListener { MoboKeyManager.getInstance().setCarTypeSelf() }

        return self.root
    }

    override fun onDestroyView() {
        // Clearing the stream before teardown stops later feed values from reaching logMessage
        // once this view is gone.
        MoboKeyManager.getInstance().setOperationsStream(null)
        super.onDestroyView()
    }

    fun logMessage(message: String) {
        // Both branches put the message at the front; adding to an empty list gives the same order
        // as inserting at index 0.
        if (messages.size == 0) messages.add(message)
        else messages.add(0, message)
        // Redraws the list so that the new entry appears at the top.
        messagesAdapter.notifyDataSetChanged()
    }
}
