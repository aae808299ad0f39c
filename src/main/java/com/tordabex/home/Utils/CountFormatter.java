package com.tordabex.home.Utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class CountFormatter {

    /**
     * Counts up to 10000, including zero and negatives, return unchanged. Above that, counts are
     * shown in ten-thousands with two decimals and "W", in millions with one decimal and "M", or
     * in billions with one decimal and "B". A value that rounds up to a whole next unit is shown in
     * that unit. For example, 12345 gives "1.23W", 1550000 gives "1.6M" and 1000000 gives "1.0M".
     */
    public static String format(long count){
        String countStr=String.valueOf(count);
        if (count>10000&&count<=1000000){
            //万
            double curCount=Double.valueOf(count)/10000;
            // A remainder below half a unit truncates; otherwise the value rounds half-up.
            if (count%10000<5000){
                curCount=round(curCount,2,false);
            }else {
                curCount=round(curCount,2,true);
            }
            if (curCount==100){
                //升一级单位
                curCount=curCount/100;
                countStr=toDisplayDecimal(curCount)+"M";
            }else {
                countStr=toDisplayDecimal(curCount)+"W";
            }
        }else if (count>1000000&&count<=1000000000){
            //百万
            double curCount=Double.valueOf(count)/1000000;
            if (count%1000000<500000){
                curCount=round(curCount,1,false);
            }else {
                curCount=round(curCount,1,true);
            }
            if (curCount==1000){
                //升一级单位
                curCount=curCount/1000;
                countStr=toDisplayDecimal(curCount)+"B";
            }else {
                countStr=toDisplayDecimal(curCount)+"M";
            }
        }else if (count>1000000000){
            //十亿
            double curCount=Double.valueOf(count)/1000000000;
            if (count%1000000000<500000000){
                curCount=round(curCount,1,false);
            }else {
                curCount=round(curCount,1,true);
            }
            countStr=toDisplayDecimal(curCount)+"B";
        }
        return countStr;
    }
    public static  Double round(double value, int decimal, boolean isUp) {
        // BigDecimal.valueOf takes the double's shortest decimal form, so 1.65 rounds half-up to
        // 1.7 and 1.2 stays 1.2 when cut down.
        BigDecimal bigDecimal = BigDecimal.valueOf(value);
        double haveRound=0;
        if (isUp){
            haveRound= bigDecimal.setScale(decimal, RoundingMode.HALF_UP).doubleValue();
        }else {
            haveRound= bigDecimal.setScale(decimal, RoundingMode.DOWN).doubleValue();
        }
        return haveRound;
    }

    public static String toDisplayDecimal(double value) {
        String str = String.valueOf(value);
        if (str.indexOf(".") >= 0) {
            String temp = str.substring(str.indexOf(".") + 1);
            if (temp.length() < 1) {
                str = str + "0";
            }
        }
        return str;
    }
}
