/*
 * Reads a whole OkHttp response body into a string.
 */
package com.braronia.cliente.ui.home

import okhttp3.Response

/**
 * Null when there is no body; string() consumes it, so read once.
 */
internal fun readRouteBody(resp: Response): String? = resp.body?.string()
