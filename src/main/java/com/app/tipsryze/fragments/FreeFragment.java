/*
 * Shows one category of matches, chosen by an int type, in a RecyclerView with a notice banner
 * above it. newInstance stores the type in the arguments and onCreate reads it back. onViewCreated
 * then fills the banner from App preferences and either fetches matches from the server or shows a
 * single placeholder row when the matching "subNleft" count is not positive. getMatchesByType
 * posts the type, parses the reply with Gson and, on the UI thread, hands the matches to
 * MatchesAdapter. The network callbacks write to the same view fields that onViewCreated looks up,
 * so those fields must be set before a request is sent.
 */
package com.app.tipsryze.fragments;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.tipsryze.App;
import com.app.tipsryze.R;
import com.app.tipsryze.adapters.MatchesAdapter;
import com.app.tipsryze.models.BaseResponse;
import com.app.tipsryze.models.MatchModel;
import com.app.tipsryze.utils.Constants;
import com.app.tipsryze.utils.HttpClient;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The host activity must implement OnFragmentInteractionListener, otherwise onAttach throws.
 */
public class FreeFragment extends Fragment {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * This is the only argument key read or written; newInstance writes it and onCreate reads it.
     */
    private static final String TYPE_KEY = "type";

    /**
     * Selects both the notice text and the fetch path. If no arguments were set it stays 0, no
     * switch case matches, and the loading layout stays visible with nothing loaded.
     */
    private int type;
    private RecyclerView matchList;
    private RecyclerView.LayoutManager layoutManager;
    private LinearLayout ln_loading, ln_notice;
    private TextView notice;
    private OnFragmentInteractionListener mListener;

    public FreeFragment() {
    }

