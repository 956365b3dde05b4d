/*
 * Shows the signed-in customer's wallet transactions in a list that displays a shimmer placeholder
 * while loading. onCreateView inflates the layout, reads the customer from stored login data, sets
 * up the list and attaches an adapter over lst_trans. Each onResume empties the list and starts a
 * FetchData request whose JSON array reply is turned into ObjWalletTransaction entries. The
 * adapter must exist before onResume, because the fetch code notifies it at once.
 */
package com.mivanix.FeaturesZone.Wallet.Views;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.cooltechworks.views.shimmer.ShimmerRecyclerView;
import com.mivanix.API.FetchData;
import com.mivanix.API.LinkMaker;
import com.mivanix.AppSetting.pref.Pref;
import com.mivanix.CustomViewes.SpacingItemDecoration;
import com.mivanix.CustomViewes.ToastAlert;
import com.mivanix.FeaturesZone.Language.Helper.MyDirection;
import com.mivanix.FeaturesZone.UserAccount.Objects.ObjCustomer;
import com.mivanix.FeaturesZone.Wallet.Adaptors.Adp_Wallet;
import com.mivanix.FeaturesZone.Wallet.Objects.ObjWalletTransaction;
import com.mivanix.aftab8.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link FrgWalletTransaction#newInstance} factory method to
 * create an instance of this fragment.
 */
public class FrgWalletTransaction extends Fragment {
    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * Static, so it is shared by every instance; ActWallet sets it before creating this fragment.
     */
    public static ActWallet actCharg;
    private View view;
    private Context context;

    private ShimmerRecyclerView Lstview_trans;
    private Adp_Wallet Adp_wallet;
    private final List<ObjWalletTransaction> lst_trans = new ArrayList<>();

    private Pref pref;
    private ObjCustomer Objcustomer;

    public FrgWalletTransaction() {
        // Required empty public constructor
    }

    /**
     * Places the two strings in the fragment's arguments, so the framework keeps them when it
     * recreates the fragment.
     */
    public static FrgWalletTransaction newInstance(String param1, String param2) {
        FrgWalletTransaction fragment = new FrgWalletTransaction();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            String mParam1 = getArguments().getString(ARG_PARAM1);
            String mParam2 = getArguments().getString(ARG_PARAM2);

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.frg_transaction, container, false);
        context = getContext();
        MyDirection dir = new MyDirection(context);
        pref = new Pref(context);



        Findview();



        PrePare();

        return view;
    }

    private void Findview() {
        // Reads the customer from the login data stored under pref_infologin2; its id is later put
        // into the transactions URL.
        Objcustomer = ObjCustomer.GetCustomer(pref.GetValue("pref_infologin2", ""));

        Lstview_trans = view.findViewById(R.id.act_charg_lst_trans);
        Lstview_trans.setNestedScrollingEnabled(false);
        int spacing = 2;
        Lstview_trans.addItemDecoration(new SpacingItemDecoration(spacing));
        LinearLayoutManager llm = new LinearLayoutManager(getContext());
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        Lstview_trans.setLayoutManager(llm);
    }

    private void dotransaction() {

        // Removing the list from itself empties it; the adapter is told right away so old rows
        // vanish before the shimmer shows.
        lst_trans.removeAll(lst_trans);
        Adp_wallet.notifyDataSetChanged();
        Lstview_trans.showShimmerAdapter();
        FetchData fetchData = new FetchData(context);
        fetchData.setCallBack(new FetchData.onComplete() {
            @Override
            public void onDone(String result) {
                // The shimmer is hidden in both callbacks, so the placeholder never stays after a
                // reply or an error.
                Lstview_trans.hideShimmerAdapter();
                try {
                    // The reply must be a JSON array; otherwise the JSONException is printed, the
                    // list stays empty and the notify below shows no rows.
                    JSONArray jsonArray = new JSONArray(result);

                    lst_trans.addAll(ObjWalletTransaction.GetList(jsonArray));

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Adp_wallet.notifyDataSetChanged();
            }

            @Override
            public void onError(Exception ex) {
                Lstview_trans.hideShimmerAdapter();
                // On failure a server error toast is shown and the list stays as cleared above.
                ToastAlert.makeText(context, getResources().getString(R.string.error_on_server), Toast.LENGTH_SHORT).show();


            }
        });

        // Starts the request with a URL built from the customer id as text; the callbacks above
        // run when it finishes.
        fetchData.excute(LinkMaker.Get_TA_Wallet(getContext(), String.valueOf(Objcustomer.GetId())));


    }





    /**
     * Must run after Findview, since it uses the list view that Findview looks up.
     */
    private void PrePare() {
        Adp_wallet = new Adp_Wallet(getContext(), R.layout.cell_wallet_ta, lst_trans);
        Lstview_trans.setAdapter(Adp_wallet);
    }


    @Override
    public void onResume() {
        super.onResume();

        // Refetches on every resume, so coming back to this fragment reloads the transactions from
        // the server.
        dotransaction();
    }
}
