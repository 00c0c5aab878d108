/*
 * Immutable pair of a success flag and a message compared by value: equals, hashCode and toString
 * all use both fields, in the same way a Kotlin data class would.
 */
package com.xc.air3xctaddon.settings.exporttracklog

class AuthResponse(
    val success: Boolean,
    val message: String
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AuthResponse) return false
        if (success != other.success) return false
        if (message != other.message) return false
        return true
    }

    override fun hashCode(): Int {
        var result = success.hashCode()
        // Uses the usual 31 multiplier, so any two responses that equals accepts, having the same
        // flag and the same message, always give the same hash.
        result = 31 * result + message.hashCode()
        return result
    }

    override fun toString(): String = "AuthResponse(success=$success, message=$message)"
}
