/*
 * Finds whether today is a birthday stored in the contacts provider, either on the user's own
 * profile or on any contact from two listed account types. The result is kept in this reusable
 * holder. findContactsEvent queries on a new thread and parses each row's date with
 * getMonthAndDay. On the first row whose month and day match today, it fills the holder through
 * buildEventInfo, setType and setDate, then sends message 0 to the handler whether or not a match
 * was found. Callers read the holder after that message and can call checkEventDate later to see
 * whether the stored match still falls on today.
 */
package com.sec.android.widgetapp.ap.hero.kweather;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Event;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.ProviderStatus;
import android.provider.ContactsContract.RawContacts;

import com.sec.android.widgetapp.ap.hero.kweather.slog.SLog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.StringTokenizer;

public class WeatherClockEvent {
    
    /**
     * bInit true marks a found event. init() returns every field to its empty value, with type -1
     * meaning no event.
     */
    private boolean bInit = false;
    private String contactName = null;
    private int contactCount = 0;
    private long contactId = 0;
    
    /**
     * Set to 1 for a profile birthday and 2 for a contact's birthday by findContactsEvent.
     */
    private int type = -1;
    /**
     * Time in milliseconds when the match was found, not the birth date itself.
     */
    private long dateMilli = 0;
    
    public void init()
    {
        bInit = false;
        contactName = null;
        contactCount = 0;
        contactId = 0;
        
        type = -1;
        dateMilli = 0;
    }
    
    public WeatherClockEvent()
    {
        init();
    }
    
    public boolean getInit()
    {
        return bInit;
    }

    public void setInit(boolean bInit)
    {
        this.bInit = bInit;
    }
    
    public String getContactName()
    {
        return contactName;
    }

    public void setContactName(String contactName)
    {
        this.contactName = contactName;
    }
    
    public int getContactCount()
    {
        return contactCount;
    }

    public void setContactCount(int contactCount)
    {
        this.contactCount = contactCount;
    }
    
    public long getContactId()
    {
        return contactId;
    }

    public void setContactId(long contactId)
    {
        this.contactId = contactId;
    }
    
    public void setType(int type)
    {
        this.type = type;
    }
    
    public int getType()
    {
        return this.type;
    }

    public void setDate(long date)
    {
        this.dateMilli = date;
    }
    
    public long getDate()
    {
        return this.dateMilli;
    }

    /**
     * Compares year, month and day of dateMilli with now in the default time zone. A match stored
     * at 23:59 therefore reads false one minute later, and an unset date of 0 falls in 1970 and
     * gives false.
     */
    public boolean checkEventDate()
    {
        boolean bMatchDate = true;
        Calendar calEvent = Calendar.getInstance();
        calEvent.setTimeInMillis(dateMilli);
        Calendar cal = Calendar.getInstance();

        if(calEvent.get(Calendar.YEAR) != cal.get(Calendar.YEAR) 
            || calEvent.get(Calendar.MONTH) != cal.get(Calendar.MONTH) 
            || calEvent.get(Calendar.DATE) !=  cal.get(Calendar.DATE))
        {
            bMatchDate = false;
            SLog.d("", "cED : e = " + calEvent.getTimeInMillis() + ", t = " + cal.getTimeInMillis());
        }

        return bMatchDate;
    }
    
