/*
 * Maps a regex match to the result of calling Y on its matched text.
 */
package http.auth

import kotlin.text.MatchResult

val MatchTrimmer = { match: MatchResult -> match.value.Y() }
