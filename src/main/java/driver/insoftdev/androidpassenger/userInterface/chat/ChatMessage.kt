/*
 * Adapts one chat message to ChatKit's IMessage. Each instance gets its own random UUID id, so
 * messages with the same sender, text and time are still distinct.
 */
package driver.insoftdev.androidpassenger.userInterface.chat

import com.stfalcon.chatkit.commons.models.IMessage
import java.util.Date
import java.util.UUID

class ChatMessage(private val user: ChatUser, private val text: String?, private val createdAt: Date?) : IMessage {
    private val messageId = UUID.randomUUID().toString()

    override fun getId(): String = messageId
    override fun getText(): String? = text
    override fun getUser(): ChatUser = user
    override fun getCreatedAt(): Date? = createdAt
}
