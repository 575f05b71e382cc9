/*
 * Creates and versions the cloud_atlas.db SQLite database. onCreate builds all six tables for a
 * new database, and onUpgrade adds the v_track_binding_event table when moving to version 2. The
 * table and column names here have to match the ContentValues keys and getColumnIndex names used
 * by SqliteDataStore.
 */
package com.nd.cloudatlas.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.nd.cloudatlas.logging.CloudLog;

public class SqliteHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "cloud_atlas.db";
    /**
     * SQLiteOpenHelper compares this value with the stored version and calls onUpgrade when the
     * stored version is lower; onUpgrade acts only when the new version is 2.
     */
    private static final int DB_VERSION = 2;

    public SqliteHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        CloudLog.debug("SqliteHelper.onCreate, DB_VERSION = " + DB_VERSION);
        createSessionTable(db);
        createLoginTable(db);
        createEventTable(db);
        createErrorTable(db);
        createDeviceTable(db);
        // A new database is created directly at DB_VERSION, so the binding table has to be created
        // here as well; onUpgrade does not run for it.
        createTrackBindingTable(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        CloudLog.debug("SqliteHelper.onUpgrade, oldVersion = " + oldVersion + ", newVersion = " + newVersion);
        // A version 1 database moving to 2 gains only the binding table. The other tables and
        // their rows are left untouched.
        if (newVersion == 2) {
            createTrackBindingTable(db);
        }
    }


    private void createSessionTable(SQLiteDatabase db) {
        // _id is the first column in every table, which SqliteDataStore relies on when it reads
        // row ids with getLong(0). SqliteDataStore never writes the extra and state columns.
        db.execSQL("create table session_status(_id integer primary key autoincrement, session_id varchar(64), session_status integer, user_id varchar(64), app_ver varchar(64), is_register integer, time integer, time_format varchar(64), ip varchar(64), gps varchar(64), network_type varchar(64), battery integer, remain_ram varchar(64), extra text, state integer )");
    }

    private void createLoginTable(SQLiteDatabase db) {
        db.execSQL("create table login_his(_id integer primary key autoincrement, userId varchar(64), type integer, provider varchar(64), time integer, timeFormat varchar(64), session_id varchar(64), extra text, state integer )");
    }

    private void createEventTable(SQLiteDatabase db) {
        db.execSQL("create table event(_id integer primary key autoincrement, id varchar(64), userId varchar(64), app_ver varchar(64), time integer, timeFormat varchar(64), value text, extra text, state integer )");
    }

    private void createErrorTable(SQLiteDatabase db) {
        db.execSQL("create table error(_id integer primary key autoincrement, type integer, app_ver varchar(64), time integer, timeFormat varchar(64), msg text, value text, extra text, state integer )");
    }

    private void createDeviceTable(SQLiteDatabase db) {
        db.execSQL("create table device(_id integer primary key autoincrement, brand varchar(64), model varchar(64), capacity varchar(64), carrier varchar(64), channelId varchar(64), cpu varchar(64), cpuCoreNumber integer, cpuFrequency integer, curBattery integer , lang varchar(64), manufacturer varchar(64), network varchar(64), ram varchar(64), remainRam varchar(64), screenWidth integer , screenHeight integer , validSince integer, validSinceFormat varchar(64), systemVersion varchar(64), extra text, state integer )");
    }

    private void createTrackBindingTable(SQLiteDatabase db) {
        // "if not exists" lets this statement run from both onCreate and onUpgrade without failing
        // when the table already exists.
        db.execSQL("create table if not exists v_track_binding_event(_id integer primary key autoincrement, activity_name varchar(64), event_name varchar(64), event_code varchar(64), event_type varchar(64), path text, extra text, state integer )");
    }
}
