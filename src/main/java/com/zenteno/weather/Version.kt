/*
 * Packs three components into one integer code when constructed, and bases equality, hashing and
 * ordering on that code alone. The init block runs encode, which rejects any component outside
 * 0..255 with IllegalArgumentException, so no Version can be built with such values.
 */
package com.zenteno.weather

/**
 * Version made of major, minor and patch components, each in 0..255.
 */
class Version(
    @JvmField val major: Int,
    @JvmField val minor: Int,
    @JvmField val patch: Int
) : Comparable<Version> {

    @JvmField
    val versionCode: Int

    fun encode(major: Int, minor: Int, patch: Int): Int {
        require(major in 0..255 && minor in 0..255 && patch in 0..255) {
            "Version components are out of range: $major.$minor.$patch"
        }
        // Each component takes eight bits: 1.3.70 packs to 65536 + 768 + 70 = 66374.
        return (major shl 16) + (minor shl 8) + patch
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Version) return false

        return this.versionCode == other.versionCode
    }

    override fun hashCode(): Int {
        return versionCode
    }

    override fun toString(): String {
        return "$major.$minor.$patch"
    }

    override fun compareTo(other: Version): Int {
        return this.versionCode - other.versionCode
    }

    init {
        this.versionCode = encode(major, minor, patch)
    }

    companion object {
        @JvmField
        val CURRENT = Version(1, 3, 70)
    }
}
