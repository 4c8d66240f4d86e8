/*
 * ArrayAdapter in which both the closed view and the drop-down view show the trap name of the
 * DeviceModel at that position, replacing the text the base class writes. Each override lets the
 * base class inflate or recycle the view, then overwrites its text through setName.
 */
package com.jalmelix.moskeet.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.jalmelix.moskeet.model.data.DeviceModel;

import java.util.List;

/**
 * Trap spinner: each entry shows its trap name, the placeholder entry included.
 */
public class DeviceSpinnerListAdapter extends ArrayAdapter<DeviceModel> {

    public DeviceSpinnerListAdapter(Context context, int resource, List<DeviceModel> items) {
        super(context, resource, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return setName(super.getView(position, convertView, parent), position);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return setName(super.getDropDownView(position, convertView, parent), position);
    }

    private View setName(View view, int position) {
        ((TextView) view).setText(getItem(position).getDeviceData().getName());
        return view;
    }
}
