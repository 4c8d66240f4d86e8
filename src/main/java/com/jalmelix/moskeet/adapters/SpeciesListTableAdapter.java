/*
 * Fills a table of species counts, one row per SpeciesModel. The columns are date, optional time,
 * genus, species, male, female and total. The date comes from the part of dateTime before "T",
 * turned from yyyy-MM-dd into "MMM dd,yyyy". A shared-preferences flag shows or hides the time
 * column. The Context needed for that lookup is taken when the adapter is attached to its
 * RecyclerView.
 */
package com.jalmelix.moskeet.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalmelix.moskeet.R;
import com.jalmelix.moskeet.Util;
import com.jalmelix.moskeet.model.SpeciesModel;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class SpeciesListTableAdapter extends RecyclerView.Adapter<SpeciesListTableAdapter.MyViewHolder>
{


    /**
     * Null until onAttachedToRecyclerView runs. Binding reads it, which works because the
     * RecyclerView attaches the adapter before binding rows.
     */
    private Context context;
    /**
     * The context comes from the attached RecyclerView, not the constructor.
     */
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        context = recyclerView.getContext();
    }

    class MyViewHolder extends RecyclerView.ViewHolder
    {

        TextView item1, item2, item3, item4, item5, item6, item7;
        View item2_view;

        MyViewHolder(View view) {
            super(view);
            item1 = view.findViewById(R.id.item1);
            item2 = view.findViewById(R.id.item2);
            item3 = view.findViewById(R.id.item3);
            item4 = view.findViewById(R.id.item4);
            item5 = view.findViewById(R.id.item5);
            item6 = view.findViewById(R.id.item6);
            item7 = view.findViewById(R.id.item7);
            item2_view = view.findViewById(R.id.item2_view);
        }
    }


    private List<SpeciesModel> speciesModelList;


    public SpeciesListTableAdapter(List<SpeciesModel> speciesModelList, Context context, int count, int pos) {
        this.speciesModelList = speciesModelList;
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.device_data_table_list_layout, parent, false);
        return new MyViewHolder(itemView);
    }


    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        SpeciesModel speciesModel = speciesModelList.get(position);

        // Both formats use Locale.US, so month abbreviations are English whatever the device
        // locale.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat("MMM dd,yyyy", Locale.US);

        Date date = null;

        try {
            String model_date;
            String dateSimple=null;
            // With a null dateTime, dateSimple stays null and the date cell is given null text.
            if(speciesModel.getDateTime() != null && speciesModel.getDateTime().split("T")[0] != null) {
                model_date = speciesModel.getDateTime().split("T")[0];
                date = simpleDateFormat.parse(model_date);
                dateSimple = simpleDateFormat1.format(date);
            }
                holder.item1.setText(dateSimple);

                // The "isFromDateHourly" flag in shared preferences shows both the time cell and
                // its divider view. When the flag is off, both are gone.
                if(Util.getBooleanFromSP(context,"isFromDateHourly")) {
                    //show time
                    holder.item2_view.setVisibility(View.VISIBLE);
                    holder.item2.setVisibility(View.VISIBLE);
                }else
                {
                    holder.item2.setVisibility(View.GONE);
                    holder.item2_view.setVisibility(View.GONE);
                }
                // A non-null dateTime needs at least 8 characters after "T". The time is set even
                // while hidden.
                if (speciesModel.getDateTime() != null)
                    holder.item2.setText( speciesModel.getDateTime().split("T")[1].substring(0, 8));
        } catch (ParseException e) {
            // On a parse failure the trace is printed and the rest of the try block is skipped, so
            // the date, time and their visibility are not set for this row.
            e.printStackTrace();
        }

        holder.item3.setText(speciesModel.getGeneric());

        // A species name that is null, or the literal text "null" in any case, shows as "-".
        if(speciesModel.getSpeciesName() == null || speciesModel.getSpeciesName().equalsIgnoreCase("null")) {
            holder.item4.setText("-");
        }else
        {
            holder.item4.setText(speciesModel.getSpeciesName());
        }
        // Adding "" makes the counts Strings. setText with a bare int would be read as a string
        // resource id.
        holder.item5.setText(speciesModel.getMaleCount() + "");
        holder.item6.setText(speciesModel.getFemaleCount() + "");
        holder.item7.setText(speciesModel.getSpeciesTotal()+"");

    }

    @Override
    public int getItemCount() {
        // One table row per model, unlike SpeciesCountAdapter, which takes its count from the
        // constructor.
        return speciesModelList.size();
    }
}