    /**
     * Accepts a digits-only form such as 19850714 (month 07, day 14), or a form split by '-', '.'
     * or '/'. The delimiters are tried in that order, and the first one that yields two or more
     * tokens is used. With three or more tokens the second and third are month and day, as in
     * 1985-07-14; with two tokens, as in 07-14, the first and second are used. Returns null on
     * null input, no usable pattern or a non-numeric part.
     */
    public int[] getMonthAndDay(String str) {

        if (str == null) {
            return null;
        }

        int[] retValue = null;

        String strMonth = null;
        String strDay = null;

        ArrayList<String> strTokens = new ArrayList<String>();

        String newstr = null;

        // Keeps only the date part before the first 'T', so 1985-07-14T00:00:00 becomes
        // 1985-07-14.
        if (str.contains("T")) {
            String delim = "T";
            String[] temp = null;
            temp = str.split(delim);
            newstr = temp[0];
        } else {
            newstr = str;
        }

        String nStr = newstr;

        if (newstr == null) {
            return null;
        } else if (nStr.matches("^[0-9]+$")) {  // "0~9"
            // Fewer than eight digits leaves month and day null, so the method returns null.
            if (newstr.length() >= 8) {
                strMonth = newstr.substring(4, 6);
                strDay = newstr.substring(6, 8);
            }
        } else {

            StringTokenizer st = new StringTokenizer(newstr, "-");

            if (st.countTokens() > 1) {

                while (st.hasMoreTokens()) {
                    String monthday = st.nextToken();
                    strTokens.add(monthday);
                }
            } else {
                st = new StringTokenizer(newstr, ".");

                if (st.countTokens() > 1) {

                    while (st.hasMoreTokens()) {
                        String monthday = st.nextToken();
                        strTokens.add(monthday);
                    }
                } else {
                    st = new StringTokenizer(newstr, "/");
                    if (st.countTokens() > 1) {
                        while (st.hasMoreTokens()) {
                            String monthday = st.nextToken();
                            strTokens.add(monthday);
                        }
                    }
                }

            }

            // A single token, meaning no delimiter split the string, leaves month and day null.
            if (strTokens.size() >= 3) {

                strMonth = strTokens.get(1);
                strDay = strTokens.get(2);
            } else if (strTokens.size() == 2) {

                strMonth = strTokens.get(0);
                strDay = strTokens.get(1);
            }
        }

        if (strMonth != null && strDay != null) {
            try {

                retValue = new int[2];

                retValue[0] = Integer.valueOf(strMonth);
                // Only the first two characters of the day are parsed, so a day token such as 14Z
                // or 140 still reads as 14.
                if (strDay.length() > 2) {
                    strDay = strDay.substring(0, 2);
                }

                retValue[1] = Integer.valueOf(strDay);
            } catch (NumberFormatException NFE) {
                SLog.e("", "getM&D : invalid value");
                NFE.printStackTrace();
                strTokens.clear();
                // retValue is already allocated at this point, so returning null here keeps a
                // half-filled array from being returned.
                return null;
            }

        }

        if (retValue == null) {
            SLog.e("", "getM&D : invalid value : [" + strMonth +"," +strDay+ "]");
        }

        strTokens.clear();

        return retValue;
    }

    public void buildEventInfo(boolean init, String contactName, int contactCount, long contactId) {
        
        setInit(init);
        setContactName(contactName);
        setContactCount(contactCount);
        setContactId(contactId);
   }    
    /**
     * Profile rows are matched by mimetype and birthday type only, while contact rows also need
     * one of two account types. MYPROFILE_VALUE and FRIEND_VALUE fill the ? placeholders of
     * PROFILE_WHERE and WHERE in order.
     */
    public interface EventQuery {
        public static final Uri URI = Data.CONTENT_URI;
        /**
         * Profile data URI under the contacts authority, queried instead of the main data table
         * when type is 1.
         */
        public static final Uri profile_uri = Uri.withAppendedPath(ContactsContract.AUTHORITY_URI, "profile/data");

        public static final String[] COLUMNS = new String[] {
            ContactsContract.Contacts.Data.RAW_CONTACT_ID,
            Data.MIMETYPE,
            Data.DISPLAY_NAME,
            Data.DATA1,
            Data.DATA2,
            RawContacts.ACCOUNT_TYPE
        }; 
        
        /**
         * Only the raw contact id and the date column are fetched for contacts, so the date sits
         * at index 1 here but at index 3 in PROFILE_COLUMNS.
         */
        public static final String[] CONTACTS_COLUMNS = new String[] {
            ContactsContract.Contacts.Data.RAW_CONTACT_ID,
            Data.DATA1,
        };
        
        public static final String[] PROFILE_COLUMNS = new String[] {
            Data.RAW_CONTACT_ID,
            Data.MIMETYPE,
            Data.DISPLAY_NAME,
            Data.DATA1,
            Data.DATA2,
        };
        
        public static final String[] MYPROFILE_VALUE = new String[] {
            Event.CONTENT_ITEM_TYPE,
            String.valueOf(Event.TYPE_BIRTHDAY)
        };
        
        public static final String[] FRIEND_VALUE = new String[] {
            Event.CONTENT_ITEM_TYPE,
            String.valueOf(Event.TYPE_BIRTHDAY),                                      
            "vnd.sec.contact.phone",
            "com.google"
        };
        
        public static final String PROFILE_WHERE = Data.MIMETYPE + "=? AND "
                + Event.TYPE + "=? ";
        
        public static final String WHERE = Data.MIMETYPE + "=? AND "
                + Event.TYPE + "=? AND ("
                + RawContacts.ACCOUNT_TYPE + "=? OR "
                + RawContacts.ACCOUNT_TYPE + "=?)";
        
        public static final String SORT_ORDER = Data.DISPLAY_NAME + " ASC";
            
    }    

