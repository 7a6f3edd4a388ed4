/*
 * Produces a log line that reports the MY_INFO answer; a null answer is printed as "null".
 */
package vet.inpulse.libcomm.core.locator

import vet.inpulse.libcomm.core.protocol.message.MyInfo

internal class CollectInfoGetInfoAnswerLog(
    private val myInfo: MyInfo?
    ) : (() -> String) {
    override fun invoke(): String = "Did device answer GET_INFO message? $myInfo"
}
