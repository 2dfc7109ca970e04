/*
 * Opens the shared database file under the config table name but adds no query methods. All that
 * is offered is the inherited getReadableDatabase and getWritableDatabase, together with
 * TABLE_NAME.
 */
package tw.net.sellelia.tms_tablet.DataBase;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBConfigHelper extends SQLiteOpenHelper {

    public static final String TABLE_NAME = "config";

    public DBConfigHelper(Context context) {
        // Same database file as DBSystemHelper, whose default_data creates the table.
        super(context,DBSystemHelper.DATABASE_NAME,null,1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {

    }

}
