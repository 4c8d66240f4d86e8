/*
 * Binds DeviceEntity rows of a daily or weekly summary into list items. The list is held by
 * reference, and updateDeviceList can swap it and redraw every row. getItemCount always follows
 * the current list. A tap handler is attached only when a listener was passed to the constructor,
 * and it reports the tapped position together with that row's entity.
 */
package com.jalmelix.moskeet.adapters;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalmelix.moskeet.R;
import com.jalmelix.moskeet.database.DeviceEntity;
import com.jalmelix.moskeet.model.ItemClickListener;

import java.util.List;

/**
 * Summary rows: trap name, count with the report's colour, and the top species of a daily row or
 * the top genus of a weekly row. Taps go to the listener, when one is given.
 */
public class DeviceCountRecyclerAdapter extends RecyclerView.Adapter<DeviceCountRecyclerAdapter.MyViewHolder> {

    /**
     * Holds one row's four views, looked up once per inflated item so that rebinding skips the
     * lookups.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {

        TextView trapNameTxt, countTxt, topTxt;
        View colorView;

        MyViewHolder(View view) {
            super(view);
            trapNameTxt = view.findViewById(R.id.trap_name_txt);
            countTxt = view.findViewById(R.id.count_txt);
            topTxt = view.findViewById(R.id.top_txt);
            colorView = view.findViewById(R.id.color_view);
        }
    }

    /**
     * Must not be null, since getItemCount reads its size.
     */
    private List<DeviceEntity> deviceList;
    /**
     * Null when the one-argument constructor is used, so rows then get no tap handler.
     */
    private ItemClickListener itemClickListener;

    public DeviceCountRecyclerAdapter(List<DeviceEntity> deviceList) {
        this.deviceList = deviceList;
    }

    public DeviceCountRecyclerAdapter(List<DeviceEntity> deviceList, ItemClickListener itemClickListener) {
        this.deviceList = deviceList;
        this.itemClickListener = itemClickListener;
    }

    public void updateDeviceList(List<DeviceEntity> deviceList) {
        this.deviceList = deviceList;
        // Redraws every row, because which items changed is not worked out.
        notifyDataSetChanged();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.device_count_item, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        DeviceEntity device = deviceList.get(position);
        holder.trapNameTxt.setText(device.getTrapName());
        // total is a String, so setText shows it as text rather than reading it as a resource id.
        holder.countTxt.setText(device.getTotal());
        // The report's colour band is "#rrggbb"; a row without one is left uncoloured.
        String color = device.getColor();
        // For example, "#43A047" gives that opaque green. A null value, or one not starting with
        // "#", gives a transparent band.
        holder.colorView.setBackgroundColor(color != null && color.startsWith("#") ? Color.parseColor(color) : Color.TRANSPARENT);
        // isDaily 1 shows the top species. Any other value, the weekly 0 included, shows the top
        // genus.
        String top = device.getIsDaily() == 1 ? device.getHighestSpecies() : device.getHighestGenera();
        // A null or empty value shows the "na" string instead.
        holder.topTxt.setText(TextUtils.isEmpty(top) ? holder.itemView.getContext().getString(R.string.na) : top);
        // The listener is fixed for the adapter's life, so a recycled holder never keeps a handler
        // that a newer binding should have dropped.
        if (itemClickListener != null) {
            // The position is read at tap time, while the entity is the one captured at bind time.
            holder.itemView.setOnClickListener(v -> itemClickListener.onItemClick(v, holder.getAdapterPosition(), device));
        }
    }

    @Override
    public int getItemCount() {
        return deviceList.size();
    }
}
