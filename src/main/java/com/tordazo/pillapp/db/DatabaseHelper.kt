/*
 * Keeps pills in one SQLite table, with an id, name, image name, status and time, all stored as
 * text. addPill, updatePillStatus, updatePillData and deletePill each open the writable database,
 * run one statement and close it. The three that change an existing row match it on the id column.
 * viewPill reads every row into ModelClass objects.
 */
package com.tordazo.pillapp.db

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteException
import android.database.sqlite.SQLiteOpenHelper
import android.util.Log

class DatabaseHelper(context: Context) :
    SQLiteOpenHelper(
        context,
        DATABASE_NAME,
        null,
        DATABASE_VERSION
    ) {

    /**
     * Raising DATABASE_VERSION makes onUpgrade run on existing installs, and that deletes every
     * stored pill.
     */
    companion object {
        // Database Version
        private val DATABASE_VERSION = 1

        // Database Name
        private val DATABASE_NAME = "PillData.db"

        // Pills table name
        val TABLE_NAME = "pill_data"

        // Pills table column names
        val COLUMN_ID = "id_name_time"
        val PILL_NAME = "pill_name"
        val PILL_IMAGE_NAME = "pill_image_name"
        val PILL_TIME = "pill_time"
        /**
         * The stored column name is this constant's value, so existing databases depend on it and
         * changing it breaks reads of old rows.
         */
        val PILL_TACK_STATUS = "pill_staus"

    }

    /**
     * Runs only when the database file is first created. No column is a key or unique, so two rows
     * can share one id.
     */
    override fun onCreate(db: SQLiteDatabase) {

        // Pills table create query
        val CREATE_PILL_TABLE = ("CREATE TABLE" + " " + TABLE_NAME + "("
                + COLUMN_ID + " TEXT," + PILL_NAME
                + " TEXT," + PILL_IMAGE_NAME
                + " TEXT," + PILL_TACK_STATUS
                + " TEXT," + PILL_TIME + " TEXT" + ")")
        db.execSQL(CREATE_PILL_TABLE)

    }

    /**
     * Drops and recreates the table instead of migrating it, so all pill data is lost.
     */
    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        // Drop older table if existed
        db.execSQL("DROP TABLE IF EXISTS $TABLE_NAME")

        // Create tables again
        onCreate(db)
    }


    /**
     * inserting a single pill
     */
    fun addPill(pill: ModelClass): Long {
        val db = this.writableDatabase

        val values = ContentValues()
        values.put(COLUMN_ID, pill.id)
        values.put(PILL_NAME, pill.pill_name)
        values.put(PILL_IMAGE_NAME, pill.pill_image_name)
        values.put(PILL_TACK_STATUS, pill.pill_status)
        values.put(PILL_TIME, pill.pill_time)

        // Inserting Row
        val rowId: Long = db.insert(TABLE_NAME, null, values)
        Log.w("addPill", "Add pill : "+ rowId)
        db.close()
        return rowId
    }

    fun viewPill(): List<ModelClass> {
        val pills = ArrayList<ModelClass>()
        val sql = "SELECT  * FROM $TABLE_NAME"
        val db = this.readableDatabase
        val cursor: Cursor
        try {
            cursor = db.rawQuery(sql, null)
        } catch (e: SQLiteException) {
            db.execSQL(sql)
            return ArrayList()
        }

        // moveToFirst is false on an empty table, so an empty list is returned.
        if (cursor.moveToFirst()) {
            do {

                // Columns are looked up by name, so their order in the table does not matter.
                val pill_id = cursor.getString(cursor.getColumnIndex(COLUMN_ID))
                Log.w("pill_id", pill_id)
                val pill_name = cursor.getString(cursor.getColumnIndex(PILL_NAME))
                val pill_image_name = cursor.getString(cursor.getColumnIndex(PILL_IMAGE_NAME))
                val pill_status = cursor.getString(cursor.getColumnIndex(PILL_TACK_STATUS))
                val pill_time = cursor.getString(cursor.getColumnIndex(PILL_TIME))
                // ModelClass takes status before image name, which differs from the order of the
                // reads above.
                pills.add(
                    ModelClass(
                        pill_id, pill_name, pill_status, pill_image_name, pill_time
                    )
                )
            } while (cursor.moveToNext())
        }
        cursor.close()
        return pills
    }


// Update pill Status

    fun updatePillStatus(pill: ModelClass): Int {
        val db: SQLiteDatabase = this.writableDatabase
        val values = ContentValues()
        Log.w("pillStatus", " pillStatus : "+ pill.pill_status)
        Log.w("pillStatus", " id : "+ pill.id)
        values.put(PILL_TACK_STATUS, pill.pill_status)
        // updating row
        val updated_rows: Int = db.update(
            TABLE_NAME, values, COLUMN_ID + " = ?",
            arrayOf(pill.id)
        )
        db.close()
        return updated_rows
    }

    // Update Pill Data

    fun updatePillData(pill: ModelClass): Int {
        val db: SQLiteDatabase = this.writableDatabase
        val values = ContentValues()
        values.put(PILL_NAME, pill.pill_name)
        values.put(PILL_TIME, pill.pill_time)
        values.put(PILL_IMAGE_NAME, pill.pill_image_name)

        // updating row
        val updated_rows: Int = db.update(
            TABLE_NAME, values, COLUMN_ID + " = ?",
            arrayOf(pill.id)
        )
        db.close()
        return updated_rows
    }

    /**
     * this is used for delete single pill
     */
    fun deletePill(pill: ModelClass): Int {

        val db = this.writableDatabase
        // Removes every row with this id and returns the count, 0 for an unknown id.
        val deleted_rows = db.delete(TABLE_NAME, COLUMN_ID + " = ?", arrayOf(pill.id))
        db.close()
        return deleted_rows
    }

}
