/*
 * Shows recommendation records in a RecyclerView, where each row is a parent line with an
 * expandable block of child TextViews. Each holder builds its child views up front, one for each
 * entry in the longest consolidated-suggestion list across the whole adapter list. Binding then
 * fills the parent line, shows or hides child views to fit the row, and writes every suggestion as
 * one HTML block into the first child. Clicking the parent line toggles the block and swaps the
 * "View More"/"View Less" label and arrow.
 */
package com.jalmelix.moskeet.adapters;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalmelix.moskeet.R;
import com.jalmelix.moskeet.Util;
import com.jalmelix.moskeet.model.recommendations.RecommendationModel;

import java.util.List;

public class RecyclerDataAdapter extends RecyclerView.Adapter<RecyclerDataAdapter.MyViewHolder>
{

    /**
     * Inner (non-static) class, so its constructor reads the adapter's recommendationModel list.
     * That list must already hold the data when holders are created.
     */
    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView snoTxt, dateTxt, countTxt, highestGeneraTxt, viewMoreTxt;
        private Context context;
        private LinearLayout linearLayout_parentItem;
        private LinearLayout linearLayout_childItems;


        MyViewHolder(View view) {
            super(view);
            context = itemView.getContext();
            linearLayout_parentItem = view.findViewById(R.id.parent_item);
            snoTxt = view.findViewById(R.id.parent_item1);
            dateTxt = view.findViewById(R.id.parent_item2);
            countTxt = view.findViewById(R.id.parent_item3);
            highestGeneraTxt = view.findViewById(R.id.parent_item4);
            viewMoreTxt = view.findViewById(R.id.view_more_txt);
            linearLayout_childItems = view.findViewById(R.id.ll_child_items);

            //Children items layout starts collapsed
            linearLayout_childItems.setVisibility(View.GONE);

            // Scans every record for its consolidated-suggestion count. With counts 2, 5 and 3,
            // each holder gets 5 child TextViews, fixed for the life of that holder.
            int intMaxNoOfChild = 0;
            for (int index = 0; index < recommendationModel.size(); index++) {
                int intMaxSizeTemp = recommendationModel.get(index).getConsolidateSuggestions().size();
                if (intMaxSizeTemp > intMaxNoOfChild) intMaxNoOfChild = intMaxSizeTemp;
            }

            for (int indexView = 0; indexView < intMaxNoOfChild; indexView++) {
                TextView textView = new TextView(context);
                // Child ids are the plain indices 0, 1, 2 and so on. onClick acts only on the
                // parent_item id.
                textView.setId(indexView);
                textView.setPadding(10, 10, 0, 5);
                textView.setGravity(Gravity.START);
                textView.setTextColor(Color.BLACK);

                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

                // Children get the same listener as the parent line, but onClick ignores any id
                // other than parent_item.
                textView.setOnClickListener(this);

                linearLayout_childItems.addView(textView, layoutParams);
            }

            linearLayout_parentItem.setOnClickListener(this);


        }

