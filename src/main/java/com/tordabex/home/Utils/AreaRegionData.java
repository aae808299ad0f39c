/*
 * Supplies a fixed catalogue of six continents, each holding its countries with a flag drawable, a
 * Chinese display name, a boolean and short codes, plus a lookup from those same Chinese names to
 * flag drawables. getAreas builds a new list with new beans on every call, so callers may change
 * selection state without affecting later calls. getFlagIconMap builds its map once and hands back
 * that same instance afterwards. The two methods share no state; they agree only because each
 * country name and drawable is written in both.
 */
package com.tordabex.home.Utils;

import com.tordabex.home.bean.AreaTikTokBean;
import com.tordabex.home.bean.DefaultTikTokBean;
import com.toolbox.kf.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AreaRegionData {

    /**
     * Cached name-to-drawable map; null until getFlagIconMap first runs, then kept for the life of
     * the class.
     */
    private static Map<String, Integer> iconMap;

    /**
     * Returns six AreaTikTokBean entries in fixed order with Asia first, each holding its own
     * freshly built country list, 39 countries in total (13 Asia, 12 Europe, 3 North America, 4
     * South America, 5 Africa, 2 Oceania).
     */
    public static List<AreaTikTokBean> getAreas() {
        List<AreaTikTokBean> areaBeans=new ArrayList<>();
        //亚洲
        AreaTikTokBean asiaBean=new AreaTikTokBean();
        // Ids run 1 to 6 in the order the areas are appended, so an area's id minus one equals its
        // index in the returned list, e.g. Africa with id 5 sits at index 4.
        asiaBean.setCurId(1);
        asiaBean.setCurArea("亚洲");
        // Asia starts selected and every other area sets false, so exactly one area is selected in
        // a fresh list.
        asiaBean.setSelect(true);
        List<DefaultTikTokBean> defaultTikTokBeans=new ArrayList<>();
        // Arguments after the drawable are the Chinese name, which must match a key in
        // getFlagIconMap, a boolean that is true only for this entry, Japan, Korea and Russia, a
        // two-letter country code, a language code, and two label strings.
        defaultTikTokBeans.add(new DefaultTikTokBean(R.drawable.zh_icon,"中国大陆",true,"cn","zh","中文","中文"));
        defaultTikTokBeans.add(new DefaultTikTokBean(R.drawable.japan_icon,"日本",true,"jp","ja","日本語","日语"));
        defaultTikTokBeans.add(new DefaultTikTokBean(R.drawable.korea_icon,"韩国",true,"kr","ko","한국어","韩语"));
        // From here on every Asian entry passes false for the boolean; entries keep the order they
        // are added in.
        defaultTikTokBeans.add(new DefaultTikTokBean(R.drawable.kazakhstan_icon,"哈萨克斯坦",false,"kz","ru","한국어","哈萨克语"));
        defaultTikTokBeans.add(new DefaultTikTokBean(R.drawable.singapore_icon,"新加坡",false,"sg","en","한국어","英语"));
        defaultTikTokBeans.add(new DefaultTikTokBean(R.drawable.malaysia_icon,"马来西亚",false,"my","en","한국어","马来语"));
        defaultTikTokBeans.add(new DefaultTikTokBean(R.drawable.philippines_icon,"菲律宾",false,"ph","en","한국어","英语"));
        defaultTikTokBeans.add(new DefaultTikTokBean(R.drawable.ae_icon,"阿联酋",false,"ae","ar","한국어","阿拉伯语"));
        defaultTikTokBeans.add(new DefaultTikTokBean(R.drawable.israel_icon,"以色列",false,"il","iw","한국어","希伯来语"));
        defaultTikTokBeans.add(new DefaultTikTokBean(R.drawable.dppk_icon,"朝鲜",false,"kp","ko","한국어","朝鲜语"));
        defaultTikTokBeans.add(new DefaultTikTokBean(R.drawable.pakistan_icon,"巴基斯坦",false,"pk","en","한국어","英语"));
        defaultTikTokBeans.add(new DefaultTikTokBean(R.drawable.vietnam,"越南",false,"vn","en","한국어","越南语"));
        defaultTikTokBeans.add(new DefaultTikTokBean(R.drawable.thailand_icon,"泰国",false,"th","th","한국어","泰语"));
        asiaBean.setDefaultTikTokBeans(defaultTikTokBeans);
        // Each area's country list is attached before the area is appended, so the area is
        // complete when it enters the result.
        areaBeans.add(asiaBean);
        //欧洲
        AreaTikTokBean euBean=new AreaTikTokBean();
        euBean.setCurId(2);
        euBean.setCurArea("欧洲");
        euBean.setSelect(false);
        List<DefaultTikTokBean> euTBeans=new ArrayList<>();
        euTBeans.add(new DefaultTikTokBean(R.drawable.uk_icon,"英国",false,"gb","en","日本語","英语"));
        // Russia is the only European entry with the boolean set true.
        euTBeans.add(new DefaultTikTokBean(R.drawable.rassia_icon,"俄罗斯",true,"ru","ru","한국어","俄语"));
        euTBeans.add(new DefaultTikTokBean(R.drawable.french_icon,"法国",false,"fr","fr","한국어","法语"));
        euTBeans.add(new DefaultTikTokBean(R.drawable.germany_icon,"德国",false,"de","de","한국어","德语"));
        euTBeans.add(new DefaultTikTokBean(R.drawable.italy_icon,"意大利",false,"it","it","한국어","意大利语"));
        euTBeans.add(new DefaultTikTokBean(R.drawable.spanish_icon,"西班牙",false,"es","es","한국어","西班牙语"));
        euTBeans.add(new DefaultTikTokBean(R.drawable.iceland_icon,"冰岛",false,"is","is","한국어","冰岛语"));
        euTBeans.add(new DefaultTikTokBean(R.drawable.ukraine_icon,"乌克兰",false,"ua","uk","한국어","乌克兰语"));
        euTBeans.add(new DefaultTikTokBean(R.drawable.lithuania_icon,"立陶宛",false,"lt","lt","한국어","立陶宛语"));
        euTBeans.add(new DefaultTikTokBean(R.drawable.va_icon,"梵蒂冈",false,"va","it","한국어","拉丁语"));
        euTBeans.add(new DefaultTikTokBean(R.drawable.switzerland_icon,"瑞士",false,"ch","de","한국어","瑞士语"));
        euTBeans.add(new DefaultTikTokBean(R.drawable.poland_icon,"波兰",false,"pl","pl","한국어","波兰语"));
        euBean.setDefaultTikTokBeans(euTBeans);
        areaBeans.add(euBean);
        //北美
        AreaTikTokBean nsBean=new AreaTikTokBean();
        nsBean.setCurId(3);
        nsBean.setCurArea("北美洲");
        nsBean.setSelect(false);
        List<DefaultTikTokBean> nsTBeans=new ArrayList<>();
        nsTBeans.add(new DefaultTikTokBean(R.drawable.usa_icon,"美国",false,"us","en","日本語","英语"));
        nsTBeans.add(new DefaultTikTokBean(R.drawable.canada_icon,"加拿大",false,"ca","en","한국어","英语"));
        nsTBeans.add(new DefaultTikTokBean(R.drawable.mexico_icon,"墨西哥",false,"mx","es","한국어","西班牙语"));
        nsBean.setDefaultTikTokBeans(nsTBeans);
        areaBeans.add(nsBean);
        //南美
        AreaTikTokBean nmBean=new AreaTikTokBean();
        nmBean.setCurId(4);
        nmBean.setCurArea("南美洲");
        nmBean.setSelect(false);
        List<DefaultTikTokBean> nmTBeans=new ArrayList<>();
        nmTBeans.add(new DefaultTikTokBean(R.drawable.colombia_icon,"哥伦比亚",false,"co","es","日本語","西班牙语"));
        nmTBeans.add(new DefaultTikTokBean(R.drawable.brazil_icon,"巴西",false,"br","pt","한국어","葡萄牙语"));
        nmTBeans.add(new DefaultTikTokBean(R.drawable.argentina_icon,"阿根廷",false,"ar","es","한국어","西班牙语"));
        nmTBeans.add(new DefaultTikTokBean(R.drawable.chile_icon,"智利",false,"cl","es","한국어","西班牙语"));
        nmBean.setDefaultTikTokBeans(nmTBeans);
        areaBeans.add(nmBean);
        //非洲
        AreaTikTokBean afBean=new AreaTikTokBean();
        afBean.setCurId(5);
        afBean.setCurArea("非洲");
        afBean.setSelect(false);
        List<DefaultTikTokBean> afTBeans=new ArrayList<>();
        afTBeans.add(new DefaultTikTokBean(R.drawable.egypt_icon,"埃及",false,"eg","ar","日本語","阿拉伯语"));
        afTBeans.add(new DefaultTikTokBean(R.drawable.nigeria_icon,"尼日利亚",false,"ng","en","한국어","英语"));
        afTBeans.add(new DefaultTikTokBean(R.drawable.morocco_icon,"摩洛哥",false,"ma","ar","한국어","阿拉伯语"));
        afTBeans.add(new DefaultTikTokBean(R.drawable.algeria_icon,"阿尔及利亚",false,"dz","ar","한국어","阿拉伯语"));
        afTBeans.add(new DefaultTikTokBean(R.drawable.south_africa_icon,"南非",false,"za","en","한국어","英语"));
        afBean.setDefaultTikTokBeans(afTBeans);
        areaBeans.add(afBean);
        //大洋洲
        AreaTikTokBean depBean=new AreaTikTokBean();
        depBean.setCurId(6);
        depBean.setCurArea("大洋洲");
        depBean.setSelect(false);
        List<DefaultTikTokBean> depTBeans=new ArrayList<>();
        depTBeans.add(new DefaultTikTokBean(R.drawable.australia_icon,"澳大利亚",false,"au","en","日本語","英语"));
        depTBeans.add(new DefaultTikTokBean(R.drawable.new_zealand_icon,"新西兰",false,"nz","en","한국어","英语"));
        depBean.setDefaultTikTokBeans(depTBeans);
        areaBeans.add(depBean);
        // The caller owns this new ArrayList; sorting it or toggling selection on it does not
        // affect the next call's result.
        return areaBeans;
    }

    /**
     * 国旗资源
     */
    public static Map<String, Integer> getFlagIconMap() {
        // Filled only on the first call; later calls skip the puts and return the cached map
        // directly.
        if (iconMap==null){
            // A HashMap, so iterating it does not follow the insertion order below; use getAreas
            // when continent or display order matters.
            iconMap = new HashMap<>();
            // Keys are the Chinese names from getAreas; a name added there without an entry here
            // makes get return null, and unboxing that null to int throws a NullPointerException.
            iconMap.put("中国大陆",R.drawable.zh_icon);
            iconMap.put("日本",R.drawable.japan_icon);
            iconMap.put("韩国",R.drawable.korea_icon);
            iconMap.put("哈萨克斯坦",R.drawable.kazakhstan_icon);
            iconMap.put("新加坡",R.drawable.singapore_icon);
            iconMap.put("马来西亚",R.drawable.malaysia_icon);
            iconMap.put("菲律宾",R.drawable.philippines_icon);
            iconMap.put("阿联酋",R.drawable.ae_icon);
            iconMap.put("以色列",R.drawable.israel_icon);
            iconMap.put("朝鲜",R.drawable.dppk_icon);
            iconMap.put("巴基斯坦",R.drawable.pakistan_icon);
            // Same drawable as the Vietnam entry in getAreas, whose resource name has no _icon
            // suffix.
            iconMap.put("越南",R.drawable.vietnam);
            iconMap.put("泰国",R.drawable.thailand_icon);
            iconMap.put("英国",R.drawable.uk_icon);
            iconMap.put("俄罗斯",R.drawable.rassia_icon);
            iconMap.put("法国",R.drawable.french_icon);
            iconMap.put("德国",R.drawable.germany_icon);
            iconMap.put("意大利",R.drawable.italy_icon);
            iconMap.put("西班牙",R.drawable.spanish_icon);
            iconMap.put("冰岛",R.drawable.iceland_icon);
            iconMap.put("乌克兰",R.drawable.ukraine_icon);
            iconMap.put("立陶宛",R.drawable.lithuania_icon);
            iconMap.put("梵蒂冈",R.drawable.va_icon);
            iconMap.put("瑞士",R.drawable.switzerland_icon);
            iconMap.put("波兰",R.drawable.poland_icon);
            iconMap.put("美国",R.drawable.usa_icon);
            iconMap.put("加拿大",R.drawable.canada_icon);
            iconMap.put("墨西哥",R.drawable.mexico_icon);
            iconMap.put("哥伦比亚",R.drawable.colombia_icon);
            iconMap.put("巴西",R.drawable.brazil_icon);
            iconMap.put("阿根廷",R.drawable.argentina_icon);
            iconMap.put("智利",R.drawable.chile_icon);
            iconMap.put("埃及",R.drawable.egypt_icon);
            iconMap.put("尼日利亚",R.drawable.nigeria_icon);
            iconMap.put("摩洛哥",R.drawable.morocco_icon);
            iconMap.put("阿尔及利亚",R.drawable.algeria_icon);
            iconMap.put("南非",R.drawable.south_africa_icon);
            iconMap.put("澳大利亚",R.drawable.australia_icon);
            iconMap.put("新西兰",R.drawable.new_zealand_icon);
        }
      // Returns the shared instance itself, so a put or remove by any caller is seen by every
      // later caller.
      return iconMap;
    }
}
