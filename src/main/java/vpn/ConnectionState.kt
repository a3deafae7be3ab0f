package vpn

/** The connection state is the connection level of vpncore under another name. */
typealias ConnectionState = vpncore.LogLevel
