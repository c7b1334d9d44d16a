/*
 * Shows the chat between the passenger and the driver of one booking as a dialog. show() turns the
 * messages of an existing conversation into ChatMessage models, then opens the dialog.
 * onCreateView loads those models into a ChatKit adapter and registers observers for two
 * notifications: incoming chat messages for this booking are added as the newest entries, and a
 * done or cancelled booking update closes the dialog. Outgoing text goes through
 * SNotificationManager only while it is connected. A static flag is set in onCreate and cleared in
 * onDismiss, where the observers are also unregistered.
 */
package driver.insoftdev.androidpassenger.userInterface.chat

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.google.gson.Gson
import com.squareup.picasso.Picasso
import com.stfalcon.chatkit.commons.ImageLoader
import com.stfalcon.chatkit.messages.MessagesListAdapter
import com.stfalcon.chatkit.utils.DateFormatter
import driver.insoftdev.androidpassenger.R
import driver.insoftdev.androidpassenger.Utilities
import driver.insoftdev.androidpassenger.databinding.ChatMessagesLayoutBinding
import driver.insoftdev.androidpassenger.managers.AccountManager
import driver.insoftdev.androidpassenger.managers.ColorManager
import driver.insoftdev.androidpassenger.managers.Localization
import driver.insoftdev.androidpassenger.managers.notification.NotificationCenter
import driver.insoftdev.androidpassenger.managers.notification.NotificationObserver
import driver.insoftdev.androidpassenger.managers.notification.SNotificationManager
import driver.insoftdev.androidpassenger.managers.notification.chat.Conversation
import driver.insoftdev.androidpassenger.managers.notification.chat.Message
import driver.insoftdev.androidpassenger.model.NotificationTemplate
import driver.insoftdev.androidpassenger.model.booking.Booking_Obj
import driver.insoftdev.androidpassenger.model.enums.CSBookingStatus
import driver.insoftdev.androidpassenger.model.enums.CSUserType
import driver.insoftdev.androidpassenger.userInterface.base.BaseDialogFragment
import java.util.Date
import java.util.Locale

class ChatConversationDialogFragment : BaseDialogFragment() {

    companion object {
        /**
         * Shared by all instances, so other code can tell whether a chat dialog is currently open.
         */
        var chatVisible = false
        val isShowing: Boolean
            get() = chatVisible

        private fun setShowing(showing: Boolean) {
            chatVisible = showing
        }
    }

    private lateinit var self: ChatMessagesLayoutBinding
    /**
     * Created in onCreateView; sendMessage and the observer callbacks use it, so they depend on
     * the view having been created.
     */
    private lateinit var adapter: MessagesListAdapter<ChatMessage>
    private val notificationObserver = NotificationObserver()

    /**
     * Read only once, when onCreateView loads it into the adapter; later messages go straight to
     * the adapter and are not added here.
     */
    private var messages: ArrayList<ChatMessage> = ArrayList()

