/*
 * Assigns each data-binding variable name a fixed int id. _all sits at 0, and the remaining names
 * run alphabetically from 1 to 38. Binding classes refer to variables through these ids rather
 * than by name.
 */
package vet.inpulse.incardio;

public class BR {
  /**
   * Id 0 stands for all variables at once, not for any single one.
   */
  public static final int _all = 0;

  public static final int analystName = 1;

  public static final int assetName = 2;

  public static final int author = 3;

  public static final int breedName = 4;

  public static final int cancelComments = 5;

  public static final int cancelCommentsVisibility = 6;

  public static final int cancelListener = 7;

  public static final int cancelReason = 8;

  public static final int checkVisibility = 9;

  /**
   * Shares its name with the clickListener methods on the establishment item model builder.
   */
  public static final int clickListener = 10;

  public static final int color = 11;

  public static final int comments = 12;

  public static final int conclusion = 13;

  public static final int crmv = 14;

  public static final int date = 15;

  public static final int email = 16;

  /**
   * Matches the establishmentName setter on the establishment item model builder.
   */
  public static final int establishmentName = 17;

  /**
   * Matches the int taken by the builder's invalidationToken method.
   */
  public static final int invalidationToken = 18;

  public static final int isClickable = 19;

  public static final int itemClickListener = 20;

  public static final int libraryName = 21;

  public static final int license = 22;

  public static final int link = 23;

  public static final int name = 24;

  public static final int onItemClickListener = 25;

  public static final int openChatListener = 26;

  public static final int openReportListener = 27;

  public static final int organizationName = 28;

  public static final int ownerName = 29;

  public static final int patientName = 30;

  public static final int phone = 31;

  public static final int refCode = 32;

  public static final int reportDate = 33;

  public static final int selected = 34;

  public static final int source = 35;

  public static final int statusDrawable = 36;

  public static final int telemedicineCenter = 37;

  /**
   * Being last alphabetically, text holds the highest id, 38.
   */
  public static final int text = 38;
}
