package driver.insoftdev.androidpassenger.userInterface.chat

import com.stfalcon.chatkit.commons.models.IUser

/**
 * Chat participant; the id is the sender id string that ChatKit compares to tell outgoing messages.
 */
class ChatUser(private val userId: String, val userType: String?, private val userName: String?, private val avatarUrl: String? = null) : IUser {
    override fun getId(): String = userId
    override fun getName(): String? = userName
    override fun getAvatar(): String? = avatarUrl
}
