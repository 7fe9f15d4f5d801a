/*
 * Marker payload signalling that only a friend row's selection changed.
 */
package cc.branelin.chat.uikit.contact.base

data object ContactSelectionPayload
