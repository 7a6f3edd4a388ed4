/*
 * Pairs a telemedicine centre with a mutable checked flag for selection.
 */
package vet.inpulse.incardio.exams

import vet.inpulse.incardio.core.entity.incloud.TelemedicineCenter

data class TelemedicineCenterModel(val center: TelemedicineCenter, var isChecked: Boolean = false)
