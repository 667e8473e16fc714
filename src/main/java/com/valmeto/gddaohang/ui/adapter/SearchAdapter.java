/*
 * RecyclerView adapter over its own list of places that shows a name and address per row. Row taps
 * and navigation taps are forwarded to one listener. setData replaces the list, and addData
 * appends to it.
 */
package com.valmeto.gddaohang.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.valmeto.gddaohang.bean.PoiBean;
import com.xiwei.daohang.R;

import java.util.ArrayList;
import java.util.List;

public class SearchAdapter extends RecyclerView.Adapter<SearchAdapter.ViewHolder> {
    public interface OnSearchItemListener {
        void onItemClick(PoiBean poiBean);

        void onNavigation(PoiBean poiBean);
    }

    private final List<PoiBean> data = new ArrayList<>();
    private final OnSearchItemListener listener;

    public SearchAdapter(OnSearchItemListener listener) {
        this.listener = listener;
    }

    /**
     * Copies the given items, so later changes to the caller's list do not reach the adapter. The
     * list must not be null. A full refresh is signalled.
     */
    public void setData(List<PoiBean> list) {
        data.clear();
        data.addAll(list);
        notifyDataSetChanged();
    }

    public void addData(List<PoiBean> list) {
        int start = data.size();
        data.addAll(list);
        // Only the new range is announced. For example, 20 existing rows plus 20 new ones give
        // notifyItemRangeInserted(20, 20).
        notifyItemRangeInserted(start, list.size());
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        PoiBean poiBean = data.get(position);
        holder.tvName.setText(poiBean.getName());
        holder.tvAddress.setText(poiBean.getAddress());
        // Listeners are set on every bind, so a recycled holder always reports the place now at
        // its position.
        holder.itemView.setOnClickListener(v -> listener.onItemClick(poiBean));
        holder.tvNavigation.setOnClickListener(v -> listener.onNavigation(poiBean));
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Looks up the three row views once per holder instead of on every bind.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView tvName;
        final TextView tvAddress;
        final TextView tvNavigation;

        ViewHolder(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tv_name);
            tvAddress = itemView.findViewById(R.id.tv_address);
            tvNavigation = itemView.findViewById(R.id.tv_navigation);
        }
    }
}
