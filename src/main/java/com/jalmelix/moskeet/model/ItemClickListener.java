/*
 * Callback contract that receives a clicked View, an int, and a DeviceEntity.
 */
package com.jalmelix.moskeet.model;

import android.view.View;

import com.jalmelix.moskeet.database.DeviceEntity;

public interface ItemClickListener {
    void onItemClick(View v, int pos,DeviceEntity deviceEntity);
}
