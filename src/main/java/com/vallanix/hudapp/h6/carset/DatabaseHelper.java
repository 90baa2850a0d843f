/*
 * Reads car brand rows and car series rows from an SQLite database the caller has already opened,
 * and returns them as CarClass and CarSeries lists. Each public getter builds its SQL and passes
 * it to a private mapper. The mapper runs the query through getCursor, copies every row by column
 * name and closes the cursor before returning. closeDB closes the shared connection and sets db to
 * null, so the getters must not be called after it.
 */
package com.vallanix.hudapp.h6.carset;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.vallanix.hudapp.javabeen.CarClass;
import com.vallanix.hudapp.javabeen.CarSeries;

import java.util.ArrayList;
import java.util.List;

public class DatabaseHelper {
    private SQLiteDatabase db;

    /**
     * The helper never opens the database itself; it only uses and later closes the one handed in
     * here.
     */
    public DatabaseHelper(SQLiteDatabase db){
        this.db = db;
    }

    public List<CarClass> getAllCarClass(){
        String sql = "select * from TabCarClass";
        return getCursorResult(sql);
    }

    public List<CarSeries> getCarSeries(String para){
        // para is bound as the argument of LIKE, so it matches exactly unless it contains % or _
        // wildcards; for example "A%" matches every carClass starting with A, and String.valueOf
        // turns a null para into the text "null".
        String sql = "select * from TabCarType where carClass like ?";
        return getSeriesResult(sql, new String[]{String.valueOf(para)});
    }

    private List<CarClass> getCursorResult(String sql){
        Cursor cursor = getCursor(sql, null);
        List<CarClass> list = new ArrayList<CarClass>();
        while(cursor.moveToNext()){
            // Columns are looked up by name, so the order of columns in the table does not matter;
            // only the names must match.
            int index = cursor.getInt(cursor.getColumnIndex("idx"));
            String carClassFirst = cursor.getString(cursor.getColumnIndex("carClassFirstLetter"));
            String carClass = cursor.getString(cursor.getColumnIndex("carClass"));
            byte[] bitmap = cursor.getBlob(cursor.getColumnIndex("carClassImage"));

            CarClass car = new CarClass(index, carClassFirst, carClass, bitmap);
            list.add(car);
        }
        cursor.close();
        return list;
    }

    private List<CarSeries> getSeriesResult(String sql, String[] selectionArgs){
        Cursor cursor = getCursor(sql, selectionArgs);
        List<CarSeries> list = new ArrayList<CarSeries>();
        while(cursor.moveToNext()){
            int index = cursor.getInt(cursor.getColumnIndex("idx"));
            String carClassFirst = cursor.getString(cursor.getColumnIndex("carClassFirstLetter"));
            String carClass = cursor.getString(cursor.getColumnIndex("carClass"));
            String fullName = cursor.getString(cursor.getColumnIndex("carFullName"));
            String carType = cursor.getString(cursor.getColumnIndex("carType"));
            String carId = cursor.getString(cursor.getColumnIndex("carTypeID"));

            // The constructor takes carId before carType, the reverse of the order they are read
            // above.
            CarSeries car = new CarSeries(index, carClassFirst, carClass, fullName, carId, carType);
            list.add(car);
        }
        cursor.close();
        return list;
    }

    private Cursor getCursor(String sql, String[] selectionArgs){
        return db.rawQuery(sql, selectionArgs);
    }

    public void closeDB(){
        if (db != null) {
            db.close();
            db = null;
        }
    }
}
