/*
 * Marker interface with no members; implemented by BaseData to tag data types.
 */
package cc.branelin.chat.client

interface IData
