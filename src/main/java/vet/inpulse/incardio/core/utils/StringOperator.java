/*
 * Compares and searches strings ignoring accents and case. NFD splits an accented letter into its
 * base letter and combining marks, and the regex then drops every non-ASCII character, so "São"
 * becomes "Sao".
 */
package vet.inpulse.incardio.core.utils;

import java.text.Normalizer;

public class StringOperator {

    /**
     * Returns a negative, zero or positive value like a Comparator; "Éclair" and "eclair" compare
     * equal.
     */
    public static int compareNormalized(String str1, String str2) {
        String s1 = Normalizer.normalize(str1, Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "");
        String s2 = Normalizer.normalize(str2, Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "");

        return String.CASE_INSENSITIVE_ORDER.compare(s1, s2);
    }

    public static boolean containsNormalized(String haystack, String needle) {
        String haystack_normalized = Normalizer.normalize(haystack, Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "").toLowerCase();
        String needle_normalized = Normalizer.normalize(needle, Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "").toLowerCase();

        return haystack_normalized.contains(needle_normalized);
    }

    public static String normalize(String str) {
        return Normalizer.normalize(str, Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "").toLowerCase();
    }
}
