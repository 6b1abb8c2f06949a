/*
 * Stores saved hairstyles, the photos of their steps, and a few integer settings in one SQLite
 * database. A style row and its step rows share the same style_id value, so adding, listing and
 * deleting a style each touch both tables through that column. Settings are addressed by row _id
 * rather than by name, which works because onCreate seeds them in a fixed order. Creating the
 * database also schedules the daily alarm through Functions, so the first call to
 * getWritableDatabase on a fresh install has that side effect.
 */
package com.evvotra.hairstylespro.functions;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.evvotra.hairstylespro.models.StyleModel;

import java.util.ArrayList;

public class DBhelper extends SQLiteOpenHelper {
/**
 * Built in the constructor; onCreate uses it to schedule the alarm and updateSetting uses it to
 * toast errors.
 */
Functions functions;
    // database name
    static final String DB_NAME = "ahairstyles.com.pro.DB";

    // database version
    static final int DB_VERSION = 1;

    // table structures


    public static final String STYLES_TABLE_NAME = "styles";
    /**
     * Row key shared by all three tables; settings rows are looked up by this value.
     */
    public static final String _ID = "_id";
    /**
     * The style's own id from StyleModel, separate from the row _id; it is the only link between a
     * style and its steps.
     */
    public static final String STYLE_ID = "style_id";
    public static final String STYLE_TITLE = "title";
    public static final String STYLE_PHOTO = "photo";

    public static final String STEPS_TABLE_NAME = "steps";
    public static final String STEP_PHOTO = "photo";

    public static final String SETTINGS_TABLE_NAME = "settings";
    public static final String SETTING = "setting";
    public static final String VALUE = "value";



    private static final String CREATE_STYLES_TABLE = "create table "
            + STYLES_TABLE_NAME + "(" + _ID
            + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + STYLE_ID + " INTEGER NOT NULL, "
            + STYLE_TITLE + " TEXT NOT NULL, "
            + STYLE_PHOTO + " TEXT NOT NULL);";

    private static final String CREATE_STEPS_TABLE = "create table "
            + STEPS_TABLE_NAME + "(" + _ID
            + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + STYLE_ID + " INTEGER NOT NULL, "
            + STEP_PHOTO + " INTEGER NOT NULL);";

    /**
     * Each setting is a name plus an integer value, read and written by row _id.
     */
    private static final String CREATE_SETTINGS_TABLE = "create table "
            + SETTINGS_TABLE_NAME + "(" + _ID
            + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + SETTING + " TEXT NOT NULL, "
            + VALUE + " INTEGER NOT NULL);";





