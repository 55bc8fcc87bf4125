/*
 * Lists the user's saved stop limit orders in a RecyclerView with a column header, or shows a "no
 * orders" message when there are none. onCreateView inflates the layout, applies night-theme
 * colours, and wires an adapter, swipe helper and divider to the list. It then loads the orders
 * from StopLimitCRUD, sorts them, and pushes them to the adapter. While the fragment is resumed it
 * listens on EventBus for the adapter's refresh event and reloads the list each time one arrives.
 */
package com.gardavik.stocktrainer.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gardavik.stocktrainer.R;
import com.gardavik.stocktrainer.StockTrainerApplication;
import com.gardavik.stocktrainer.adapters.StopLimitOrdersAdapter;
import com.gardavik.stocktrainer.monetization.ViewMarginFixer;
import com.gardavik.stocktrainer.tradelogic.StopLimitCRUD;
import com.gardavik.stocktrainer.tradelogic.StopLimitDbEntity;

import com.gardavik.stocktrainer.recyclerviewhelper.RVHItemClickListener;
import com.gardavik.stocktrainer.recyclerviewhelper.RVHItemDividerDecoration;
import com.gardavik.stocktrainer.recyclerviewhelper.RVHItemTouchHelperCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Displays the list of current stop limit orders that are set.
 *
 */
public class StopLimitOrdersFragment extends BaseHeadlessFragment {
    public RecyclerView stopLimitRecyclerView = null;
    public TextView textNoOrders = null;
    public LinearLayout headerLayout = null;

    /**
     * Starts empty so the adapter can be constructed before any data is loaded. loadData replaces
     * it with the list returned by StopLimitCRUD.
     */
    public List<StopLimitDbEntity> orderList = new ArrayList<>();
    public StopLimitOrdersAdapter adapter = null;

    public StopLimitOrdersFragment() {
        this.fragmentName = "StopLimitOrders";
    }

    /**
     * Reads every stored order on each call, so it reflects deletions or additions made elsewhere.
     * It requires the three views from onCreateView to be bound already.
     */
    private void loadData() {
        StopLimitCRUD mCrud = new StopLimitCRUD();
        this.orderList = mCrud.getAllStopLimitOrders();
        // A null or empty result hides the list and its header and shows the message. The adapter
        // is not updated in this branch, so it keeps whatever it last held.
        if (this.orderList == null || this.orderList.isEmpty()) {
            this.stopLimitRecyclerView.setVisibility(View.GONE);
            this.headerLayout.setVisibility(View.GONE);
            this.textNoOrders.setVisibility(View.VISIBLE);
        } else {
            // Sorts by StopLimitDbEntity's own natural ordering, so the entity must implement
            // Comparable.
            Collections.sort(this.orderList);
            this.stopLimitRecyclerView.setVisibility(View.VISIBLE);
            this.headerLayout.setVisibility(View.VISIBLE);
            this.textNoOrders.setVisibility(View.GONE);
            // The adapter gets the same list instance that the fragment holds.
            this.adapter.updateData(this.orderList);
        }

    }

    @NonNull
    public static StopLimitOrdersFragment newInstance() {
        return new StopLimitOrdersFragment();
    }

    @NonNull
    public static StopLimitOrdersFragment newInstance(Bundle args) {
        StopLimitOrdersFragment fragment = new StopLimitOrdersFragment();
        // Null args leave the fragment without arguments, the same as the no-argument factory.
        if (args != null) {
            fragment.setArguments(args);
        }
        return fragment;
    }

    @Override
    public void fixMarginForAds() {
        // Any exception, such as having no activity or failing to get an ad height, is printed and
        // ignored. The list then keeps its layout margin.
        try {
            ViewMarginFixer.updateRecyclerViewMargin(this.stopLimitRecyclerView, this.getSTMActivity().getAdHeight());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.stop_limit_list, container, false);
        if (view != null) {
            this.stopLimitRecyclerView = view.findViewById(R.id.stopLimitRecyclerView);
            this.fixMarginForAds();
            this.textNoOrders = view.findViewById(R.id.textNoOrders);
            this.headerLayout = view.findViewById(R.id.headerLayout);
            // Night theme recolours the empty message and every header label. Day theme only sets
            // the header background.
            if (StockTrainerApplication.isNightTheme()) {
                ((TextView) this.textNoOrders).setTextColor(getResources().getColor(R.color.rhprimary));
                this.headerLayout.setBackgroundColor(getResources().getColor(R.color.rhstock_header));
                ((TextView)this.headerLayout.findViewById(R.id.tickerSymbolLabel)).setTextColor(getResources().getColor(R.color.rhticker));
                ((TextView)this.headerLayout.findViewById(R.id.dateLabel)).setTextColor(getResources().getColor(R.color.rhtext_primary));
                ((TextView)this.headerLayout.findViewById(R.id.typeLabel)).setTextColor(getResources().getColor(R.color.rhtext_primary));
                ((TextView)this.headerLayout.findViewById(R.id.quantityLabel)).setTextColor(getResources().getColor(R.color.rhtext_primary));
                ((TextView)this.headerLayout.findViewById(R.id.pricePerShare)).setTextColor(getResources().getColor(R.color.rhtext_primary));
                ((TextView)this.headerLayout.findViewById(R.id.nameCompanyLabel)).setTextColor(getResources().getColor(R.color.rhtext_secondary));

            } else {
                this.headerLayout.setBackgroundColor(getResources().getColor(R.color.accent));
            }
        }


        // Built over the still-empty initial list. The real data arrives through updateData when
        // loadData runs at the end of this method.
        this.adapter = new StopLimitOrdersAdapter(this.orderList, this.getActivity());
        this.stopLimitRecyclerView.hasFixedSize();
        this.stopLimitRecyclerView.setLayoutManager(new LinearLayoutManager(this.getActivity()));
        this.stopLimitRecyclerView.setAdapter(adapter);
        ItemTouchHelper.Callback callback =
                new RVHItemTouchHelperCallback(adapter, false, false, true);
        ItemTouchHelper touchHelper = new ItemTouchHelper(callback);
        // The helper is driven by RVHItemTouchHelperCallback over the same adapter, so swipe
        // gestures on the list go to the adapter.
        touchHelper.attachToRecyclerView(this.stopLimitRecyclerView);
        this.stopLimitRecyclerView.addItemDecoration(new RVHItemDividerDecoration(this.getActivity(), LinearLayoutManager.VERTICAL));
        this.stopLimitRecyclerView.addOnItemTouchListener(
                new RVHItemClickListener(this.getActivity(), new RVHItemClickListener.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {

                    }
                }));

        // Runs last so the adapter and all views are bound before visibility is toggled.
        this.loadData();

        return view;
    }

    /**
     * Delivered on the main thread, as the view changes in loadData require. It is posted by the
     * adapter, and only received between onResume and onPause.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(StopLimitOrdersAdapter.RefreshStopOrdersListEvent event) {
        this.loadData();
        this.stopLimitRecyclerView.invalidate();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unregisters in onPause to match the registration in onResume, so the fragment registers
        // once per resume and gets no refresh events while paused.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registering in onResume rather than onCreate pairs each registration with the unregister
        // in onPause.
        EventBus.getDefault().register(this);
    }
}
