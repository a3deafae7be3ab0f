package com.brilelin.data.models

/**
 * The API's request-ip answer: the address the request came from.
 */
data class Setting(val ip: String = "")
