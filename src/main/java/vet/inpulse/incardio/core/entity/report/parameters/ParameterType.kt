/*
 * A shared contract so parameter enums of different kinds expose their unit the same way.
 */
package vet.inpulse.incardio.core.entity.report.parameters

interface ParameterType {
    val unit: String
}