        @Override
        public void onClick(View v) {
            // Reads the current visibility to choose the direction, so each click flips between
            // collapsed and expanded.
            if (v.getId() == R.id.parent_item) {
                if (linearLayout_childItems.getVisibility() == View.VISIBLE) {
                    viewMoreTxt.setText("View More");
                    viewMoreTxt.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.arrow_down, 0, 0);
                    linearLayout_childItems.setVisibility(View.GONE);
                } else {

                    viewMoreTxt.setText("View Less");
                    viewMoreTxt.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.arrow_up, 0, 0);
                    linearLayout_childItems.setVisibility(View.VISIBLE);
                }
            }
        }
    }          //class MyViewHolder ends here

    /**
     * The list passed to the constructor is kept as-is. Both holder construction and binding read
     * from it.
     */
    private List<RecommendationModel> recommendationModel;

    public RecyclerDataAdapter(List<RecommendationModel> recommendationModel) {
        this.recommendationModel = recommendationModel;
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_parent_child_listing, parent, false);
        return new MyViewHolder(itemView);
    }


    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        RecommendationModel recommendationDtls = recommendationModel.get(position);

        // The serial number shown is 1-based: position 0 shows "1".
        holder.snoTxt.setText(String.valueOf(position+1));
        // createdOn must contain "T" and at least 8 characters after it. The time part's first 8
        // characters (HH:mm:ss) are appended to the date part.
        holder.dateTxt.setText(Util.getDateMMMDD_YYYY_HH_MM(recommendationDtls.getCreatedOn().split("T")[0] + " " + recommendationDtls.getCreatedOn().split("T")[1].substring(0, 8)));
        // count is a String shown as-is. It is also parsed below to pick the colour dot.
        holder.countTxt.setText(recommendationDtls.getCount());
        // suggestions must hold at least one entry. The first one's genera fills the "highest"
        // column.
        holder.highestGeneraTxt.setText(recommendationDtls.getSuggestions().get(0).getGenera());
        // count must parse as an int. The bands are below 25, 25-49, 50-74, 75-99 and 100 or more.
        if (Integer.parseInt(recommendationDtls.getCount()) < 25)
            holder.countTxt.setCompoundDrawablesWithIntrinsicBounds(R.drawable.light_green_color_12, 0, 0, 0);
        else if (Integer.parseInt(recommendationDtls.getCount()) >=25 && Integer.parseInt(recommendationDtls.getCount()) <50)
            holder.countTxt.setCompoundDrawablesWithIntrinsicBounds(R.drawable.green_12, 0, 0, 0);
        else if (Integer.parseInt(recommendationDtls.getCount()) >= 50 && Integer.parseInt(recommendationDtls.getCount()) <75)
            holder.countTxt.setCompoundDrawablesWithIntrinsicBounds(R.drawable.green_12, 0, 0, 0);
        else if (Integer.parseInt(recommendationDtls.getCount()) >= 75 && Integer.parseInt(recommendationDtls.getCount()) <100)
            holder.countTxt.setCompoundDrawablesWithIntrinsicBounds(R.drawable.orange_color_12, 0, 0, 0);
        else if (Integer.parseInt(recommendationDtls.getCount()) >= 100)
            holder.countTxt.setCompoundDrawablesWithIntrinsicBounds(R.drawable.red_12, 0, 0, 0);


        //if the consolidateSuggestions list is smaller than the number of child TextViews, the extra TextViews are hidden
        int intMaxTextViews = holder.linearLayout_childItems.getChildCount();
        // Holders are recycled, so every child is made visible again before hiding the extras for
        // this row.
        for(int i=0; i<intMaxTextViews; i++)
        {
            TextView textView = (TextView) holder.linearLayout_childItems.getChildAt(i);
            textView.setVisibility(View.VISIBLE);
        }

        // Example: a holder with 5 children binding a row with 2 suggestions hides children 2, 3
        // and 4.
        int intConsolidateSuggestionSize = recommendationDtls.getConsolidateSuggestions().size();
        if(intConsolidateSuggestionSize < intMaxTextViews) {
            for (int i = intConsolidateSuggestionSize; i < intMaxTextViews; i++) {
                TextView textView = (TextView) holder.linearLayout_childItems.getChildAt(i);
                textView.setVisibility(View.GONE);
            }
        }

        // All suggestions go as one HTML block into the first child, which the loop above leaves
        // visible whenever the row has a suggestion.
        TextView textView = (TextView) holder.linearLayout_childItems.getChildAt(0);

        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(
                "<h3><font color='#ffa500'>Recommendations:</font></h3>"
                );

        // Each suggestion gets an orange square bullet, a tab and a line break. A suggestion that
        // starts with "Night" gets extra markup and a break before it.
        for (int index1 = 0; index1 < recommendationModel.get(position).getConsolidateSuggestions().size(); index1++) {
            String text=recommendationModel.get(position).getConsolidateSuggestions().get(index1);
            if(text.startsWith("Night")){
                stringBuilder.append("<font style='border:2px solid red'></hr>");
                stringBuilder.append("<br/>");
            }
            stringBuilder.append("<font color='#ffa500'>\u25a0 </font>");
            stringBuilder.append("\t");
            stringBuilder.append(text);
            stringBuilder.append("<br/>");
        }

        // Html.fromHtml turns the markup into styled text, so the heading and bullets appear
        // coloured.
        textView.setText(Html.fromHtml(stringBuilder.toString()), TextView.BufferType.SPANNABLE);

    }

    @Override
    public int getItemCount() {
        // One row per record in the list.
        return recommendationModel.size();
    }
}
