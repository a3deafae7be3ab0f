package vpn

/**
 * The connection levels, as the tunnel and the app report them. The order is fixed: screens
 * branch on its ordinal (1 connected, 6 disconnected, 13 certificate outdated).
 */
enum class ConnectionState {
    LEVEL_START,
    LEVEL_CONNECTED,
    LEVEL_CONNECTING_SERVER_REPLIED,
    LEVEL_CONNECTING_NO_SERVER_REPLY_YET,
    LEVEL_RETRYING_CONNECTING,
    LEVEL_NOTCONNECTED,
    LEVEL_DISCONNECTED,
    LEVEL_AUTH_FAILED,
    LEVEL_WAITING_FOR_USER_INPUT,
    LEVEL_NONETWORK,
    LEVEL_CANNOT_REACH_SERVER,
    LEVEL_VPNPAUSED,
    UNKNOWN_LEVEL,
    LEVEL_CERTIFICATE_OUTDATED,
}
