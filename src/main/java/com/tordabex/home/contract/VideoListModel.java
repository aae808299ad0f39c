/*
 * A HomeModel that gives its videos either as a whole list or one at a time by index.
 */
package com.tordabex.home.contract;

import com.tordabex.home.bean.HomeVideoBean;
import com.tordabex.home.model.HomeModel;

import java.util.ArrayList;

public interface VideoListModel extends HomeModel {
    HomeVideoBean getVideo(int index);

    ArrayList<HomeVideoBean> getVideos();
}
