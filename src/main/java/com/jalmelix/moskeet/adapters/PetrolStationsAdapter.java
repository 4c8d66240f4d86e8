/*
 * Binds a list of DeviceData items into rows of the devices_listitem layout, one row per item.
 * Each row shows the name, IMEI, status and IR sensor status text, plus a green or red circle icon
 * picked from the status. getView reuses recycled row views through a tag-stored ViewHolder, so
 * the child views are looked up only once per inflated row.
 */
package com.jalmelix.moskeet.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalmelix.moskeet.R;
import com.jalmelix.moskeet.model.data.DeviceData;

import java.util.List;

public class PetrolStationsAdapter extends ArrayAdapter<DeviceData> {

    /**
     * Kept from the constructor and used only to load the status drawables.
     */
    private Context context;

    public PetrolStationsAdapter(Context context, int resourceId, List<DeviceData> items) {
        super(context, resourceId, items);
        this.context = context;
    }


    /*view holder class*/
    static class ViewHolder {

        private TextView tv1;
        private TextView tv2;
        private TextView txtStatus;
        private ImageView imgStatus;
        private TextView txtSensorStatus;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // getItem can return null, so each text below falls back to an empty string.
        DeviceData rowItem = getItem(position);


        ViewHolder holder;
        LayoutInflater mInflater=LayoutInflater.from(getContext());
        // A null convertView means a new row: inflate it, cache its child views in a holder and
        // tag the row with it. Otherwise the holder comes back from the tag of the recycled row.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.devices_listitem, parent, false);
            holder.tv1 = convertView.findViewById(R.id.tv1);
            holder.tv2 = convertView.findViewById(R.id.tv2);
            holder.txtStatus = convertView.findViewById(R.id.txtStatus);
            holder.imgStatus = convertView.findViewById(R.id.imgStatus);
            holder.txtSensorStatus = convertView.findViewById(R.id.txtSensorStatusValue);
            convertView.setTag(holder);
        } else
            holder = (ViewHolder) convertView.getTag();

        holder.tv1.setText(rowItem != null ? rowItem.getName() : "");
        holder.tv2.setText(rowItem != null ? rowItem.getImei() : "");
        holder.txtStatus.setText(rowItem != null ? rowItem.getStatus() : "");
        holder.txtSensorStatus.setText(rowItem != null ? rowItem.getIrSensorStatus() : "");

        if(rowItem != null) {
            // getStatus must not be null here. The match ignores case, so "ACTIVE" also shows the
            // green circle, and any other value shows red.
            if (rowItem.getStatus().equalsIgnoreCase("Active")) {
                holder.imgStatus.setImageDrawable(context.getResources().getDrawable(R.drawable.green_circle_16));
            } else {
                holder.imgStatus.setImageDrawable(context.getResources().getDrawable(R.drawable.red_circle_16));
            }
        }
        
        return convertView;
    }

}
