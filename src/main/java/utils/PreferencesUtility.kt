/*
 * Wraps one java.util.prefs node under the user root with typed put and get pairs, so settings
 * persist per user between runs. Each getter's second argument is the default it returns when the
 * key is absent or the stored text cannot be read as that type. Each putter overwrites whatever
 * value the key held before.
 */
package utils

import java.util.prefs.Preferences

object PreferencesUtility {
    /**
     * Every method of this object works on this same node, which Preferences.node creates if it
     * does not yet exist.
     */
    private val preferences: Preferences = Preferences.userRoot().node("com.brinodex.car")

    fun putString(key: String, value: String) {
        preferences.put(key, value)
    }

    fun getString(key: String, value: String): String {
        return preferences.get(key, value)
    }

    fun putBoolean(key: String, value: Boolean) {
        preferences.putBoolean(key, value)
    }

    fun getBoolean(key: String, value: Boolean): Boolean {
        return preferences.getBoolean(key, value)
    }

    fun putInt(key: String, value: Int) {
        preferences.putInt(key, value)
    }

    fun getInt(key: String, value: Int): Int {
        return preferences.getInt(key, value)
    }

    fun putLong(key: String, value: Long) {
        preferences.putLong(key, value)
    }

    fun getLong(key: String, value: Long): Long {
        return preferences.getLong(key, value)
    }

    fun putDouble(key: String, value: Double) {
        preferences.putDouble(key, value)
    }

    fun getDouble(key: String, value: Double): Double {
        return preferences.getDouble(key, value)
    }

    fun putFloat(key: String, value: Float) {
        preferences.putFloat(key, value)
    }

    fun getFloat(key: String, value: Float): Float {
        return preferences.getFloat(key, value)
    }

    fun putByteArray(key: String, value: ByteArray) {
        preferences.putByteArray(key, value)
    }

    /**
     * Byte arrays are stored as Base64 text, so a stored value that is not valid Base64 also
     * yields the default.
     */
    fun getByteArray(key: String, value: ByteArray): ByteArray {
        return preferences.getByteArray(key, value)
    }

    /**
     * Removes every key in this node but keeps the node itself.
     */
    fun clear() {
        preferences.clear()
    }
}
