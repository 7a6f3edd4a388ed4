/*
 * Two-value enum whose companion turns a stored name back into a constant without throwing.
 */
package vet.inpulse.incardio.core.entity.users

enum class Gender {
    MALE,
    FEMALE;

    companion object {
        @JvmStatic
        fun getGenderFromName(stringGender: String?): Gender? {
            return if (stringGender == null) {
                null
            } else
                try {
                    // Matching is exact and case-sensitive, so "male" reaches the catch and yields
                    // null.
                    valueOf(stringGender)
                } catch (e: IllegalArgumentException) {
                    null
                }

        }
    }
}
