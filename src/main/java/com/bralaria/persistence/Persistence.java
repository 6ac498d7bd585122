package com.bralaria.persistence;

import android.content.Context;

/**
 * Hands out adapters on the database that {@link PersistenceConfig} names.
 */
public class Persistence {

    /**
     * An adapter that the caller closes when done with it.
     */
    public static SqlAdapter getSqliteAdapter(Context context) {
        // Each call makes a new adapter over the one database named in PersistenceConfig.
        return new SqlAdapter(PersistenceConfig.getDatabase().open(context));
    }

    /**
     * An adapter for one-off calls.
     */
    public static SqlAdapter quick(Context context) {
        // This is the same kind of adapter as getSqliteAdapter gives; the name marks use for a
        // single call.
        return getSqliteAdapter(context);
    }
}
