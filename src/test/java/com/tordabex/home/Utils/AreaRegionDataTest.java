/*
 * Pins the region table. There are six regions in a fixed order, holding 13, 12, 3, 4, 5 and 2
 * countries. Each country's flag icon equals the entry for its name in the flag map, and the map
 * holds 39 entries. The second test checks that each call to getAreas returns a structure the
 * caller can change freely.
 */
package com.tordabex.home.Utils;

import static org.junit.Assert.assertEquals;

import com.tordabex.home.bean.AreaTikTokBean;
import com.tordabex.home.bean.DefaultTikTokBean;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class AreaRegionDataTest {

    @Test
    public void sixRegionsWithTheirCountriesAndFlags() {
        List<AreaTikTokBean> areas = AreaRegionData.getAreas();
        Map<String, Integer> flags = AreaRegionData.getFlagIconMap();
        assertEquals(Arrays.asList("亚洲", "欧洲", "北美洲", "南美洲", "非洲", "大洋洲"),
                Arrays.asList(areas.stream().map(AreaTikTokBean::getCurArea).toArray()));
        int[] sizes = {13, 12, 3, 4, 5, 2};
        for (int i = 0; i < sizes.length; i++) {
            assertEquals(sizes[i], areas.get(i).getDefaultTikTokBeans().size());
            for (DefaultTikTokBean country : areas.get(i).getDefaultTikTokBeans()) {
                // The country name is passed as the assertion message, so a mismatch names the
                // country; a name missing from the map fails with a NullPointerException on
                // intValue.
                assertEquals(country.getName(), flags.get(country.getName()).intValue(), country.getFlagIcon());
            }
        }
        // 13 + 12 + 3 + 4 + 5 + 2 = 39, so the map holds exactly one entry per listed country and
        // no extras.
        assertEquals(39, flags.size());
    }

    @Test
    public void editingTheResultLeavesTheNextCallAlone() {
        List<AreaTikTokBean> first = AreaRegionData.getAreas();
        // Removing a region, emptying the first region's countries and unselecting it must not
        // show up in the next call, so getAreas cannot hand out shared lists or beans.
        first.remove(5);
        first.get(0).getDefaultTikTokBeans().clear();
        first.get(0).setSelect(false);
        List<AreaTikTokBean> next = AreaRegionData.getAreas();
        assertEquals(6, next.size());
        assertEquals(13, next.get(0).getDefaultTikTokBeans().size());
        // The first region starts out selected on every fresh call.
        assertEquals(true, next.get(0).isSelect());
    }
}
