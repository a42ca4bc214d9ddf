/*
 * Feeds a RecyclerView with match rows, inflating match_item for each and handing MyViewHolder the
 * model and its position so it fills itself. addMatch and getMatches keep a list of ids in
 * preferences under numbered keys "str0", "str1" and so on, with the count under "strNum".
 */
package com.app.tipsryze.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.app.tipsryze.App;
import com.app.tipsryze.R;
import com.app.tipsryze.holders.MyViewHolder;
import com.app.tipsryze.models.MatchModel;

import java.util.ArrayList;

public class MatchesAdapter extends RecyclerView.Adapter<MyViewHolder> {
    private final Context context;
    private final ArrayList<MatchModel> MatchModels;
    private Activity activity;
    int numBought=0;
    ArrayList<Integer> mIDs;
    /**
     * The list is held by reference, so changes to it appear only after the caller notifies the
     * adapter.
     */
    public MatchesAdapter(Context context, ArrayList<MatchModel> MatchModels, Activity _activity) {
        this.context = context;
        this.MatchModels = MatchModels;
        activity=_activity;
    }



    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.match_item, parent, false);
        return new MyViewHolder(itemView, context, activity);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        holder.setData(MatchModels.get(position), position);

    }


    @Override
    public int getItemCount() {
        return MatchModels.size();
    }

    /**
     * Appends id at the next index: with strNum at 2 it writes str2, then sets strNum to 3. The id
     * is saved before the count, each with its own apply().
     */
    public void addMatch(int id){
        numBought= App.getPreferences().getInt("strNum", 0);
        App.getPreferences().edit().putInt("str"+numBought, id).apply();
        numBought++;
        App.getPreferences().edit().putInt("strNum", numBought).apply();

    }
    /**
     * Rebuilds mIDs in index order from str0 up to strNum minus one. A missing key reads as 0.
     */
    public void getMatches(){
        mIDs=new ArrayList<>();
        numBought= App.getPreferences().getInt("strNum", 0);

        for(int i=0;i<numBought;i++){
            mIDs.add(App.getPreferences().getInt("str"+i, 0));
        }

    }

}
