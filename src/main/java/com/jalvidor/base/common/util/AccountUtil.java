/*
 * Maps a numeric level to codes and a text size, and picks one field of the cached user record to
 * match a watermark content label.
 */
package com.jalvidor.base.common.util;

import android.content.Context;

import com.jalvidor.base.common.entity.UserInfo2;
import com.jalvidor.base.common.entity.WaterMarkVo;

public class AccountUtil {

    private static  int[][] codeTable = {{9, 1, 1, 9, 9, 5}, {1, 1, 9, 9, 5, 5}};

    /**
     * Levels 0 to 5 index the first row directly and any level above 5 falls back to column 1; a
     * negative level throws ArrayIndexOutOfBoundsException.
     */
    public static int getFirstCode(int level){
        return level > 5?codeTable[0][1]:codeTable[0][level];
    }

    public static int getSecondCode(int level){
        return level > 5?codeTable[1][1]:codeTable[1][level];
    }

    /**
     * A key that matches neither label returns tenantName.
     */
    public static String getUserInfoByKey(Context context, String key){
        String info;
        if (key.equals(WaterMarkVo.WaterMarkContentName.USER_NAME.getLabel())) {
            info = UserInfo2.getInstance(context).account_code;
        }else if (key.equals(WaterMarkVo.WaterMarkContentName.STAFF_NAME.getLabel())){
            info = UserInfo2.getInstance(context).person_name;
        }else {
            info = UserInfo2.getInstance(context).tenantName;
        }
        return info;
    }

    public static int getTextSizeByLevel(int level){
        int size;
        if (level == 1) {
            size = 20;
        }else if (level == 2){
            size = 16;
        }else {
            size = 12;
        }
        return size;
    }
}
