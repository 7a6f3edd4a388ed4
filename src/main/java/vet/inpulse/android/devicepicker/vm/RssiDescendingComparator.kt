/*
 * Orders access points by rssi, highest first, by swapping the arguments to compareValues: -40
 * sorts before -70.
 */
package vet.inpulse.android.devicepicker.vm

import vet.inpulse.libcomm.core.device.data.AccessPoint

/**
 *
 * compares [AccessPoint.rssi] in descending order
 *
 */
class RssiDescendingComparator<T> : Comparator<AccessPoint> {
    override fun compare(first: AccessPoint, second: AccessPoint): Int = compareValues(second.rssi, first.rssi)
}
