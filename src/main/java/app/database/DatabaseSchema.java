/*
 * Final class with no members; it holds no schema data or behaviour.
 */
package app.database;

public final class DatabaseSchema {}
