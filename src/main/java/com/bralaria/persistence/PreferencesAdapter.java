/*
 * Contract for storing, retrieving and deleting entities by type, with a default preferences file
 * name.
 */
package com.bralaria.persistence;

public interface PreferencesAdapter {

    String DEFAULT_PREFS = "default.prefs";

    <T> void store(T entity);

    <T> boolean delete(Class<T> entityType);

    <T> T retrieve(Class<T> entityType);
}
