/*
 * Sends private messages and records their status changes, working on coroutines on the IO
 * dispatcher and reporting results to a MessageListener. Sending first checks the destroyed flag
 * and the shared cancelled-outgoing set, then saves the entity, submits the request and turns the
 * result into a new stored status. Status updates write to the local repository and decide which
 * listener callback fires. Each call launches its own scope, so separate calls run independently
 * and can finish in any order.
 */
package cc.branelin.chat.client

import cc.branelin.chat.client.data.AudioContent
import cc.branelin.chat.client.data.FileContent
import cc.branelin.chat.client.data.MessageStatus
import cc.branelin.chat.client.data.cloudReferenceIds
import cc.branelin.chat.client.db.entity.FriendEntity
import cc.branelin.chat.client.db.entity.MessageEntity
import cc.branelin.chat.client.ext.getAudioContent
import cc.branelin.chat.client.ext.getFileContent
import cc.branelin.chat.client.ext.toMessageBean
import cc.branelin.chat.client.ext.toMsgSender
import cc.branelin.chat.client.ext.updateContent
import cc.branelin.chat.client.repository.IFriendLocalRepository
import cc.branelin.chat.client.repository.IMessageLocalRepository
import cc.branelin.chat.client.repository.asynHandleResult
import cc.branelin.chat.client.repository.handleResult
import cc.branelin.chat.client.utils.ChatLogUtil
import cc.branelin.chat.client.utils.PathUtils
import com.branelin.comm.FileTypeUtils
import com.branelin.comm.FileUtil
import com.branelin.comm.video.VideoProcessorHelper
import java.io.File
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class MessageManager(
    private val ownerUser: FriendEntity,
    private val messageListener: MessageListener,
    private val fileProgressListener: FileProgressListener,
    private val coroutineExceptionHandler: CoroutineExceptionHandler,
    private val messageLocalRepository: IMessageLocalRepository,
    private val friendLocalRepository: IFriendLocalRepository,
    private val cancelledOutgoing: ConcurrentHashMap.KeySetView<Long, Boolean>,
) {
    @Volatile
    var deliveryDestroyed: Boolean = false
        private set

    companion object {
        private const val TAG = "MessageManager"
    }


    private fun updateMessageStatus(
        message: MessageEntity,
        status: MessageStatus
    ) {
        // Each call starts a new IO scope, and any exceptions go to the shared handler.
        CoroutineScope(Dispatchers.IO).launch(coroutineExceptionHandler) {

            // If the repository returns null, the message that was passed in is used, so the
            // listener still gets a bean.
            val newMessage = messageLocalRepository.updateMessageStatus(
                messageId = message.id,
                newStatus = status,
            )?: message

            val messageBean = newMessage.toMessageBean(
                ownerUserId = ownerUser.id,
            )

            // SEND_FAILED takes the message out of the ready queue and sends only its id and
            // status. SENDING sends nothing. Any other status sends the whole updated bean.
            if (status == MessageStatus.SEND_FAILED) {
                removeReadySendMessages(newMessage)
                messageListener.messageStatusChanged(messageBean.id, messageBean.status)
            }else if(status == MessageStatus.SENDING){
                // No notification while the message is still sending
            }else {
                messageListener.messageUpdated(messageBean)
            }
        }
    }

    private fun sendPrivateMessage(
        messageEntity: MessageEntity,
        cloudFileIds: List<Long> = emptyList(),
    ) {
        CoroutineScope(Dispatchers.IO).launch(coroutineExceptionHandler) {
            // A message whose id is in cancelledOutgoing is never saved or submitted.
            if (deliveryDestroyed || cancelledOutgoing.contains(messageEntity.id)) return@launch
            // Clear any pending cancellation mark for this message before sending
            MessageDelivery.cancellation.remove(messageEntity.id)

            // The entity is saved before it is submitted, so the stored row matches what goes out.
            messageLocalRepository.updateMessage(messageEntity)

            submit(messageEntity) {
                    sendPrivateMessageRequest(
                        messageEntity,
                        cloudFileIds
                    )
            }.handleResult(
                successBlock = {
                    updateAndNotifyPrivateMessage(messageEntity.copy(sendStatus = MessageStatus.SENDED))

                    MessageDelivery.markCancellation(messageEntity.id)
                },
                errorBlock = { code, msg, _ ->
                    messageListener.error(code.toInt(), msg)
                    if (code == ResultCode.CONN_FAIL || code == ResultCode.CHAIN_DISCONNECT) {
                        // CONN_FAIL and CHAIN_DISCONNECT leave the message SENDING instead of
                        // failed, which updateMessageStatus does not report, and they signal
                        // Disconnected.
                        updateMessageStatus(messageEntity, MessageStatus.SENDING)
                        messageListener.connectionChanged(ConnectionState.Disconnected)
                    }else {
                        // Any other error stores SEND_FAILED together with the result code and
                        // message.
                        updateAndNotifyPrivateMessage(
                            messageEntity.copy(
                                resultCode = code,
                                resultMsg = msg,
                                sendStatus = MessageStatus.SEND_FAILED
                            )
                        )
                    }
                }
            )
        }
    }


}
