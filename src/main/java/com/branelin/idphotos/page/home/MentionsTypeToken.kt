/*
 * Gson type token for a list of Long values.
 */
package com.branelin.idphotos.page.home

import com.google.gson.reflect.TypeToken

class MentionsTypeToken : TypeToken<List<Long>>()
