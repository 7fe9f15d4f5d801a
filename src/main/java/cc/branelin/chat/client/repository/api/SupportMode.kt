/*
 * Holds one state string; data-class equality compares only that string.
 */
package cc.branelin.chat.client.repository.api

data class SupportMode(val state: String)