    /**
     * Must be set through show(booking, ...) before onCreateView runs, or reading it throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var booking: Booking_Obj

    /**
     * Builds the initial message list and then shows the dialog; a null conversation opens an
     * empty chat.
     */
    fun show(booking: Booking_Obj, conversation: Conversation? = null) {
        this.booking = booking
        this.messages = ArrayList()
        conversation?.let {
            for (message in it.messages) {
                // Client messages get the localized "you" and no avatar, and every other sender
                // gets the driver's first name and picture. The id passes through toInt() so it
                // has the same form as the sender id given to the adapter.
                val user = ChatUser(
                    message.id_user.toInt().toString(),
                    message.user_type,
                    if (message.user_type == CSUserType.Client) {
                        Localization.capitalizeEachWord(R.string.you)
                    } else {
                        booking.Driver.first_name
                    },
                    if (message.user_type == CSUserType.Client){
                        null
                    } else {
                        booking.Driver.picturePath
                    })
                val messageModel = ChatMessage(
                    user,
                    message.message,
                    Utilities.getDateFromString(message.timestamp))
                this.messages.add(messageModel)
            }
        }
        // Runs after the list is filled, so onCreateView finds the complete history.
        this.show()
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setShowing(true)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        self = ChatMessagesLayoutBinding.inflate(inflater)

        self.topBar.setLeftIcon(R.string.fa_chevron_left_solid) {
            this@ChatConversationDialogFragment.dismiss()
        }
        self.topBar.setTitle(Localization.capitalizeEachWord(R.string.quick_messages).uppercase(Locale.getDefault()))

        // Loads each avatar URL with Picasso and centres the image without scaling it.
        val imageLoader = ImageLoader { view, url, payload ->
            Picasso.get()
                .load(url)
                .into(view)
            view.scaleType = ImageView.ScaleType.CENTER
        }

        // ChatKit compares each message's user id with this id to decide which messages are
        // outgoing, so it must match the toInt().toString() form used for ChatUser ids.
        adapter = MessagesListAdapter(
            AccountManager.getInstance().client.id_client.toInt().toString(),
            imageLoader)

        adapter.enableSelectionMode {
            // selection changes need no handling
        }
        adapter.setLoadMoreListener { page, totalItemsCount ->
            // nothing more to load
        }

        // Date headers show only the time of day.
        adapter.setDateHeadersFormatter { date ->
            DateFormatter.format(date, DateFormatter.Template.TIME)
        }
        self.messageList.adapter = adapter
        // The true flag reverses the list before appending it, to match the adapter's order, where
        // addToStart puts the newest message first.
        adapter.addToEnd(messages, true)

        // ChatKit clears the input only when the listener returns true, so text typed while
        // offline stays in the field.
        self.inputView.setInputListener { sequence ->
            this.sendMessage(sequence.toString())
        }
        self.inputView.setAttachmentsListener {
            // attachments are ignored
        }

        self.messageList.let {

            // A payload Gson cannot parse becomes null and is ignored. Messages for other bookings
            // are skipped too.
            notificationObserver.registerNotification(
                NotificationCenter.CSNotificationChatMessage) { json ->
                val message: Message? = try { Gson().fromJson(json.toString(), Message::class.java) } catch (ignored: Exception) {
                    null
                }
                if (message != null && message.id_booking == booking.Booking.id_booking) {

                    val user = ChatUser(
                        message.id_user.toInt().toString(),
                        message.user_type,
                        if (message.user_type == CSUserType.Client) {
                            Localization.capitalizeEachWord(R.string.you)
                        } else {
                            booking.Driver.first_name
                        },
                        if (message.user_type == CSUserType.Client){
                            null
                        } else {
                            booking.Driver.picturePath
                        })
                    val messageModel = ChatMessage(
                        user,
                        message.message,
                        Utilities.getDateFromString(message.timestamp))
                    this.adapter.addToStart(messageModel, true)
                }
            }

            // optInt gives 0 when id_booking is missing, so such a payload matches only a booking
            // whose id is 0.
            notificationObserver.registerNotification(
                NotificationCenter.CSNotificationBookingUpdated) { json ->
                val notifiedBookingId = json.optInt("id_booking")
                val notification = json.optString("notification")
                val currentBookingId = booking.Booking.id_booking
                if (currentBookingId != null && notifiedBookingId == currentBookingId) {
                    when(notification) {
                        NotificationTemplate.ScreenDone,
                        NotificationTemplate.ScreenCancelled -> {
                            this@ChatConversationDialogFragment.dismiss()
                        }
                        else->{}
                    }
                }
            }
        }

        // The status is checked only here, when the view is created; for any status other than
        // Confirmed or DOW, the quick-message button is removed from the layout.
        if (booking.Booking.status == CSBookingStatus.Confirmed ||
            booking.Booking.status == CSBookingStatus.DOW) {
            ColorManager.setTintedImage(
                self.quickMessagesIcon,
                R.drawable.simple_message_icon,
                ColorManager.controlsColor)

            self.quickMessagesIcon.setOnClickListener {
                SNotificationManager.getInstance().showAvailableQuickNotifications(booking)
            }
        } else {
            self.quickMessagesIcon.visibility = View.GONE
        }


        return self.root
    }

    /**
     * Returns false without sending when the notification connection is down. Otherwise it sends
     * the text to the booking's driver, adds a local copy as the newest message and returns true.
     */
    private fun sendMessage(text: String): Boolean {
        if (SNotificationManager.getInstance().isConnected()) {
            val user = ChatUser(
                AccountManager.getInstance().client.id_client.toInt().toString(),
                CSUserType.Client,
                AccountManager.getInstance().client.name)

            SNotificationManager.getInstance().sendChatMessage(
                text,
                booking.Driver.id_driver,
                booking.Booking.id_booking)

            // The local copy is stamped with the device clock, not with a server timestamp.
            val messageModel = ChatMessage(user, text, Date())
            this.adapter.addToStart(messageModel, true)
            return true
        }
        return false
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)

        // After unregistering, later notifications no longer reach this dismissed dialog's
        // adapter. The static flag is cleared so the chat no longer counts as open.
        notificationObserver.unregisterNotifications()
        setShowing(false)
    }
}
