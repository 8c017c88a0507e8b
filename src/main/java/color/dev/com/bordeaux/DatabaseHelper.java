/*
 * Stores HyperlinkItems as rows of the table "elementos" in the SQLite database of the same name,
 * version 1. getAllItems reads columns by position in the order onCreate declares them, so the
 * column list and the index reads must change together. The write methods open the writable
 * database and close it when they finish.
 */
package color.dev.com.bordeaux;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

public class DatabaseHelper extends SQLiteOpenHelper {

    public DatabaseHelper(Context context) {
        super(context, "elementos", null, 1);
    }

    public ArrayList<HyperlinkItem> getAllItems() {

        ArrayList<HyperlinkItem> array_list = new ArrayList<HyperlinkItem>();

        Cursor res = null;
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            res =  db.rawQuery( "SELECT  * FROM " + "elementos", null );

            if (res.moveToFirst()){
                do {
                    HyperlinkItem item = new HyperlinkItem();
                    // Indexes 0 to 5 follow onCreate: id, enlace, imagen, package, name, hora.
                    item.setId(Integer.parseInt(res.getString(0)));
                    item.setLink(res.getString(1));
                    item.setImage(res.getString(2));
                    item.setPackageName(res.getString(3));
                    item.setAppName(res.getString(4));
                    // hora holds the millisecond time as decimal text, e.g. "1500", which
                    // setTimestamp turns back into 1500; non-numeric text throws, and the catch
                    // below returns the items read so far.
                    item.setTimestamp(res.getString(5));
                    array_list.add(item);
                }while(res.moveToNext());
            }
        }
        catch (Exception e) {
        }
        finally {
            // Closing in finally releases the cursor even when a row fails to parse.
            if (res != null) res.close();
        }
        return array_list;

    }

    public void deleteItem(int id) {

        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("elementos", "id = ?", new String[] { String.valueOf(id) });
        db.close();

    }

    /**
     * No id is put, so SQLite assigns the next rowid because id is INTEGER PRIMARY KEY.
     */
    void insertItem(HyperlinkItem item) {

        try {
            //Obtenemos la base de datos en modo escritura
            SQLiteDatabase db = this.getWritableDatabase();

            //Objeto que es acepta valores estilo clave-valor y es donde guardaremos los valores para insertar
            ContentValues values = new ContentValues();

            //Tomamos los datos obtenidos por el usuario y lo almacenamos en el objeto con los valores
            values.put("enlace", item.getLink());
            // The image is a Base64 PNG string that can be large; an OutOfMemoryError while
            // building or inserting the row is caught and the item is not stored.
            values.put("imagen", item.getImage());
            values.put("package", item.getPackageName());
            values.put("name", item.getAppName());
            values.put("hora", item.getTimestampString());

            //Insertamos en la base de datos
            db.insert("elementos", null, values);
            db.close();
        } catch (OutOfMemoryError out) {
        }

    }

    public void clearAll() {

        SQLiteDatabase db = this.getWritableDatabase();

        db.delete("elementos", null, null);

        db.close();

    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        //Creamos la tabla de la base de datos
        db.execSQL("CREATE TABLE elementos(" +
                "id INTEGER PRIMARY KEY," +
                "enlace TEXT," +
                "imagen TEXT," +
                "package TEXT," +
                "name TEXT," +
                "hora TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Dropping the table on a version change deletes every saved item before onCreate rebuilds
        // it empty.
        db.execSQL("DROP TABLE IF EXISTS elementos");
        onCreate(db);
    }

}
