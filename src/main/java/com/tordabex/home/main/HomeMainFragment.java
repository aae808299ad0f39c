/*
 * Builds a horizontal region list above a four-column country grid from AreaRegionData. Choosing a
 * region fills the grid and picks its first country, and the run button passes the chosen
 * country's name to NewLoadingActivity.launchApp for GUEST_PACKAGE. A static field caches one
 * fragment until onDestroy clears it. Selection state lives in the region beans' select flags and
 * in country, which run reads.
 */
package com.tordabex.home.main;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tordabex.home.ActivityListener;
import com.tordabex.home.NewLoadingActivity;
import com.tordabex.home.RechargeActivity;
import com.tordabex.home.TikTokDownloadActivity;
import com.tordabex.home.Utils.AreaRegionData;
import com.tordabex.home.adapter.AreaTikTokAdapter;
import com.tordabex.home.adapter.DefaultTikTokAdapter;
import com.tordabex.home.bean.AreaTikTokBean;
import com.tordabex.home.bean.DefaultTikTokBean;
import com.tordabex.home.dialog.RechargeDialog;
import com.tordabex.util.ToastUtils;
import com.toolbox.kf.R;

import java.util.List;

/**
 * The "TK工具" tab: pick a region and a country, then run the guest app for that country; an
 * entry to the link download screen.
 */
public class HomeMainFragment extends Fragment {
    /** The guest app that run opens in the virtual environment. */
    static final String GUEST_PACKAGE = "com.zhiliaoapp.musically";
    /**
     * Shared by every caller of getInstanceAttached, so the same fragment object is returned until
     * it is destroyed.
     */
    private static HomeMainFragment instance;
    private List<AreaTikTokBean> areas;
    private DefaultTikTokBean country;
    private AreaTikTokAdapter areaAdapter;
    private DefaultTikTokAdapter countryAdapter;
    private TextView countryView;

    /**
     * The first call creates the fragment and later calls return the cached one.
     */
    public static HomeMainFragment getInstanceAttached(ActivityListener listener) {
        if (instance == null) {
            instance = new HomeMainFragment();
        }
        return instance;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the cache makes the next getInstanceAttached build a new fragment instead of
        // returning a destroyed one.
        instance = null;
    }

    /** Tells a non-member that the tool is for members; recharge opens the membership page. */
    public static void showRechargeDialog(Activity activity) {
        // Static so any activity can use it. Cancel does nothing beyond the close MessageDialog
        // performs.
        RechargeDialog dialog = new RechargeDialog(activity);
        dialog.setListener(new RechargeDialog.RechargeDialogListener() {
            @Override
            public void onRecharge() {
                RechargeActivity.launch(activity);
            }

            @Override
            public void onCancel() {
            }
        });
        dialog.show();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home_main, container, false);
        countryView = view.findViewById(R.id.cur_country);
        // selectArea rewrites the select flags of this list.
        areas = AreaRegionData.getAreas();
        areaAdapter = new AreaTikTokAdapter();
        areaAdapter.setOnAreaClickListener(this::selectArea);
        RecyclerView areaList = view.findViewById(R.id.area_rv);
        areaList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        areaList.setAdapter(areaAdapter);
        // The region data is in place before selectArea(0) marks the first region.
        areaAdapter.setNewData(areas);
        countryAdapter = new DefaultTikTokAdapter();
        countryAdapter.setOnCountryClickListener(this::selectCountry);
        RecyclerView countryList = view.findViewById(R.id.country_rv);
        countryList.setLayoutManager(new GridLayoutManager(getContext(), 4));
        countryList.setAdapter(countryAdapter);
        // Selecting region 0 during the build fills the grid and sets country, so run never sees a
        // null country. This requires at least one region with at least one country.
        selectArea(0);
        view.findViewById(R.id.run_tk_view).setOnClickListener(v -> {
            // The 0 and 1 are passed through unchanged. A false result from launchApp leads to the
            // install toast.
            if (!NewLoadingActivity.launchApp(getActivity(), GUEST_PACKAGE, 0, 1, country.getName())) {
                ToastUtils.show("请先安装TikTok");
            }
        });
        view.findViewById(R.id.tk_download_view).setOnClickListener(v -> TikTokDownloadActivity.launch(getActivity()));
        return view;
    }

    /** Selects the region at this position and its first country. */
    private void selectArea(int position) {
        // Exactly one region ends up selected. For example, position 2 of 5 gives the flags false,
        // false, true, false, false.
        for (int i = 0; i < areas.size(); i++) {
            areas.get(i).setSelect(i == position);
        }
        // Two flags may have changed, so every region cell is redrawn.
        areaAdapter.notifyDataSetChanged();
        countryAdapter.setNewData(areas.get(position).getDefaultTikTokBeans());
        // A region with an empty country list makes get(0) throw.
        selectCountry(areas.get(position).getDefaultTikTokBeans().get(0));
    }

    private void selectCountry(DefaultTikTokBean chosen) {
        country = chosen;
        // The adapter is given the chosen bean so its grid can mark it.
        countryAdapter.setChosen(chosen);
        // The label reads "当前国家：" followed by the country name, for example the first country of
        // region 0 right after the view is built.
        countryView.setText("当前国家：" + chosen.getName());
    }
}
