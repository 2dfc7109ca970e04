package tw.net.sellelia.tms_tablet.DataBase;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBModelHelper extends SQLiteOpenHelper {

    public static final String TABLE_NAME = "model";

    public DBModelHelper(Context context) {
        // Same database file as DBSystemHelper, whose default_data creates the table.
        super(context,DBSystemHelper.DATABASE_NAME,null,1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {

    }

    public Cursor getDataBySQL(String SQLString)
    {
        SQLiteDatabase db = this.getReadableDatabase();
        // SQLString is placed verbatim as the WHERE condition. The cursor comes back already on
        // the first row, unlike getDataByID and getAll.
        String getAllDatasql = "select * from " + TABLE_NAME +" where " + SQLString + ";";
        Cursor getAllData = db.rawQuery(getAllDatasql,null);
        getAllData.moveToFirst();

        return getAllData;
    }

}
