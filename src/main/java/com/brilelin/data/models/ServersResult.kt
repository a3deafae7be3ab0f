package com.brilelin.data.models

/**
 * The API's answer to a server-list request, also the state the server screens observe.
 */
data class ServersResult(
    val status: CheckStatus = CheckStatus.UNKNOWN_ERROR,
    val servers: List<Server> = emptyList(),
    val integrityCheckError: ApiError? = null,
) {
    enum class CheckStatus { CHECKING, OK, NETWORK_ERROR, UNKNOWN_ERROR }

    /** Integrity check failures, named as Play Integrity's error codes. */
    enum class ApiError {
        API_NOT_AVAILABLE, PLAY_STORE_NOT_FOUND, NETWORK_ERROR, PLAY_STORE_ACCOUNT_NOT_FOUND,
        APP_NOT_INSTALLED, PLAY_SERVICES_NOT_FOUND, APP_UID_MISMATCH, TOO_MANY_REQUESTS,
        CANNOT_BIND_TO_SERVICE, NONCE_TOO_SHORT, NONCE_TOO_LONG, GOOGLE_SERVER_UNAVAILABLE,
        NONCE_IS_NOT_BASE64, PLAY_STORE_VERSION_OUTDATED, PLAY_SERVICES_VERSION_OUTDATED,
        CLOUD_PROJECT_NUMBER_IS_INVALID, CLIENT_TRANSIENT_ERROR, INTERNAL_ERROR,
        GOOGLE_PLAY_SERVICES_NOT_AVAILABLE,
    }
}
