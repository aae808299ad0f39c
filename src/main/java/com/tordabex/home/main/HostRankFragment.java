/*
 * Shows a host ranking list that can be filtered by region, with a dropdown of regions above it.
 * onCreateView binds the views, then fills the region dropdown and the first page of hosts from
 * two POST requests. Choosing a region or scrolling to the end calls loadHosts, which sends a
 * region code and a paging cursor. The regionCode and nextId fields are shared state: they start
 * each request and also decide whether an answer is still current. A cursor of 0 means a first
 * page, which replaces the list, while any other cursor appends to it.
 */
package com.tordabex.home.main;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tordabex.base.http.HttpCallback;
import com.tordabex.base.http.HttpClient;
import com.tordabex.base.http.HttpResponse;
import com.tordabex.home.HostDetailActivity;
import com.tordabex.home.adapter.HostCountrisAdapter;
import com.tordabex.home.adapter.HostInfoListAdapter;
import com.tordabex.home.bean.CountrisBean;
import com.tordabex.home.bean.HostInfoBean;
import com.tordabex.home.bean.HostInfoListBean;
import com.toolbox.kf.R;

import com.alibaba.fastjson.JSON;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HostRankFragment extends Fragment implements View.OnClickListener {
    private ImageView backIcon;
    private TextView selectInfoText;
    private ImageView polygonIcon;
    private RecyclerView countryList;
    private ScrollView countryScroll;
    private TextView fansNumText;
    private TextView videoNumText;
    private HostCountrisAdapter countryAdapter;
    private HostInfoListAdapter hostAdapter;
    private RecyclerView hostList;
    /**
     * Paging cursor for the next request. 0 asks for the first page, and after each accepted
     * answer it holds the cursor the server returned.
     */
    private int nextId = 0;
    /**
     * Region code sent with each host request. An empty value means no region filter, and
     * refreshRegionLabel then shows the all-regions label instead of regionName.
     */
    private String regionCode = "";
    private String regionName = "";

    /**
     * The same object is handed out by getInstance until onDestroy clears it, so the region and
     * cursor fields outlast a recreated view.
     */
    private static HostRankFragment instance;


    /**
     * Posts an empty body and, when the answer carries data, replaces the dropdown entries with
     * the parsed list. An empty answer or an error leaves the current entries unchanged.
     */
    private void loadCountries(){
        HttpClient.post("https://api.service.example/app/tkrank/country","",new HttpCallback(new HttpCallback.ApiCallbackListener() {
            @Override
            public void onSuccess(HttpResponse response) {
                if (response!=null&&!TextUtils.isEmpty(response.getData())) {
                    List<CountrisBean> countrisBeans = JSON.parseArray(response.getData(), CountrisBean.class);
                    countryAdapter.setNewData(countrisBeans);
                }
            }

            @Override
            public void onError(int code, String message) {

            }
        }));
    }


    /**
     * Requests one page of hosts for region, starting at cursor nextId. The parameters are
     * captured so the callback can compare them with the fields when the answer arrives.
     */
    private void loadHosts(String region,int nextId){
        Map<String,Object> param = new HashMap<>();
        param.put("region",region);
        param.put("nextId",nextId);
        HttpClient.post("https://api.service.example/app/tkrank/list", JSON.toJSONString(param),new HttpCallback(new HttpCallback.ApiCallbackListener() {
            @Override
            public void onSuccess(HttpResponse response) {
                // An answer for a region or cursor that a later pick or page has replaced is
                // dropped.
                if (!TextUtils.equals(region, regionCode) || nextId != HostRankFragment.this.nextId) {
                    return;
                }
                if (response!=null&&!TextUtils.isEmpty(response.getData())) {
                    HostInfoListBean hostInfoListBean = JSON.parseObject(response.getData(), HostInfoListBean.class);
                    // Cursor for the following page; a returned 0 means there are no more pages.
                    int nextIds = hostInfoListBean.getNextId();
                    // The field still holds the cursor this request was sent with.
                    if (HostRankFragment.this.nextId==0){
                        hostAdapter.setNewData(hostInfoListBean.getList());
                    }else {
                        hostAdapter.addData(hostInfoListBean.getList());
                        hostAdapter.loadMoreComplete();
                    }

                    // Example: a first request sent with 0 that returns 20 replaces the list and
                    // stores 20. The load-more request then sends 20 and its items are appended.
                    // If that answer returns 0, the adapter is told that no more pages follow.
                    if (nextIds==0){
                        hostAdapter.loadMoreEnd(true);

                    }
                    // Stored last, after the replace-or-append choice above has read the old
                    // value.
                    HostRankFragment.this.nextId = nextIds;
                }
            }

            @Override
            public void onError(int code, String message) {
                // Shows the adapter's load-more failure state. The cursor is unchanged, so a retry
                // asks for the same page.
                hostAdapter.loadMoreFail();
            }
        }));
    }



    /**
     * The adapter and its click listener are set up before loadCountries runs, since its callback
     * writes into countryAdapter.
     */
    private void initCountryList() {
        countryAdapter = new HostCountrisAdapter(R.layout.pop_select_item);
        LinearLayoutManager layoutManager =  new LinearLayoutManager(getContext(),LinearLayoutManager.VERTICAL,false);
        countryList.setLayoutManager(layoutManager);
        countryList.setAdapter(countryAdapter);
        countryAdapter.setOnCountryClickListener(new HostCountrisAdapter.OnCountryClickListener() {
            @Override
            public void onCountrySelected(CountrisBean countrisBean) {
                // Closes the dropdown and its pointer before the list reloads.
                countryScroll.setVisibility(View.GONE);
                polygonIcon.setVisibility(View.GONE);
                setArrowIcon(selectInfoText,false);
                // The entry whose name equals the all-regions label clears the filter. regionName
                // keeps its old value, which the label ignores while regionCode is empty.
                if (countrisBean.getRegion_name().equals("全世界")) {
                    regionCode = "";
                }else {
                    regionCode = countrisBean.getRegion();
                    regionName = countrisBean.getRegion_name();
                }
                // Resetting the cursor makes the new answer replace the list. It also makes
                // answers still in flight for the old region or page fail the staleness check.
                nextId = 0;
                refreshRegionLabel();
                loadHosts(regionCode,nextId);

            }
        });
        //初始化数据
        loadCountries();

    }

    private void refreshRegionLabel() {
        // Called on every selection and again in onResume, so a rebuilt view shows the kept
        // region.
        selectInfoText.setText(TextUtils.isEmpty(regionCode)?"全世界":regionName);
    }

    private void initHostList(){
        hostAdapter = new HostInfoListAdapter(R.layout.host_info_list_item);
        LinearLayoutManager layoutManager =  new LinearLayoutManager(getContext(),LinearLayoutManager.VERTICAL,false);
        hostList.setLayoutManager(layoutManager);
        hostList.setAdapter(hostAdapter);
        hostAdapter.setOnHostClickListener(new HostInfoListAdapter.OnHostClickListener() {
            @Override
            public void onStateChanged(boolean play) {
                countryScroll.setVisibility(View.GONE);
                polygonIcon.setVisibility(View.GONE);
                setArrowIcon(selectInfoText,false);
            }

            @Override
            public void onItemClick(HostInfoBean hostInfoBean) {
                countryScroll.setVisibility(View.GONE);
                polygonIcon.setVisibility(View.GONE);
                setArrowIcon(selectInfoText,false);
                HostDetailActivity.start(getContext(),hostInfoBean);
            }
        });
        // The lambda reads regionCode and nextId when paging fires, so it asks for the page after
        // the last accepted answer.
        hostAdapter.setOnLoadMoreListener(() -> loadHosts(regionCode,nextId));
        //加载数据
        // A recreated view starts again from the first page.
        nextId = 0;
        loadHosts(regionCode,nextId);
    }



    private void bindViews(View rootView) {
        countryList = rootView.findViewById(R.id.select_count_list);
        hostList = rootView.findViewById(R.id.host_list_info_recycle);
        countryScroll = rootView.findViewById(R.id.select_cou_sv);
        selectInfoText = rootView.findViewById(R.id.select_info_tv);
        fansNumText = rootView.findViewById(R.id.host_fans_num_tv);
        videoNumText = rootView.findViewById(R.id.host_video_num_tv);
        polygonIcon = rootView.findViewById(R.id.polygon_icon);
        backIcon = rootView.findViewById(R.id.action_bar_back);

        // All four views share onClick, which switches on the view id.
        fansNumText.setOnClickListener(this);
        videoNumText.setOnClickListener(this);
        selectInfoText.setOnClickListener(this);
        backIcon.setOnClickListener(this);


        setArrowIcon(selectInfoText,false);


    }


    /**
     * open picks host_down_icon and closed picks host_up_icon, drawn to the right of the text.
     */
    private void setArrowIcon(TextView textView,Boolean open) {
        Drawable drawable = getResources().getDrawable(open? R.drawable.host_down_icon: R.drawable.host_up_icon);
        textView.setCompoundDrawablesWithIntrinsicBounds(null,null,drawable,null);
        if (open) {
            textView.setTextColor(Color.parseColor("#FEFEFE"));
        }else {
            textView.setTextColor(Color.parseColor("#FEFEFE"));
        }
    }

    /**
     * Creates the fragment on the first call and returns that same object until onDestroy clears
     * it. The check has no locking, so callers are expected to be on the main thread.
     */
    public static HostRankFragment getInstance(){
        if (instance == null) {
            instance = new HostRankFragment();
        }
        return instance;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        instance = null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.action_bar_back:
                getActivity().finish();
                break;

            case R.id.select_info_tv:
                // The scroll area and the pointer each flip on their own. They stay in step
                // because every other path in this class hides both together.
                countryScroll.setVisibility(countryScroll.getVisibility()==View.VISIBLE?View.GONE:View.VISIBLE);
                polygonIcon.setVisibility(polygonIcon.getVisibility()==View.VISIBLE?View.GONE:View.VISIBLE);
                // Raises the dropdown above its sibling views so it overlays the host list.
                countryScroll.bringToFront();
                // The arrow follows the scroll area's new visibility.
                setArrowIcon(selectInfoText,countryScroll.getVisibility() == View.VISIBLE);
                break;
        }
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home_the_host, container, false);
        // bindViews has to come first, because both init methods use the bound views before
        // starting their requests.
        bindViews(view);
        initCountryList();
        initHostList();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-applies the label from the kept fields, so it matches regionCode after the view is
        // rebuilt.
        refreshRegionLabel();
    }
}
