/*
 * Marker type with no members, so modules of different kinds can be held in one list and picked
 * out by subtype.
 */
package vet.inpulse.core.acquisition.modules

interface AcquisitionControllerModule
