package cc.branelin.chat.uikit.annatation

import cc.branelin.chat.client.data.MessageContent
import kotlin.reflect.KClass

/** The message contents a message ViewHolder shows; MessageViewHolderManager reads it. */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.CLASS)
annotation class MessageContentType(vararg val value: KClass<out MessageContent>)
