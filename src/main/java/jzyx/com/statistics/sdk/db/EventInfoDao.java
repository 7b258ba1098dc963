/*
 * Wraps one SQLite table of event method and type pairs: insert adds a row, and queryByContent
 * returns the rows matching both values. The table allows duplicates, so keeping one row per pair
 * depends on callers checking with queryByContent before they insert.
 */
package jzyx.com.statistics.sdk.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Local record of the statistics events sent, so that an event type is sent once.
 */
public class EventInfoDao {

    public static final String DB_NAME = "jz_statistics.db";
    public static final String TABLE = "event_info";

    private final SQLiteOpenHelper helper;

    public EventInfoDao(Context context) {
        // The database is opened lazily on first use, and onCreate builds the table then.
        helper = new SQLiteOpenHelper(context, DB_NAME, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT, "
                        + "event_method TEXT, event_type TEXT)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    /**
     * Both methods lock on this DAO, so calls through one instance never interleave; separate
     * instances do not share the lock.
     */
    public synchronized void insert(EventInfoBean bean) {
        ContentValues values = new ContentValues();
        values.put("event_method", bean.getEvent_method());
        values.put("event_type", bean.getEvent_type());
        helper.getWritableDatabase().insert(TABLE, null, values);
    }

    public synchronized List<EventInfoBean> queryByContent(String eventType, String eventMethod) {
        List<EventInfoBean> list = new ArrayList<EventInfoBean>();
        // The arguments bind in placeholder order, eventType then eventMethod; the result is an
        // empty list when no row matches.
        Cursor cursor = helper.getReadableDatabase().query(TABLE, new String[]{"event_method", "event_type"},
                "event_type = ? AND event_method = ?", new String[]{eventType, eventMethod}, null, null, null);
        try {
            while (cursor.moveToNext()) {
                EventInfoBean bean = new EventInfoBean();
                // Column indexes follow the projection order: 0 is event_method and 1 is
                // event_type.
                bean.setEvent_method(cursor.getString(0));
                bean.setEvent_type(cursor.getString(1));
                list.add(bean);
            }
        } finally {
            cursor.close();
        }
        return list;
    }
}
