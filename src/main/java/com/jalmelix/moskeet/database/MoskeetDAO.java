/*
 * Room generates the abstract queries. The public wrappers fix isDaily to 1 or 0, so callers
 * cannot pass other values. The LiveData queries emit again whenever the devices table changes.
 * The Completable wrappers put off each write until it is subscribed.
 */
package com.jalmelix.moskeet.database;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import io.reactivex.Completable;

import java.util.List;

/**
 * The Room methods do the work; the Completable ones wrap the writes for the callers' schedulers.
 */
@Dao
public abstract class MoskeetDAO {

    private static final int DAILY = 1;
    private static final int WEEKLY = 0;

    @Query("SELECT * FROM devices")
    public abstract LiveData<List<DeviceEntity>> getAllDevices();

    @Query("SELECT * FROM devices WHERE isDaily = :isDaily")
    abstract LiveData<List<DeviceEntity>> getReport(int isDaily);

    @Query("SELECT COUNT(*) FROM devices WHERE isDaily = :isDaily")
    abstract LiveData<Integer> getCount(int isDaily);

    /**
     * A row whose _id already exists overwrites the stored one.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract void insertAll(List<DeviceEntity> devices);

    @Query("DELETE FROM devices")
    abstract void deleteAll();

    public LiveData<List<DeviceEntity>> getDailyReport() {
        return getReport(DAILY);
    }

    public LiveData<List<DeviceEntity>> getWeeklyReport() {
        return getReport(WEEKLY);
    }

    public LiveData<Integer> getDailyCount() {
        return getCount(DAILY);
    }

    public LiveData<Integer> getWeeklyCount() {
        return getCount(WEEKLY);
    }

    public Completable insertAllDevices(List<DeviceEntity> devices) {
        // Nothing runs until subscription. Room rejects writes on the main thread by default, so
        // subscribe on a background scheduler.
        return Completable.fromAction(() -> insertAll(devices));
    }

    public Completable deleteAllDevices() {
        return Completable.fromAction(this::deleteAll);
    }
}
