/*
 * Opens the bundled area database on construction and turns its province-city join into two
 * parallel lists. strProvinces holds one map per province under the key group. strCitys, at the
 * same index, holds that province's cities, each under the key child.
 */
package com.vallanix.hudapp.h6.presenter;

import android.content.Context;
import android.database.Cursor;

import com.vallanix.hudapp.h6.model.ModelSqlite;
import com.tellelia.btsdk.utils.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * PresenterSqlite
 * 获取SqlIte相关信息
 */
public class PresenterSqlite {
    /**
     * ModelSqlite keeps its database handle static, so all presenters share one connection.
     */
    private ModelSqlite mModelSqlite = new ModelSqlite();
    public List<Map<String, String>> strProvinces;
    public List<List<Map<String, String>>> strCitys;

    public PresenterSqlite(Context vContext) {
        mModelSqlite.openDatabase(vContext);
    }

    /**
     * Rebuilds both lists from scratch on each call. A row starts a new group only when its
     * province name differs from the previous row's, so a province gets one group only if all its
     * rows arrive together.
     */
    public void getRegionList() {
        strProvinces = new ArrayList<Map<String, String>>();
        strCitys = new ArrayList<List<Map<String, String>>>();
        strProvinces.clear();
        strCitys.clear();
        String strSql = "select TabProvince.name as ProvinceName,TabCities.name as CityName from TabProvince,TabCities where TabProvince.provinceid = TabCities.provinceid";
        Cursor cur = mModelSqlite.query(strSql);
        String strProvinceName = "";
        String strCityName = "";
        String strLastProvinceName = "";
        // A null province name from the cursor would throw on equals.
        while (cur.moveToNext()) {
            Map<String, String> child1 = new HashMap<String, String>();
            strProvinceName = cur.getString(0);
            strCityName = cur.getString(1);
            // Rows (A,x), (A,y), (B,z) give provinces [A, B] and cities [[x, y], [z]].
            if (!strProvinceName.equals(strLastProvinceName)) {
                Map<String, String> group = new HashMap<String, String>();
                List<Map<String, String>> child = new ArrayList<Map<String, String>>();
                group.put("group", strProvinceName);
                strProvinces.add(group);
                child1.put("child", strCityName);
                child.add(child1);
                strCitys.add(child);
                strLastProvinceName = strProvinceName;
            } else {
                child1.put("child", strCityName);
                // The last list belongs to the current province, because a new list is added each
                // time the name changes.
                List<Map<String, String>> child = strCitys.get(strCitys.size() - 1);
                child.add(child1);
            }
            LogUtils.i("strProvinceName:" + strProvinceName + " strCityName:" + strCityName);
        }
        // Closes the cursor once all rows are read; the database itself stays open.
        cur.close();
    }

}
