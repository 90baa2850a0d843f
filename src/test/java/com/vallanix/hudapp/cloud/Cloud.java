package com.vallanix.hudapp.cloud;

import android.app.Dialog;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;

import com.vallanix.hudapp.Host;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.concurrent.Callable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** The backend's folder and the files the tests put in it (hud.zip, area.zip, firmware), and waits. */
class Cloud {

    /** Runs the main looper until done holds (10 s at most). */
    static void waitFor(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            ShadowLooper.idleMainLooper();
            if (done.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(5);
        }
    }

    /** The shown dialog whose texts include text, or null. */
    static Dialog dialogWith(final String text) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && Host.texts(d.getWindow().getDecorView()).contains(text)) {
                return d;
            }
        }
        return null;
    }

    /** Writes the backend's DownloadFile table: rows of name, url, version, size. */
    static void table(File dir, Object[]... rows) throws Exception {
        JSONArray table = new JSONArray();
        for (Object[] r : rows) {
            table.put(new JSONObject().put("name", r[0]).put("url", r[1]).put("version", r[2]).put("size", r[3]));
        }
        Files.write(new File(dir, "DownloadFile.json").toPath(), table.toString().getBytes("UTF-8"));
    }

    /** hud.db as B_h6.md §3.2 has it: car classes (with images) and their series. */
    static File hudDb(File file) {
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null);
        db.execSQL("create table TabCarClass(idx INTEGER, carClassFirstLetter TEXT, carClass TEXT, carClassImage BLOB)");
        db.execSQL("create table TabCarType(idx INTEGER, carClassFirstLetter TEXT, carClass TEXT, carFullName TEXT, carType TEXT, carTypeID TEXT)");
        Object[][] classes = {{3, "dazhong", "Volkswagen"}, {1, "aodi", "Audi"}, {4, "benchi", "Mercedes"}, {2, "baoma", "BMW"}};
        for (Object[] c : classes) {
            db.execSQL("insert into TabCarClass values(?,?,?,?)", new Object[]{c[0], c[1], c[2], png()});
        }
        db.execSQL("insert into TabCarType values(1,'aodi','Audi','Audi A4L','A4L','0x0101')");
        db.execSQL("insert into TabCarType values(2,'aodi','Audi','Audi Q5',?,'0x0102')", new Object[]{"Q5 新款"});   // a type name that is not ASCII
        db.execSQL("insert into TabCarType values(3,'baoma','BMW','BMW X3','X3','0x0201')");
        db.close();
        return file;
    }

    /** area.db: a province and its city. */
    static File areaDb(File file, String city) {
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null);
        db.execSQL("create table TabProvince(name TEXT, provinceid INTEGER)");
        db.execSQL("create table TabCities(name TEXT, provinceid INTEGER)");
        db.execSQL("insert into TabProvince values('Guangdong', 1)");
        db.execSQL("insert into TabCities values(?, 1)", new Object[]{city});
        db.close();
        return file;
    }

    private static byte[] png() {
        Bitmap b = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        b.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /** A zip holding file under entry. */
    static File zip(File zip, String entry, File file) throws IOException {
        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
        out.putNextEntry(new ZipEntry(entry));
        out.write(Files.readAllBytes(file.toPath()));
        out.close();
        return zip;
    }

    /** Firmware bytes 0, 1, 2 ... of length n. */
    static byte[] firmware(int n) {
        byte[] b = new byte[n];
        for (int i = 0; i < n; i++) {
            b[i] = (byte) i;
        }
        return b;
    }
}
