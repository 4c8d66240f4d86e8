/*
 * The one Room database for the devices table, built on the first getInstance call and shared
 * after that. Because the method is synchronized, concurrent first calls still create a single
 * instance. The application context keeps the database from holding an activity.
 */
package com.jalmelix.moskeet.database;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

@Database(entities = {DeviceEntity.class}, version = 1, exportSchema = false)
public abstract class MoskeetDatabase extends RoomDatabase {

    private static MoskeetDatabase instance;

    public abstract MoskeetDAO moskeetDAO();

    public static synchronized MoskeetDatabase getInstance(Context context) {
        if (instance == null) {
            instance = Room.databaseBuilder(context.getApplicationContext(), MoskeetDatabase.class, "moskeet_database").build();
        }
        return instance;
    }
}
