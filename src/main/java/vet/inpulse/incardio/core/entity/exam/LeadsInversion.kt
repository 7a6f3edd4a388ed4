/*
 * Enumerates the lead swap and inversion options, including RESTORE.
 */
package vet.inpulse.incardio.core.entity.exam

enum class LeadsInversion {
    RL, RF, LF, INVERT_V6, RESTORE
}
