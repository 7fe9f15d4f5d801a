/*
 * Holds HTTP status 401 as the code that marks an invalid user session.
 */
package com.branelin.idphotos.http

const val USER_SESSION_INVALID = 401
