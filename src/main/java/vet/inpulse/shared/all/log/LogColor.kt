/*
 * Wraps ANSI terminal escape sequences as typed colors and maps each LogLevel to one for colored
 * log output. Because toString returns the raw sequence, a color can be placed straight into a
 * string template.
 */
package vet.inpulse.shared.all.log

@JvmInline
value class LogColor(val value: String) {
    override fun toString(): String = value

    companion object {
        val black = LogColor("\u001B[30m")
        val red = LogColor("\u001B[31m")
        val green = LogColor("\u001B[32m")
        val yellow = LogColor("\u001B[33m")
        val blue = LogColor("\u001B[34m")
        val magenta = LogColor("\u001B[35m")
        val cyan = LogColor("\u001B[36m")
        val white = LogColor("\u001B[37m")
        /**
         * Clears color and attributes, so it should follow colored text to keep later output
         * untinted.
         */
        val reset = LogColor("\u001B[0m")
        /**
         * The ";1" suffix adds the bold attribute, which many terminals show as the bright variant
         * of the color.
         */
        val brightBlack = LogColor("\u001B[30;1m")
        val brightRed = LogColor("\u001B[31;1m")
        val brightGreen = LogColor("\u001B[32;1m")
        val brightYellow = LogColor("\u001B[33;1m")
        val brightBlue = LogColor("\u001B[34;1m")
        val brightMagenta = LogColor("\u001B[35;1m")
        val brightCyan = LogColor("\u001B[36;1m")
        val brightWhite = LogColor("\u001B[37;1m")
        /**
         * The map has an entry for all six levels, so a lookup by level finds a color; pass only
         * the ones to change, e.g. createColorMap(errorColor = red).
         */
        fun createColorMap(
            traceColor: LogColor = white,
            verboseColor: LogColor = brightWhite,
            debugColor: LogColor = brightCyan,
            infoColor: LogColor = brightGreen,
            warningColor: LogColor = brightYellow,
            errorColor: LogColor = brightRed,
        ): Map<LogLevel, LogColor> = mapOf(
            LogLevel.TRACE to traceColor,
            LogLevel.VERBOSE to verboseColor,
            LogLevel.DEBUG to debugColor,
            LogLevel.INFO to infoColor,
            LogLevel.WARNING to warningColor,
            LogLevel.ERROR to errorColor,
        )
    }
}
