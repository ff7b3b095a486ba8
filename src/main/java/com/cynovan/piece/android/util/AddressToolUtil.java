/*
 * Loads the bundled province, city and district list from the province_info.json asset and parses
 * it with Gson into a list of ProvinceInfo. The asset stream is wrapped in a character reader and
 * handed straight to Gson, so the whole file is parsed in one call. Any failure, such as a missing
 * asset or malformed JSON, is caught and the method returns null instead of a list.
 */
package com.cynovan.piece.android.util;

import android.content.Context;

import com.cynovan.piece.android.modle.address.ProvinceInfo;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.List;

/**
 * 获取省、市、地区 Json地址
 */

public class AddressToolUtil {
    public static List<ProvinceInfo> getAddressInfo(Context mContext) {
        List<ProvinceInfo> provinceList = null;
        Gson gson = new Gson();
        String province_file = "province_info.json";
        try {
            InputStream intputStream = mContext.getResources().getAssets().open(province_file);
            /**
             * 将流转换成字符流
             */
            BufferedReader bufferedReader = intputStream2BufferedReader(intputStream);
            /**
             * 转成JavaBean对象
             */
            Type type = new TypeToken<List<ProvinceInfo>>() {

            }.getType();
            // The anonymous TypeToken subclass keeps the generic List<ProvinceInfo> type at
            // runtime; without it Gson would not know the element type.
            provinceList = gson.fromJson(bufferedReader, type);


        } catch (Exception e) {
            // The exception is discarded, so callers must treat a null result as a load failure.
            e.toString();
        }

        return provinceList;
    }

    /**
     * 将inputstream转换成bufferedreader用于Gson解析用
     *
     * @param is inputStream
     * @return 字符流
     */
    private static BufferedReader intputStream2BufferedReader(InputStream is) {
        // No charset is given, so the reader decodes with the platform default charset.
        return new BufferedReader(new InputStreamReader(is));
    }

}
