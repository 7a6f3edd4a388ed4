/*
 * Private to this file, so only code here can use it.
 */
package vet.inpulse.incardio.utils

private const val APACHE_20 = "Apache License Version 2.0"
