/*
 * Empty BaseRequester subclass that adds no members of its own.
 */
package com.branelin.web

import com.branelin.base.architecture.domain.request.BaseRequester

class WebFragmentRequester : BaseRequester()
