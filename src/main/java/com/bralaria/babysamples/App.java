/*
 * At application start-up, obtains the SQL persistence handle for the database file freestuff.db
 * at version 1 and passes it the four coupon model classes through match, before any activity is
 * created.
 */
package com.bralaria.babysamples;

import android.app.Application;

import com.bralaria.babysamples.model.CatalinaCoupon;
import com.bralaria.babysamples.model.CodeCoupon;
import com.bralaria.babysamples.model.GroceryCoupon;
import com.bralaria.babysamples.model.SampleCoupon;
import com.bralaria.persistence.PersistenceConfig;
import com.bralaria.persistence.SqlPersistence;

public class App extends Application {
  @Override public void onCreate() {
    super.onCreate();
    SqlPersistence database = PersistenceConfig.getDatabase("freestuff.db", 1);
    database.match(CatalinaCoupon.class, CodeCoupon.class,
        GroceryCoupon.class, SampleCoupon.class);
  }
}
