/*
 * Holds the shared UTF-8 Charset in a; the private constructor prevents instances.
 */
package org.h2.engine;

import java.nio.charset.Charset;

public class Constants {
   public static final Charset a = Charset.forName("UTF-8");

   private Constants() {
   }
}
