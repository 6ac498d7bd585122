/*
 * Checks the SQLite persistence layer: storing collections, updating and deleting rows, finding
 * the first row that matches a probe object, and the reply of storeUniqueCollection. Stored
 * objects receive ids that later stores and lookups use, so a second store of the same object
 * updates its row. The first test also opens the database file directly to list the coupon tables
 * it contains.
 */
package com.bralaria.persistence;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.bralaria.babysamples.model.CatalinaCoupon;
import com.bralaria.babysamples.model.SampleCoupon;
import com.bralaria.babysamples.util.XmlHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

@RunWith(RobolectricTestRunner.class)
public class SqlAdapterTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private final SqlAdapter adapter = Persistence.getSqliteAdapter(app);

    /**
     * Only link, image and title are set; in probes, fields left null are not matched on.
     */
    private static CatalinaCoupon catalina(String link, String image, String title) {
        CatalinaCoupon coupon = new CatalinaCoupon();
        coupon.setLink(link);
        coupon.setImgUrl(image);
        coupon.setTitle(title);
        return coupon;
    }

    private String titles() {
        StringBuilder titles = new StringBuilder();
        // Titles are joined in the order findAll returns them; the assertions expect the order in
        // which rows were stored.
        for (CatalinaCoupon coupon : adapter.findAll(CatalinaCoupon.class)) titles.append(coupon.getTitle()).append(' ');
        return titles.toString().trim();
    }

    @Test
    public void appStartGivesADatabaseThatStoresFindsUpdatesAndDeletesCoupons() {
        List<SampleCoupon> feed = new ArrayList<SampleCoupon>();
        for (String title : new String[]{"Soap", "Milk"}) {
            feed.add(XmlHelper.fromXml(SampleCoupon.class, "<coupon><title>" + title + "</title></coupon>"));
        }
        assertTrue(Persistence.quick(app).storeUniqueCollection(feed, null));
        assertEquals(2, adapter.findAll(SampleCoupon.class).size());
        SampleCoupon probe = new SampleCoupon();
        // Storing gave each object an id, so a probe carrying only Milk's id finds Milk.
        probe.setId(feed.get(1).getId());
        assertEquals("Milk", Persistence.quick(app).findFirst(probe).getTitle());

        CatalinaCoupon bread = catalina("http://c.example/1", "http://i.example/1", "Bread");
        adapter.storeCollection(asList(bread), null);
        bread.setTitle("Rye bread");
        // The same object stored again carries its id, so its row is updated rather than
        // duplicated.
        adapter.storeCollection(asList(bread), null);
        assertEquals("Rye bread", titles());
        // A null selection deletes every row of the type.
        adapter.delete(CatalinaCoupon.class, null, null);
        assertEquals("", titles());
        // Closes the adapter before the file is opened directly.
        adapter.close();

        SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("freestuff.db").getPath(), null,
                SQLiteDatabase.OPEN_READONLY);
        Cursor cursor = db.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table' AND name LIKE '%Coupon'", null);
        Set<String> tables = new TreeSet<String>();
        while (cursor.moveToNext()) tables.add(cursor.getString(0));
        cursor.close();
        db.close();
        // Four coupon tables exist although only two types were stored, so tables for all four
        // coupon types are created when the database opens. The TreeSet sorts the names.
        assertEquals("[CatalinaCoupon, CodeCoupon, GroceryCoupon, SampleCoupon]", tables.toString());
    }

    @Test
    public void findFirstMatchesOnlyTheFieldsSetOnTheProbeAndItsId() {
        CatalinaCoupon third = catalina("c", "shared", "Milk");
        adapter.storeCollection(asList(catalina("a", "shared", "Soap"), catalina("b", "own", "Milk"), third), null);
        // Image "shared" matches rows a and c, and the first stored row, a, is returned.
        assertEquals("a", adapter.findFirst(catalina(null, "shared", null)).getLink());
        assertEquals("b", adapter.findFirst(catalina(null, null, "Milk")).getLink());
        assertEquals("c", adapter.findFirst(catalina(null, "shared", "Milk")).getLink());
        // No row has both image "own" and title "Soap".
        assertNull(adapter.findFirst(catalina(null, "own", "Soap")));
        CatalinaCoupon byId = new CatalinaCoupon();
        byId.setId(third.getId());
        assertEquals("c", adapter.findFirst(byId).getLink());
        // With an id and a title set, both must match, and row c's title is Milk.
        byId.setTitle("Soap");
        assertNull(adapter.findFirst(byId));
    }

    @Test
    public void storingAGrowingListInsideItsLoopKeepsOneRowPerObject() {
        List<CatalinaCoupon> coupons = new ArrayList<CatalinaCoupon>();
        for (String title : new String[]{"Bread", "Milk", "Soap"}) {
            coupons.add(catalina("http://c.example/" + title, "http://i.example/" + title, title));
            // Bread is stored three times, Milk twice and Soap once, yet the ids they receive keep
            // one row each: three rows in all.
            adapter.storeCollection(coupons, null);
        }
        coupons.get(1).setTitle("Oat milk");
        adapter.storeCollection(coupons, null);
        assertEquals("Bread Oat milk Soap", titles());
    }

    @Test
    public void storeUniqueCollectionLeavesExactlyTheGivenObjectsAndSaysWhetherAnythingChanged() {
        CatalinaCoupon milk = catalina("b", "i", "Milk");
        assertTrue(adapter.storeUniqueCollection(asList(catalina("a", "i", "Soap"), milk), null));
        CatalinaCoupon sameMilk = catalina("b", "i", "Milk");
        // Soap is dropped and Tea added; sameMilk has Milk's field values and is given Milk's
        // existing id, as the check below shows.
        assertTrue(adapter.storeUniqueCollection(asList(sameMilk, catalina("c", "i", "Tea")), null));
        assertEquals("Milk Tea", titles());
        assertEquals(milk.getId(), sameMilk.getId());
        // The same contents again change nothing, so the call returns false.
        assertFalse(adapter.storeUniqueCollection(asList(catalina("b", "i", "Milk"), catalina("c", "i", "Tea")), null));
        assertEquals("Milk Tea", titles());
    }

    @Test
    public void deleteRemovesTheRowsItsArgumentsSelect() {
        // Values containing apostrophes check that selection arguments are bound, not pasted into
        // the SQL.
        adapter.storeCollection(asList(catalina("a", "O'Neil's", "Soap"), catalina("b", "i", "Milk"),
                catalina("c", "O'Neil's", "Tea")), null);
        // delete returns the number of rows removed.
        assertEquals(2, adapter.delete(CatalinaCoupon.class, "imgUrl = ?", new String[]{"O'Neil's"}));
        assertEquals("Milk", titles());
        assertEquals(1, adapter.delete(CatalinaCoupon.class, null, null));
        assertEquals("", titles());
    }
}
