/*
 * Holds two fixed int constants named for a language list and code.
 */
package app.database.dao;

public final class LanguageIds {
    public static final int language_list = 2130903043;
    public static final int language_code = 2130903042;

}
