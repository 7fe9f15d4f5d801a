/*
 * Gson type token for a list of String values.
 */
package com.branelin.idphotos.page.home

import com.google.gson.reflect.TypeToken

class PathsTypeToken : TypeToken<List<String>>()
