/*
 * Serves the fixed list of home video tools. Each HomeVideoBean is built from a type number, two
 * strings, a drawable and false.
 */
package com.tordabex.home.model;

import com.tordabex.home.bean.HomeVideoBean;
import com.tordabex.home.contract.VideoListModel;
import com.toolbox.kf.R;

import java.util.ArrayList;

public class HomeVideoListModel implements VideoListModel {
    private ArrayList<HomeVideoBean> videos;

    /**
     * Indexes the cached list without filling it, so getVideos must have run first; before that,
     * videos is null.
     */
    @Override
    public HomeVideoBean getVideo(int index) {
        return videos.get(index);
    }

    @Override
    public ArrayList<HomeVideoBean> getVideos() {
        // A missing or empty list is rebuilt with two entries, of types 3 and 1 in that order.
        if (videos == null || videos.size() == 0){
            videos = new ArrayList<HomeVideoBean>(){
                {
                    add(new HomeVideoBean( 3, "自由裁剪","支持多种比例", R.drawable.home_scale,false));
                    add(new HomeVideoBean( 1, "视频加水印", "文字、图片、涂鸦", R.drawable.home_add_logo,false));


                }
            };
        }
        return videos;
    }
}
