package com.branelin.idphotos.feed

private class TradeCheckoutBody
