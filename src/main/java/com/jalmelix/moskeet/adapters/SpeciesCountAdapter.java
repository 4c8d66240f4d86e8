/*
 * Shows one card per species, with the species name on a background coloured from the model and a
 * three-line block of total, male and female counts. The number of cards comes from the count
 * passed to the constructor, not from the list size.
 */
package com.jalmelix.moskeet.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalmelix.moskeet.R;
import com.jalmelix.moskeet.model.SpeciesModel;

import java.util.List;

public class SpeciesCountAdapter extends RecyclerView.Adapter<SpeciesCountAdapter.MyViewHolder>
{


    public class MyViewHolder extends RecyclerView.ViewHolder {

        public TextView label_tv;
        public TextView value_tv;

        MyViewHolder(View view) {
            super(view);

            label_tv = view.findViewById(R.id.label_tv);
            value_tv = view.findViewById(R.id.value_tv);

        }
    }

    private Context context;
    private List<SpeciesModel> speciesModelList;
    /**
     * Returned as the item count, so it must not exceed speciesModelList.size(), or get(position)
     * throws.
     */
    private int count;
    private int pos;


    public SpeciesCountAdapter(List<SpeciesModel> speciesModelList, Context context, int count, int pos) {
        this.context = context;
        this.speciesModelList = speciesModelList;
        this.count = count;
        this.pos = pos;
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.mylayout, parent, false);
        return new MyViewHolder(itemView);
    }


    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        SpeciesModel speciesModel = speciesModelList.get(position);

        // getColor is applied directly as a colour int.
        holder.label_tv.setBackgroundColor(speciesModel.getColor());
        holder.label_tv.setText(speciesModel.getSpeciesName());

        int total = speciesModel.getSpeciesTotal();
        StringBuilder stringBuilder = new StringBuilder();

        // For a species with 5 male and 7 female and a total of 12, the value text reads
        // "Total:12", "Male:5", "Female:7" on three lines.
        stringBuilder.append("Total:" + total);
        stringBuilder.append("\n");
        stringBuilder.append("Male:" + speciesModel.getMaleCount());
        stringBuilder.append("\n");
        stringBuilder.append("Female:" + speciesModel.getFemaleCount());

        holder.value_tv.setText(stringBuilder);

        pos++;
    }

    @Override
    public int getItemCount() {
        return count;
    }
}