    /**
     * Reads the status column of the first row; a null cursor returns false. STATUS_NORMAL and
     * status 4 count as available, and any other value as busy. Because STATUS_NORMAL is 0, an
     * empty cursor leaves status 0 and also counts as available.
     */
    public static boolean checkContactProviderAvailible(Context context) {

        int status = 0;
        boolean ret = false;

        final Uri uri = ProviderStatus.CONTENT_URI;
        final String[] projection = new String[] {
            ProviderStatus.STATUS,
            "data1"
        };

        final Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
        if (cursor == null) {
            SLog.e("","checkContactProviderAvailible getContentResolver is NULL cursor!");
            ret = false;
        } else {

            try {
                if (cursor.moveToFirst()) {
                    status = cursor.getInt(0);
                }
            } finally { 
                // Closed in finally so the cursor is released even if reading the status throws.
                cursor.close();
            }

            switch (status) {
                
                case ProviderStatus.STATUS_NORMAL:
                    ret = true;
                    break;
                    
                case 4:
                    ret = true;
                    break;

                default:
                    SLog.e("","Contact DB busy!!!. checkContactQueryAvailible : status = " + status); 
                    ret = false;
                    break;
            }
        }
        return ret;
    }

    /**
     * Returns at once without waiting for results. The holder's fields are written on the worker
     * thread before the handler message is sent. Any type other than 1 queries contacts rather
     * than the profile.
     */
    public void findContactsEvent(final Context context, final int type, final Handler eventHandler) {

        new Thread(new Runnable() {
            public void run() {

                final Calendar cal = Calendar.getInstance();
                SLog.d("", " FCE type = " + type);
                Cursor mEventCursor = null;
                if(type == 1) {
                    mEventCursor = context.getContentResolver().query(EventQuery.profile_uri, EventQuery.PROFILE_COLUMNS,  EventQuery.PROFILE_WHERE,
                            EventQuery.MYPROFILE_VALUE, null);
                } else {
                    mEventCursor = context.getContentResolver().query(EventQuery.URI, EventQuery.CONTACTS_COLUMNS, EventQuery.WHERE,
                            EventQuery.FRIEND_VALUE, EventQuery.SORT_ORDER);
                }

                if (mEventCursor != null) {
                    if (mEventCursor.moveToFirst()) {
                        SLog.d("", " FCE count = " + mEventCursor.getCount());
                        do {
                            String mEventDate;
                            if(type == 1) {
                                mEventDate = mEventCursor.getString(3);
                                SLog.d("", " FCE(my) mED = " + mEventDate);
                                int[] mMD = getMonthAndDay(mEventDate);
                                if(mMD != null) {                                   
                                    SLog.d("", "FCE(my) = " + mMD[0] + "," + mMD[1] + "(" + mEventCursor.getLong(0) + ")");
                                    // Month from getMonthAndDay is 1-based while Calendar.MONTH is
                                    // 0-based, hence the +1; a stored 07-14 matches on 14 July.
                                    if (mMD[0] == cal.get(Calendar.MONTH) + 1 && mMD[1] == cal.get(Calendar.DAY_OF_MONTH)) {                                        
                                        // The profile match keeps the raw contact id, while the
                                        // contact branch stores 0 instead. Neither branch stores a
                                        // name or count.
                                        buildEventInfo(true, null, 0, mEventCursor.getLong(0));
                                        setType(1);
                                        setDate(Calendar.getInstance().getTimeInMillis());
                                        // Leaves the loop on the first match, so later rows are
                                        // never read; the cursor is still closed below.
                                        break;
                                    }
                                }
                            } else {
                                mEventDate = mEventCursor.getString(1);
                                SLog.d("", " FCE(friends) mED = " + mEventDate);
                                int[] mMD = getMonthAndDay(mEventDate);
                                if(mMD != null) {
                                    SLog.d("", "FCE(friends) = " + mMD[0] + "," + mMD[1] + "(" + mEventCursor.getLong(0) + ")");
                                    if (mMD[0] == cal.get(Calendar.MONTH) + 1 && mMD[1] == cal.get(Calendar.DAY_OF_MONTH)) {                                        
                                        buildEventInfo(true, null, 0, 0);
                                        setType(2);
                                        setDate(Calendar.getInstance().getTimeInMillis());
                                        break;
                                    }
                                }
                            }

                        } while (mEventCursor.moveToNext());
                    }

                    mEventCursor.close();
                }
                // Sent whether or not a birthday was found or the query returned null. Callers
                // tell the cases apart by getInit, which this method never resets.
                if(eventHandler != null) eventHandler.sendEmptyMessage(0);
                SLog.i("", " FCE sendEM(0) ");
            }
        }).start();
    }
}
