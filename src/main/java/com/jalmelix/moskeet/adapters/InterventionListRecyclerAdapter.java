/*
 * Shows the result list of one Intervention response. Each row reads the Result at its position,
 * and the row count comes from the same list. There is no update method, so new data needs a new
 * adapter. Edit starts AddInterventionActivity with "isFromUpdate" set to true and the row's
 * Result as the "result" extra.
 */
package com.jalmelix.moskeet.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalmelix.moskeet.R;
import com.jalmelix.moskeet.Util;
import com.jalmelix.moskeet.interventions.AddInterventionActivity;
import com.jalmelix.moskeet.model.intervention.Intervention;
import com.jalmelix.moskeet.model.intervention.Result;

/**
 * Intervention rows: trap, date, Day/Night, target, method, activity and remarks. The Edit button
 * opens the form filled from the row.
 */
public class InterventionListRecyclerAdapter extends RecyclerView.Adapter<InterventionListRecyclerAdapter.MyViewHolder> {

    class MyViewHolder extends RecyclerView.ViewHolder {

        TextView trapNameTxt, dateTxt, detailsTxt;
        View editBtn;

        MyViewHolder(View view) {
            super(view);
            trapNameTxt = view.findViewById(R.id.trap_name_txt);
            dateTxt = view.findViewById(R.id.date_txt);
            detailsTxt = view.findViewById(R.id.details_txt);
            editBtn = view.findViewById(R.id.edit_btn);
        }
    }

    private Intervention intervention;
    /**
     * startActivity is called on it with no new-task flag, so it should be an Activity context.
     */
    private Context context;

    public InterventionListRecyclerAdapter(Intervention intervention, Context context) {
        this.intervention = intervention;
        this.context = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.intervention_list_item, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // getResult must return a non-null list.
        Result result = intervention.getResult().get(position);
        holder.trapNameTxt.setText(result.getDeviceID().getName());
        // The date is "<date>T<time>", shown in local time as the edit form shows it.
        String[] date = result.getDate().split("T");
        holder.dateTxt.setText(Util.getCorrectTimeToDisplay2(date[0] + " " + date[1]) + " (" + result.getTime() + ")");
        // Null fields print as "null" through string concatenation.
        holder.detailsTxt.setText("Target: " + result.getTarget() + "\nMethod: " + result.getMethod()
                + "\nActivity: " + result.getActivity() + "\nRemarks: " + result.getRemarks());
        holder.editBtn.setOnClickListener(v -> {
            Intent intent = new Intent(context, AddInterventionActivity.class);
            intent.putExtra("isFromUpdate", true);
            // An object extra compiles only when Result is Serializable or Parcelable.
            intent.putExtra("result", result);
            context.startActivity(intent);
        });
    }

    @Override
    public int getItemCount() {
        return intervention.getResult().size();
    }
}
