/*
 * Lists traps with "Avg: " followed by their total, and serves two flows that are chosen at each
 * tap by the boolean preference "isFromIntervention". In the picking flow, the host activity
 * returns the trap's id, name and company with result code 100 and closes. Otherwise, the trap's
 * date graph opens with its id and name. The value stored at tap time decides the flow.
 */
package com.jalmelix.moskeet.adapters;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalmelix.moskeet.R;
import com.jalmelix.moskeet.Util;
import com.jalmelix.moskeet.database.DeviceEntity;
import com.jalmelix.moskeet.devicedata.dategraph.DeviceDateGraphActivity;

import java.util.List;

/**
 * Trap rows with their average count. A tap returns the trap to the intervention form when the
 * "isFromIntervention" preference is set, and otherwise opens the trap's date-wise graph.
 */
public class DeviceListAdapter extends RecyclerView.Adapter<DeviceListAdapter.MyViewHolder> {

    class MyViewHolder extends RecyclerView.ViewHolder {

        TextView trapNameTxt, avgCountTxt;

        MyViewHolder(View view) {
            super(view);
            trapNameTxt = view.findViewById(R.id.trap_name_txt);
            avgCountTxt = view.findViewById(R.id.avg_count_txt);
        }
    }

    private List<DeviceEntity> deviceList;

    public DeviceListAdapter(List<DeviceEntity> deviceList) {
        this.deviceList = deviceList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.device_list_item, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        DeviceEntity device = deviceList.get(position);
        holder.trapNameTxt.setText(device.getTrapName());
        holder.avgCountTxt.setText("Avg: " + device.getTotal());
        holder.itemView.setOnClickListener(v -> {
            // The cast assumes the list sits in an Activity, which setResult, finish and
            // startActivity need. Any other context would fail the cast.
            Activity activity = (Activity) v.getContext();
            // An unset key reads as false, so the graph is the default.
            if (Util.getBooleanFromSP(activity, "isFromIntervention")) {
                Intent returnIntent = new Intent();
                returnIntent.putExtra("_id", device.get_id());
                returnIntent.putExtra("trapName", device.getTrapName());
                returnIntent.putExtra("companyID", device.getCompanyID());
                // The calling screen must match result code 100 and read the extras "_id",
                // "trapName" and "companyID".
                activity.setResult(100, returnIntent);
                activity.finish();
            } else {
                // The graph receives only the id and name; companyID is not passed here.
                Intent intent = new Intent(activity, DeviceDateGraphActivity.class);
                intent.putExtra("_id", device.get_id());
                intent.putExtra("trapName", device.getTrapName());
                activity.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return deviceList.size();
    }
}
