/*
 * Backs a spinner with a list of TranslateSpinnerBean, each shown by its name in the platform's
 * simple dropdown layout. The constructor keeps the given list itself, not a copy, so later
 * changes to that list show only after notifyDataSetChanged.
 */
package com.tordabex.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tordabex.home.bean.TranslateSpinnerBean;

import java.util.List;

/**
 * Lists the languages of a spinner by their display names.
 */
public class LanguageSpinnerAdapter extends BaseAdapter {
    public final List<TranslateSpinnerBean> dataList;
    private final Context context;

    public LanguageSpinnerAdapter(List<TranslateSpinnerBean> dataList, Context context) {
        this.dataList = dataList;
        this.context = context;
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public TranslateSpinnerBean getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids change when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses convertView when the spinner passes one. This relies on every reused view coming
        // from this inflation, which yields a TextView.
        TextView view = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(context).inflate(android.R.layout.simple_spinner_dropdown_item, parent, false));
        view.setText(dataList.get(position).getName());
        return view;
    }
}
