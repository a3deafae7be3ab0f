package app.util

import java.security.SecureRandom

/** The app's shared source of random numbers for anything sent to the API. */
val secureRandom = SecureRandom()
