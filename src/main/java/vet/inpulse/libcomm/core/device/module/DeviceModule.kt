/*
 * Empty marker interface extended by every module contract in this package.
 */
package vet.inpulse.libcomm.core.device.module

interface DeviceModule
