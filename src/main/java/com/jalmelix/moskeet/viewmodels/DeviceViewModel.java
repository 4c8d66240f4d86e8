/*
 * Gives screens the stored device reports and the bulk insert and delete-all calls. Each call
 * passes straight to a DeviceRepository built once from the application. As an AndroidViewModel it
 * is kept across configuration changes.
 */
package com.jalmelix.moskeet.viewmodels;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import com.jalmelix.moskeet.database.DeviceEntity;
import com.jalmelix.moskeet.repository.DeviceRepository;

import io.reactivex.Completable;

import java.util.List;

public class DeviceViewModel extends AndroidViewModel {

    private DeviceRepository deviceRepository;

    public DeviceViewModel(@NonNull Application application) {
        super(application);
        deviceRepository = new DeviceRepository(application);
    }

    public LiveData<List<DeviceEntity>> getDailyReport() {
        return deviceRepository.getDailyReport();
    }

    public LiveData<List<DeviceEntity>> getWeeklyReport() {
        return deviceRepository.getWeeklyReport();
    }

    /**
     * The caller subscribes to the returned Completable to learn when the write finished or
     * failed.
     */
    public Completable insertDevices(List<DeviceEntity> deviceEntityList) {
        return deviceRepository.insertDevices(deviceEntityList);
    }

    public Completable deleteDevices() {
        return deviceRepository.deleteAllDevices();
    }
}
