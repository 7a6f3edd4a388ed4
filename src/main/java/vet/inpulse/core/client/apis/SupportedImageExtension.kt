/*
 * Enumerates four image formats: PNG, JPG, GIF and BMP.
 */
package vet.inpulse.core.client.apis

enum class SupportedImageExtension {
  PNG, JPG, GIF, BMP;
}
