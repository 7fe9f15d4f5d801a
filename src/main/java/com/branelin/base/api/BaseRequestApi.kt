package com.branelin.base.api

import com.hjq.http.config.IRequestApi

/**
 * An EasyHttp request of the app's API server. Subclasses give the path; their fields are the
 * query (GET) or the JSON body (POST).
 */
abstract class BaseRequestApi : IRequestApi