    /**
     * onCreate runs later, on the first getWritableDatabase call, so functions is already set when
     * it needs it.
     */
    public DBhelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
        functions = new Functions(context);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_STYLES_TABLE);
        db.execSQL(CREATE_STEPS_TABLE);
        db.execSQL(CREATE_SETTINGS_TABLE);

        // The seeds go into a new AUTOINCREMENT table in this order, so they get _id 1 "alert", 2
        // "rate" and 3 "opened"; getSetting and updateSetting rely on these ids, and reordering
        // the inserts would shift them.
        ContentValues initialValues = new ContentValues();
        initialValues.put(SETTING, "alert");
        initialValues.put(VALUE, 1);
        db.insert(SETTINGS_TABLE_NAME, null, initialValues);
        // "alert" starts at 1, so the daily alarm is scheduled as soon as the database is created.
        functions.setAlarm();

        ContentValues initialValues2 = new ContentValues();
        initialValues2.put(SETTING, "rate");
        initialValues2.put(VALUE, 0);
        db.insert(SETTINGS_TABLE_NAME, null, initialValues2);

        ContentValues initialValues3 = new ContentValues();
        initialValues3.put(SETTING, "opened");
        initialValues3.put(VALUE, 0);
        db.insert(SETTINGS_TABLE_NAME, null, initialValues3);

    }


    /**
     * Every table is dropped, so saved styles and changed settings are lost; onCreate then reseeds
     * the defaults and schedules the alarm again.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + STYLES_TABLE_NAME);
        db.execSQL("DROP TABLE IF EXISTS " + STEPS_TABLE_NAME);
        db.execSQL("DROP TABLE IF EXISTS " + SETTINGS_TABLE_NAME);
        onCreate(db);
    }




 //----------------------------------------------------------------data----------------------------------------------------------------


    public Boolean addStyle(StyleModel style) {

        // Stays false if any step throws. insert reports a failed row by returning -1 rather than
        // throwing, so true only means no exception occurred.
        Boolean result = false;

        try {

            SQLiteDatabase db = this.getWritableDatabase();

            ContentValues values = new ContentValues();

            // Nothing here stops a second row with the same style_id; existsStyle can be called
            // first.
            values.put(STYLE_ID, style.getId());
            values.put(STYLE_TITLE, style.getTitle());
            values.put(STYLE_PHOTO, style.getPhoto());


            db.insert(STYLES_TABLE_NAME, null, values);

            db.close();

            result =  true;

        } catch (Throwable e) {
        }

        return result;

    }

    /**
     * Appends a new row without checking for an existing name; AUTOINCREMENT gives it the next
     * unused _id, which is 4 after the three seeds if nothing else was added.
     */
    public Boolean addSetting(String setting,Integer value
    ){
        Boolean result = false;
        try {
            SQLiteDatabase db = this.getWritableDatabase();

            ContentValues initialValues = new ContentValues();
            initialValues.put(SETTING, setting);
            initialValues.put(VALUE, value);

            db.insert(SETTINGS_TABLE_NAME, null, initialValues);

            db.close();

            result = true;
        }catch (Throwable e){

        }

        return  result;

    }

    /**
     * id is the row _id, not a setting name. An id that matches no row updates nothing but still
     * returns true.
     */
    public Boolean updateSetting(int id,int  value) {
        //open connection
        Boolean result = false;
        try {
            final SQLiteDatabase db = this.getWritableDatabase();
            ContentValues valores;
            valores = new ContentValues();
            valores.put(VALUE, value);

            String strFilter = _ID+ "=" + id;
            db.update(SETTINGS_TABLE_NAME, valores, strFilter, null);
            db.close();
            result = true;
        }catch (Throwable E){
            // Position 0 keeps the toast's default placement.
            functions.showMessage(E.getMessage(),0);
        }

        return result;
    }

    /**
     * Returns 0 when no row has that _id, so a missing row reads the same as a stored 0; for
     * example, getSetting(1) reads "alert".
     */
    public Integer getSetting(  int sid) {

        String query = "SELECT value FROM " + SETTINGS_TABLE_NAME+ " WHERE _id = "+sid;

        SQLiteDatabase db = this.getWritableDatabase();

        int result = 0;

        Cursor cursor = db.rawQuery(query, null);

        if (cursor.moveToFirst()) {
         result =   cursor.getInt(0);
        }
        cursor.close();
        return result;
    }



    /**
     * Inserts one row per list entry, each tagged with style_id; an empty list inserts nothing.
     */
    public void addSteps(int style_id,ArrayList<String> steps) {

        SQLiteDatabase db = this.getWritableDatabase();

        for (int i = 0; i < steps.size(); i++) {

            ContentValues values = new ContentValues();

            values.put(STYLE_ID, style_id);
            values.put(STEP_PHOTO, steps.get(i));
            db.insert(STEPS_TABLE_NAME, null, values);
        }

        db.close();
    }


    /**
     * Both deletes match on style_id, so every style row and step row carrying that id is removed,
     * including duplicates.
     */
    public Boolean deleteStyle(StyleModel style) {
        Boolean result = false;
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            db.delete(STYLES_TABLE_NAME, STYLE_ID+" = ?",
                    new String[] { String.valueOf(style.getId()) });

            db.delete(STEPS_TABLE_NAME, STYLE_ID+" = ?",
                    new String[] { String.valueOf(style.getId()) });

            db.close();
            result  = true;

        }catch (Throwable E){

        }
        return result;
    }

    /**
     * Returns an empty list when the style has no steps.
     */
    public ArrayList<String> getSteps(int style_id) {
        ArrayList<String> steps = new ArrayList<String>();

         String query = "SELECT  * FROM " + STEPS_TABLE_NAME+" WHERE "+STYLE_ID+" = "+style_id;

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(query, null);


        if (cursor.moveToFirst()) {

            do {

                // Index 2 is the photo column, following the CREATE_STEPS_TABLE order (_id,
                // style_id, photo).
                steps.add(cursor.getString(2));

            } while (cursor.moveToNext());
        }
        cursor.close();

        return steps;
    }

    public ArrayList<StyleModel> getAllStyles() {
        ArrayList<StyleModel> styles = new ArrayList<StyleModel>();

        String query = "SELECT  * FROM " + STYLES_TABLE_NAME;

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(query, null);


        // Indices 1 to 3 follow the CREATE_STYLES_TABLE order (style_id, title, photo); changing
        // that order means changing these reads.
        if (cursor.moveToFirst()) {

            do {
                StyleModel styleObject = new StyleModel();
                styleObject.setId(Integer.parseInt(cursor.getString(1)));
                styleObject.setTitle(cursor.getString(2));
                styleObject.setPhoto(cursor.getString(3));
                // Runs one extra query per style to attach its step photos.
                styleObject.setSteps(getSteps(Integer.parseInt(cursor.getString(1))));

                styles.add(styleObject);
            } while (cursor.moveToNext());
        }
        cursor.close();

        return styles;
    }


    /**
     * True when at least one styles row carries this style_id.
     */
    public Boolean existsStyle(int style_id) {
        boolean result = false;

        String query = "SELECT  * FROM " + STYLES_TABLE_NAME +" WHERE "+STYLE_ID+" = "+style_id;

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(query, null);

        if (cursor.getCount() > 0) {
            result =  true;
        }
        cursor.close();

        return result;
    }







}
