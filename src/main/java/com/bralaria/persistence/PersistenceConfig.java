package com.bralaria.persistence;

/**
 * Names the app's database. The application sets it up once at start; the adapters of
 * {@link Persistence} open it.
 */
public class PersistenceConfig {
    private static SqlPersistence sDatabase;

    public static synchronized SqlPersistence getDatabase(String name, int version) {
        // Each call replaces the database named before. Classes matched on the old one do not
        // carry over.
        sDatabase = new SqlPersistence(name, version);
        return sDatabase;
    }

    static synchronized SqlPersistence getDatabase() {
        if (sDatabase == null) {
            // No adapter can be opened until the application has named its database.
            throw new IllegalStateException("PersistenceConfig.getDatabase(name, version) was not called");
        }
        return sDatabase;
    }
}
