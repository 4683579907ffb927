package nl.brabetor.app.encryption

/**
 * A log-in saved on this device; UserCredentials keeps these encrypted.
 */
class AppUser(@JvmField val email: String, @JvmField val password: String)