    /**
     * The type goes into the arguments Bundle rather than a field because the framework restores
     * arguments when it recreates the fragment. A constructor-set field would be lost at that
     * point.
     */
    public static FreeFragment newInstance(int type) {
        FreeFragment fragment = new FreeFragment();
        Bundle args = new Bundle();
        args.putInt(TYPE_KEY,type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This check guards against a fragment built with the plain constructor instead of
        // newInstance.
        if (getArguments() != null) {
            type = getArguments().getInt(TYPE_KEY);
        }
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The lookups go through getView(), which is the same view passed in because onCreateView
        // has already returned it.
        ln_notice = getView().findViewById(R.id.ln_notice);
        notice = getView().findViewById(R.id.tv_notice);
        notice.setSelected(true);

        ln_loading = getView().findViewById(R.id.ln_loading);
        // Loading is shown first; every path below either hides it or leaves it for the network
        // callback to hide.
        ln_loading.setVisibility(View.VISIBLE);
        //Notice
        switch (type){
            // For free, paid and past (10, 15, 16) the notice depends only on a non-empty
            // preference string. For 11–13 the matching sub count must also be above zero.
            // Example: type 12 with "draw_notice" set but "sub2left" equal to 0 hides the banner.
            // Type 14 has no case here, so its banner is never hidden or set.
            case 10:
                if(!App.getPreferences().getString("free_notice","").equals("")) {
                    notice.setText(App.getPreferences().getString("free_notice", ""));
                }
                else
                {
                    ln_notice.setVisibility(View.GONE);
                }
                break;
            case 11:
                if(!App.getPreferences().getString("vip_notice","").equals("") && App.getPreferences().getInt("sub1left",0)>0)
                {
                    notice.setText(App.getPreferences().getString("vip_notice",""));
                }
                else
                {
                    ln_notice.setVisibility(View.GONE);
                }
                break;
            case 12:
                if(!App.getPreferences().getString("draw_notice","").equals("") && App.getPreferences().getInt("sub2left",0)>0)
                {
                    notice.setText(App.getPreferences().getString("draw_notice",""));
                }
                else
                {
                    ln_notice.setVisibility(View.GONE);
                }
                break;
            case 13:
                if(!App.getPreferences().getString("under_notice","").equals("") && App.getPreferences().getInt("sub3left",0)>0)
                {
                    notice.setText(App.getPreferences().getString("under_notice",""));
                }
                else
                {
                    ln_notice.setVisibility(View.GONE);
                }
                break;
            case 15:
                if(!App.getPreferences().getString("paid_notice","").equals("")) {
                    notice.setText(App.getPreferences().getString("paid_notice", ""));
                }
                else
                {
                    ln_notice.setVisibility(View.GONE);
                }
                break;
            case 16:
                if(!App.getPreferences().getString("past_notice","").equals("")) {
                    notice.setText(App.getPreferences().getString("past_notice", ""));
                }
                else
                {
                    ln_notice.setVisibility(View.GONE);
                }
                break;
        }

        // On the first call matchList is null. A recreated view holds a different RecyclerView
        // instance, so the list is set up again for each new view, while the notice block above
        // runs on every call.
        if(matchList == null || matchList != getView().findViewById(R.id.match_list)){
            matchList = getView().findViewById(R.id.match_list);
            // Fixed size tells the RecyclerView that adapter changes will not resize it.
            matchList.setHasFixedSize(true);

            ln_loading.setVisibility(View.VISIBLE);
            matchList.setVisibility(View.GONE);

            layoutManager = new LinearLayoutManager(getContext());
            matchList.setLayoutManager(layoutManager);

            switch (type){
                case 10://free
                case 15://paid
                case 16://past
                    // These types are fetched without any subscription check.
                    getMatchesByType(type);
                    break;
                case 11://vip
                    // A positive "sub1left" allows the fetch. Otherwise the list gets one
                    // MatchModel built with id 1, empty strings, the current type and "-"
                    // placeholders, so MatchesAdapter still has a row to draw. Cases 12–14 repeat
                    // this pattern with sub2left–sub4left.
                    if(App.getPreferences().getInt("sub1left",0)>0)
                    {
                        getMatchesByType(type);
                    }
                    else
                    {
                        ArrayList<MatchModel> list = new ArrayList<>();
                        list.add(new MatchModel(1,"","","","","",0,type,0,0,0,"-","-"));
                        // getActivity() is passed along with the context, so the adapter gets the
                        // hosting activity too.
                        MatchesAdapter adapter = new MatchesAdapter(getContext(), list,getActivity());
                        matchList.setAdapter(adapter);
                        matchList.setVisibility(View.VISIBLE);
                        ln_loading.setVisibility(View.GONE);
                    }
                    break;
                case 12://draw
                    if(App.getPreferences().getInt("sub2left",0)>0)
                    {
                        getMatchesByType(type);
                    }
                    else
                    {
                        ArrayList<MatchModel> list = new ArrayList<>();
                        list.add(new MatchModel(1,"","","","","",0,type,0,0,0,"-","-"));
                        MatchesAdapter adapter = new MatchesAdapter(getContext(), list,getActivity());
                        matchList.setAdapter(adapter);
                        matchList.setVisibility(View.VISIBLE);
                        ln_loading.setVisibility(View.GONE);
                    }
                    break;
                case 13://under
                    if(App.getPreferences().getInt("sub3left",0)>0)
                    {
                        getMatchesByType(type);
                    }
                    else
                    {
                        ArrayList<MatchModel> list = new ArrayList<>();
                        list.add(new MatchModel(1,"","","","","",0,type,0,0,0,"-","-"));
                        MatchesAdapter adapter = new MatchesAdapter(getContext(), list,getActivity());
                        matchList.setAdapter(adapter);
                        matchList.setVisibility(View.VISIBLE);
                        ln_loading.setVisibility(View.GONE);
                    }
                    break;
                case 14:
                    if(App.getPreferences().getInt("sub4left",0)>0)
                    {
                        getMatchesByType(type);
                    }
                    else
                    {
                        matchList.setVisibility(View.VISIBLE);
                        ln_loading.setVisibility(View.GONE);
                        ArrayList<MatchModel> list = new ArrayList<>();
                        list.add(new MatchModel(1,"","","","","",0,type,0,0,0,"-","-"));
                        MatchesAdapter adapter = new MatchesAdapter(getContext(), list,getActivity());
                        matchList.setAdapter(adapter);
                    }
                    break;
            }

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_free, container, false);
    }

    /**
     * This forwards to the host only while attached; after onDetach clears mListener the call does
     * nothing.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing the reference means this fragment stops pointing at the activity once it is
        // detached.
        mListener = null;
    }
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    /**
     * The request body is a JSON object with a single "type" field; for type 15 it is {"type":15}.
     * enqueue returns at once, and both callbacks run on an OkHttp background thread. Every view
     * change is therefore posted with runOnUiThread.
     */
    public void getMatchesByType(final int match_type)
    {
        HttpClient client = new HttpClient();
        JsonObject formJson = new JsonObject();
        formJson.addProperty("type",match_type);

        // HttpClient.execute builds the Request for the relative path and POST method; the network
        // call happens only when enqueue runs.
        Request request = client.execute("user/getMatches.php", RequestBody.create(Constants.JSON, formJson.toString()),Constants.METHOD.POST);

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                // The getActivity() check matters because the fragment may have been detached
                // while the request was in flight. In that case nothing is shown.
                Log.e("","Error: "+e.getMessage());
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ln_loading.setVisibility(View.GONE);
                            Toast.makeText(ln_loading.getContext(), "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    });
                }

            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                // The body can be read only once, so the text is kept in res and reused for both
                // logging and parsing.
                final String res = response.body().string();
                Log.d("",">"+res);

                Gson gson = new Gson();
                Log.d("",res);
                try {
                    // A reply that is not valid JSON, or that otherwise makes parsing or the
                    // success check throw, ends up in the outer catch.
                    final BaseResponse baseResponse = gson.fromJson(res, BaseResponse.class);
                    if (baseResponse.getSuccess()) {

                        try {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // A successful reply with a null match list hides loading and
                                    // shows a short toast instead of the list.
                                    if(baseResponse.getMatches() != null){
                                        // This reads the matches field directly; it holds the same
                                        // list getMatches() just checked for null.
                                        MatchesAdapter adapter = new MatchesAdapter(getContext(), baseResponse.matches,getActivity());
                                        matchList.setAdapter(adapter);
                                        matchList.setVisibility(View.VISIBLE);
                                        ln_loading.setVisibility(View.GONE);
                                    } else {
                                        ln_loading.setVisibility(View.GONE);
                                        Toast.makeText(getContext(), "Maç Bulunamadı.", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });
                        }catch (NullPointerException e){

                        }
                    } else if (getActivity() != null) {
                        // When success is false, the server's message is shown as a long toast.
                        // Only this branch leaves the loading layout as it is.
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(getContext(), baseResponse.getMessage(), Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                }catch (Exception e){
                    // On a parse failure only a runnable with an empty body is posted, so the
                    // screen does not change.
                    if (getActivity() != null) getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                        }
                    });
                }
            }
        });
    }
}
