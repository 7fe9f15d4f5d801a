/*
 * An internal class that declares no properties or members.
 */
package com.branelin.idphotos.feed

internal class TradeCheckoutBody
