/*
 * Shows the provinces and their cities from PresenterSqlite in an expandable list. Tapping a city
 * saves it as the navigation city and returns it to the caller under "City" with RESULT_OK.
 * getRegionList has to run before the adapter is built, because the adapter reads the presenter's
 * province and city data. Those are row maps keyed "group" and "child".
 */
package com.vallanix.hudapp.h6;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.SimpleExpandableListAdapter;

import com.vallanix.hudapp.ActivityBase;
import com.vallanix.hudapp.R;
import com.vallanix.hudapp.h6.presenter.PresenterSqlite;
import com.vallanix.hudapp.utils.AppPref;

import java.util.HashMap;

public class H6ActivityNaviRegion extends ActivityBase {
    private SimpleExpandableListAdapter selaAdapter;

    //====================初始化方法==============================================

    @Override
    protected int getLayoutId() {
        return R.layout.h6_activity_navi_region;
    }

    @Override
    protected void initWidgets() {
        super.initWidgets();
        PresenterSqlite mPresenterSqlite = new PresenterSqlite(getApplicationContext());
        // This call fills strProvinces and strCitys, which the adapter reads just below.
        mPresenterSqlite.getRegionList();

        //新建一个SimpleExpandableListAdapter
        selaAdapter = new SimpleExpandableListAdapter(
                mContext,
                mPresenterSqlite.strProvinces,//一级标题数据源
                R.layout.group_item,//一级标题Layout样式
                new String[]{"group"},//一级标题key
                new int[]{R.id.tv_group},//一级标题显示id
                mPresenterSqlite.strCitys,//二级标题数据源
                R.layout.child_item,//二级标题Layout样式
                new String[]{"child"},//二级标题key
                new int[]{R.id.tv_child}//二级标题显示id
        );

        ExpandableListView expandableList = (ExpandableListView) findViewById(R.id.elv_province);

        expandableList.setAdapter(selaAdapter);

        //为ExpandableListView设置监听
        expandableList.setOnChildClickListener(
                new ExpandableListView.OnChildClickListener() {
                    @Override
                    public boolean onChildClick(//点击城市列表的某个城市时响应该方法
                                                ExpandableListView parent, //即ExpandableListView对象
                                                View v, //显示点击项的Layout View
                                                int groupPosition, //第几省
                                                int childPosition,//某个省的第几个城市
                                                long id
                    ) {
                        Intent intent = new Intent();
                        // Each child row is a map, and the city name is stored under the same
                        // "child" key the adapter displays.
                        String city = (String) ((HashMap) selaAdapter.getChild(groupPosition, childPosition)).get("child");
                        // The city is saved before returning, so the search screen shows it again
                        // the next time it is built, even without this result.
                        AppPref.setNaviCity(city);
                        intent.putExtra("City", city);

                        setResult(Activity.RESULT_OK, intent);  //返回结果码
                        finish();
                        return false;
                    }
                }
        );
    }

    @Override
    public void setTitle() {
        tvTitle.setText(R.string.city_select);
    }

    @Override
    public void handlerMessage(int what) {

    }

    @Override
    public void handlerMessage(int what, Intent intent) {

    }
}
