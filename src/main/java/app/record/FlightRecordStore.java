/*
 * Stores flight records in a SQLite database with two tables: one summary row per flight, keyed by
 * detail_id, and any number of sample rows that carry the same detail_id. Saving a summary again
 * with the same detail_id replaces the old row, while each detail save appends a new row. getAll
 * reads every summary, then runs a second query per flight on the same database handle to attach
 * that flight's samples.
 */
package app.record;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.sj.baselibrary.model.FlyDetailInfoBean;
import com.sj.baselibrary.model.FlyInfoBean;

import java.util.ArrayList;
import java.util.List;

/** Flight records in SQLite: one row per flight and one per recorded second, joined by detail_id. */
public class FlightRecordStore extends SQLiteOpenHelper {

    /**
     * save and getDetails use this order for their values array and cursor indices 0 to 14, so a
     * column must be added or moved in all three places at once.
     */
    private static final String[] DETAIL_COLUMNS = {"up", "down", "lefr_rotate", "right_rotate",
            "font", "back", "left_move", "right_move", "h", "hs", "d", "vs", "lat", "lon", "angle"};

    public FlightRecordStore(Context context) {
        super(context, "flight_records.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // detail_id is an INTEGER PRIMARY KEY, so it is the table's rowid; getAll reads these
        // columns by position 0 to 7, so their order here must stay.
        db.execSQL("CREATE TABLE flight (detail_id INTEGER PRIMARY KEY, drone_type INTEGER, max_altitude REAL,"
                + " max_distance REAL, max_speed REAL, duration INTEGER, log_date TEXT, address TEXT)");
        // Has no key or unique constraint, so saving the same sample twice stores two rows.
        db.execSQL("CREATE TABLE detail (detail_id INTEGER, up INTEGER, down INTEGER, lefr_rotate INTEGER,"
                + " right_rotate INTEGER, font INTEGER, back INTEGER, left_move INTEGER, right_move INTEGER,"
                + " h REAL, hs REAL, d REAL, vs REAL, lat REAL, lon REAL, angle INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void save(FlyInfoBean info) {
        ContentValues v = new ContentValues();
        v.put("detail_id", info.getDetail_id());
        v.put("drone_type", info.getDroneType());
        v.put("max_altitude", info.getMaxAltitude());
        v.put("max_distance", info.getMaxDistance());
        v.put("max_speed", info.getMaxSpeed());
        v.put("duration", info.getFlightDuration());
        v.put("log_date", info.getLogDate());
        v.put("address", info.getAddress());
        // CONFLICT_REPLACE overwrites an existing summary with the same detail_id instead of
        // failing; that flight's detail rows are left as they are.
        getWritableDatabase().insertWithOnConflict("flight", null, v, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void save(FlyDetailInfoBean d) {
        ContentValues v = new ContentValues();
        v.put("detail_id", d.getDetail_id());
        Object[] values = {d.getUp(), d.getDown(), d.getLefrRotate(), d.getRightRotate(), d.getFont(),
                d.getBack(), d.getLeft(), d.getRight(), d.getH(), d.getHs(), d.getD(), d.getVs(),
                d.getLat(), d.getLon(), d.getAngle()};
        // Picks the ContentValues put overload that matches the getter's boxed type: Integer, then
        // Float, and anything else is cast to Double.
        for (int i = 0; i < DETAIL_COLUMNS.length; i++) {
            if (values[i] instanceof Integer) v.put(DETAIL_COLUMNS[i], (Integer) values[i]);
            else if (values[i] instanceof Float) v.put(DETAIL_COLUMNS[i], (Float) values[i]);
            else v.put(DETAIL_COLUMNS[i], (Double) values[i]);
        }
        getWritableDatabase().insert("detail", null, v);
    }

    /** Every flight, newest first, each with its details in recording order. */
    public List<FlyInfoBean> getAll() {
        List<FlyInfoBean> flights = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        // Rows come back in descending detail_id order.
        try (Cursor c = db.query("flight", null, null, null, null, null, "detail_id DESC")) {
            while (c.moveToNext()) {
                FlyInfoBean info = new FlyInfoBean();
                info.setDetail_id(c.getLong(0));
                info.setDroneType(c.getInt(1));
                info.setMaxAltitude(c.getFloat(2));
                info.setMaxDistance(c.getFloat(3));
                info.setMaxSpeed(c.getFloat(4));
                info.setFlightDuration(c.getInt(5));
                info.setLogDate(c.getString(6));
                info.setAddress(c.getString(7));
                // This nested query runs on the same handle while the outer cursor is still open.
                info.setData(getDetails(db, info.getDetail_id()));
                flights.add(info);
            }
        }
        return flights;
    }

    private List<FlyDetailInfoBean> getDetails(SQLiteDatabase db, long detailId) {
        List<FlyDetailInfoBean> details = new ArrayList<>();
        try (Cursor c = db.query("detail", DETAIL_COLUMNS, "detail_id = ?",
                new String[]{String.valueOf(detailId)}, null, null, "rowid")) {
            while (c.moveToNext()) {
                // Indices follow DETAIL_COLUMNS: 0 to 7 and 14 are ints, 8 to 11 are floats, and
                // 12 and 13 (lat and lon) are doubles.
                FlyDetailInfoBean d = new FlyDetailInfoBean(c.getInt(0), c.getInt(1), c.getInt(2),
                        c.getInt(3), c.getInt(4), c.getInt(5), c.getInt(6), c.getInt(7), c.getFloat(8),
                        c.getFloat(9), c.getFloat(10), c.getFloat(11), c.getDouble(12), c.getDouble(13),
                        c.getInt(14));
                // detail_id is not among the queried columns, so it is taken from the argument.
                d.setDetail_id(detailId);
                details.add(d);
            }
        }
        return details;
    }
}
