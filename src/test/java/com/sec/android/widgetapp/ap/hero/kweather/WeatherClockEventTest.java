/*
 * Robolectric tests of WeatherClockEvent's birthday lookup, run against an in-memory contacts
 * provider registered under the contacts authority. Each test writes birthday rows, dated relative
 * to today, into the profile or data table. Then find runs the lookup for type 1, checked against
 * the profile row, or type 2, checked against the data rows. It waits for the handler's message 0
 * before the event's fields are read.
 */
package com.sec.android.widgetapp.ap.hero.kweather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.sec.android.widgetapp.ap.hero.kweather.TestApp.waitFor;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.ContactsContract;

import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The birthday lookup, a public call, against a contacts provider registered for the test. */
@RunWith(RobolectricTestRunner.class)
public class WeatherClockEventTest {
    /** Contacts for the test: the owner's profile data and the friends' data, each a table that queries run on. */
    public static class Contacts extends ContentProvider {
        private SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            // A null path gives an in-memory database that lasts only as long as this provider
            // instance.
            db = SQLiteDatabase.create(null);
            for (String table : new String[] {"profile", "data"})
                db.execSQL("CREATE TABLE " + table + " (raw_contact_id INTEGER, mimetype TEXT, display_name TEXT,"
                        + " data1 TEXT, data2 TEXT, account_type TEXT)");
            return true;
        }

        private static String table(Uri uri) {
            // Any path starting with "/profile/" goes to the profile table and every other path to
            // data; Data.CONTENT_URI, with path "/data", lands in data.
            return uri.getPath().startsWith("/profile/") ? "profile" : "data";
        }

        @Override
        public Cursor query(Uri uri, String[] columns, String where, String[] args, String sort) {
            // The lookup's selection and arguments run unchanged against the six columns above, so
            // a column it names that is not in the table makes the query fail.
            return db.query(table(uri), columns, where, args, null, null, sort);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // The new row id is appended to the given URI; SQLiteDatabase.insert returns -1 on
            // failure, which gives a URI ending in "/-1".
            return Uri.withAppendedPath(uri, String.valueOf(db.insert(table(uri), null, values)));
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int update(Uri uri, ContentValues values, String where, String[] args) {
            return 0;
        }

        @Override
        public int delete(Uri uri, String where, String[] args) {
            return 0;
        }
    }

    private Contacts contacts;

    @Before
    public void registerContacts() {
        // Kept so birthday can insert straight into the provider; registration under
        // ContactsContract.AUTHORITY routes the lookup's contacts queries here.
        contacts = Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
    }

    /** A birthday row dated days from today, in the form the contacts app writes (yyyy-MM-dd). */
    private void birthday(Uri uri, long rawContactId, int days, String accountType) {
        Calendar date = Calendar.getInstance();
        // Negative days go back in time; Calendar.add rolls month and year, so January 1 minus one
        // day is December 31.
        date.add(Calendar.DATE, days);
        ContentValues row = new ContentValues();
        row.put("raw_contact_id", rawContactId);
        row.put("mimetype", ContactsContract.CommonDataKinds.Event.CONTENT_ITEM_TYPE);
        row.put("display_name", "Contact " + rawContactId);
        // MONTH counts from 0, hence the +1; five days into March writes "1990-03-05". The year
        // stays 1990, so a match on today can only come from month and day.
        row.put("data1", String.format("1990-%02d-%02d", date.get(Calendar.MONTH) + 1, date.get(Calendar.DAY_OF_MONTH)));
        // The event type is stored as a string in data2, as the contacts app writes it.
        row.put("data2", String.valueOf(ContactsContract.CommonDataKinds.Event.TYPE_BIRTHDAY));
        row.put("account_type", accountType);
        contacts.insert(uri, row);
    }

    /** Runs the lookup and waits for the handler's message 0. */
    private static WeatherClockEvent find(int type) {
        WeatherClockEvent event = new WeatherClockEvent();
        // An array so the anonymous handler can set the flag while the local itself stays final.
        boolean[] done = {false};
        event.findContactsEvent(RuntimeEnvironment.getApplication(), type, new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(android.os.Message msg) {
                // Only message 0 marks the lookup done; a later message with any other what sets
                // the flag back to false.
                done[0] = msg.what == 0;
            }
        });
        waitFor(() -> done[0]);
        return event;
    }

    @Test
    public void todaysBirthdaysOfOwnerAndFriendAreFound() {
        // Owner row: raw contact 1 with a birthday today, no account.
        birthday(WeatherClockEvent.EventQuery.profile_uri, 1, 0, null);
        // Friend 7's birthday is three days away, so only friend 8 has a birthday today.
        birthday(ContactsContract.Data.CONTENT_URI, 7, 3, "com.google");
        birthday(ContactsContract.Data.CONTENT_URI, 8, 0, "com.google");

        WeatherClockEvent owner = find(1);
        assertEquals(1, owner.getType());
        // 1 is the raw_contact_id of the profile row written above.
        assertEquals(1, owner.getContactId());
        assertTrue(owner.checkEventDate());

        WeatherClockEvent friend = find(2);
        assertEquals(2, friend.getType());
        assertTrue(friend.getInit());
        assertTrue(friend.checkEventDate());
    }

    @Test
    public void noBirthdayTodayGivesNothing() {
        // Owner tomorrow and friend 7 yesterday: a birthday one day off either way must not count.
        birthday(WeatherClockEvent.EventQuery.profile_uri, 1, 1, null);
        birthday(ContactsContract.Data.CONTENT_URI, 7, -1, "com.google");
        // today, but in an account the lookup leaves out
        birthday(ContactsContract.Data.CONTENT_URI, 8, 0, "com.example");

        // -1 is the type left when no birthday today is found.
        assertEquals(-1, find(1).getType());
        assertEquals(-1, find(2).getType());
    }
}
