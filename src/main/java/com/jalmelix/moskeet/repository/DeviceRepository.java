/*
 * Wraps the DAO of the database returned by MoskeetDatabase.getInstance, so callers read devices,
 * device counts and daily or weekly reports as LiveData, and run inserts and bulk deletes as
 * RxJava Completables.
 */
package com.jalmelix.moskeet.repository;

import android.app.Application;

import androidx.lifecycle.LiveData;

import com.jalmelix.moskeet.database.DeviceEntity;
import com.jalmelix.moskeet.database.MoskeetDAO;
import com.jalmelix.moskeet.database.MoskeetDatabase;

import io.reactivex.Completable;

import java.util.List;

public class DeviceRepository {

    private MoskeetDAO moskeetDAO;

    public DeviceRepository(Application application) {
        // The database is looked up once per repository and only its DAO is kept; every method
        // below delegates to that DAO unchanged.
        MoskeetDatabase moskeetDatabase = MoskeetDatabase.getInstance(application);
        moskeetDAO = moskeetDatabase.moskeetDAO();
    }

    public LiveData<List<DeviceEntity>> getDeviceList() {
        return moskeetDAO.getAllDevices();
    }

    /**
     * The Completable is passed through as is, so subscribing to it and choosing a scheduler are
     * left to the caller.
     */
    public Completable insertDevices(List<DeviceEntity> deviceEntityList) {
        return moskeetDAO.insertAllDevices(deviceEntityList);
    }

    public Completable deleteAllDevices() {
        return moskeetDAO.deleteAllDevices();
    }

    public LiveData<Integer> getDailyDevicesCount() {
        return moskeetDAO.getDailyCount();
    }

    public LiveData<Integer> getWeeklyDevicesCount() {
        return moskeetDAO.getWeeklyCount();
    }

    public LiveData<List<DeviceEntity>> getDailyReport() {
        return moskeetDAO.getDailyReport();
    }

    public LiveData<List<DeviceEntity>> getWeeklyReport() {
        return moskeetDAO.getWeeklyReport();
    }
}
