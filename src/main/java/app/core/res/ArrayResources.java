/*
 * Holds integer identifiers of array resources, such as the font-size, language and user-agent
 * lists, as compile-time constants.
 */
package app.core.res;

public final class ArrayResources {
  public static final int font_size_value_array = 0x7F030001;

  public static final int language_code = 0x7F030002;

  public static final int language_list = 0x7F030003;

  public static final int ua_value_array = 0x7F03000F;
}
