/*
 * Backs a two-group Wi-Fi picker. Group 0 always holds one row for the network currently
 * connected. Group 1 exists only when a scan list or a saved SSID is present; it lists the scanned
 * networks, followed by one offline row for the saved SSID when the scan did not find it.
 * getChildrenCount also marks the scanned entry matching the saved SSID as saved, and getChildView
 * reads that flag to label the row. setCurrentSSID refreshes the list, while the scan list and
 * saved SSID are fixed at construction.
 */
package com.vallanix.hudapp.v3.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.vallanix.hudapp.R;
import com.vallanix.hudapp.v3.model.X1WiFi;
import com.vallanix.hudapp.v3.util.Utils;

import java.util.List;

/**
 * 类描述: WIFI列表显示
 */

public class WifiExpendableListAdapter extends BaseExpandableListAdapter {

    private Context context;
    private LayoutInflater inflater;
    /**
     * May be empty or a placeholder value; getChildView substitutes the phone-network label in
     * those cases.
     */
    private String currentSSID;
    /**
     * Held as passed in; its order is the display order of group 1.
     */
    private List<X1WiFi> searchedWiFis;
    private String mSavedSSID;    // 已经保存过的SSID

    public WifiExpendableListAdapter(Context context, String currentSSID, List<X1WiFi> searchedWiFis, String savedSSID) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.currentSSID = currentSSID;
        this.searchedWiFis = searchedWiFis;
        mSavedSSID = savedSSID;
    }

    public void setCurrentSSID(String currentSSID) {
        this.currentSSID = currentSSID;
        notifyDataSetChanged();
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Returns the text for a child. In group 1, an index past the scan list maps to the saved
        // SSID, and an empty or null scan list yields null.
        if (groupPosition == 0) {
            return TextUtils.isEmpty(currentSSID) ? context.getResources().getString(R.string.phone_network)
                    : currentSSID;
        } else {
            if (!Utils.isNullOrEmpty(searchedWiFis)) {
                if (childPosition >= searchedWiFis.size()) {
                    return mSavedSSID;
                } else {
                    return searchedWiFis.get(childPosition).getName();
                }
            }
            return null;
        }
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are just positions and hasStableIds is false, so ids are not kept across data
        // changes.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
                             ViewGroup parent) {
        ChildViewHolder childViewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_wifi_select_child_view, parent, false);
            childViewHolder = new ChildViewHolder();
            childViewHolder.child_name = (TextView) convertView.findViewById(R.id.wifi_child_name);
            childViewHolder.child_state = (TextView) convertView.findViewById(R.id.wifi_child_state);
            childViewHolder.child_lock = (ImageView) convertView.findViewById(R.id.wifi_child_lock);
            childViewHolder.child_level = (ImageView) convertView.findViewById(R.id.wifi_child_level);
            convertView.setTag(childViewHolder);
        } else {
            childViewHolder = (ChildViewHolder) convertView.getTag();
        }
        // Current-network row: only the name is shown, vertically centered, with state, lock and
        // strength hidden.
        if (groupPosition == 0) {
            childViewHolder.child_name.setGravity(Gravity.CENTER_VERTICAL);
            // An empty SSID, one containing unknown, or exactly 0x falls back to the phone-network
            // label.
            if (TextUtils.isEmpty(currentSSID) || currentSSID.contains("unknown") || "0x".equals(currentSSID)) {
                childViewHolder.child_name.setText(R.string.phone_network);
            } else {
                childViewHolder.child_name.setText(currentSSID);
            }
            childViewHolder.child_state.setVisibility(View.GONE);
            childViewHolder.child_lock.setVisibility(View.GONE);
            childViewHolder.child_level.setVisibility(View.GONE);
        } else {
            // Indexes below the scan list size are scanned networks; the one index past it is the
            // saved-SSID row that getChildrenCount adds when the saved network was not scanned.
            if (childPosition < searchedWiFis.size()) {//搜索到的列表
                childViewHolder.child_name.setGravity(Gravity.BOTTOM);
                childViewHolder.child_state.setVisibility(View.VISIBLE);
                childViewHolder.child_lock.setVisibility(View.VISIBLE);
                childViewHolder.child_level.setVisibility(View.VISIBLE);
                X1WiFi wifiItem = searchedWiFis.get(childPosition);
                childViewHolder.child_name.setText(wifiItem.getName());
                // The saved flag may have been set by getChildrenCount when this entry's name
                // matched mSavedSSID.
                if (wifiItem.isSaved()) {
                    childViewHolder.child_state.setText(R.string.wifi_saved);
                } else {
                    childViewHolder.child_state.setText(R.string.wifi_protected);
                }
                //加锁显示
                if (wifiItem.isSecured()) {
                    childViewHolder.child_lock.setVisibility(View.VISIBLE);
                } else {
                    childViewHolder.child_lock.setVisibility(View.GONE);
                }
                // Signal strength is passed as the drawable level, so the image's level ranges
                // decide which icon appears.
                childViewHolder.child_level.setImageLevel(wifiItem.getStrength());
            } else {//已保存的列表
                childViewHolder.child_name.setGravity(Gravity.BOTTOM);
                childViewHolder.child_state.setVisibility(View.VISIBLE);
                childViewHolder.child_lock.setVisibility(View.GONE);
                childViewHolder.child_level.setVisibility(View.GONE);
                // Name and state are only written when a saved SSID exists.
                if (!TextUtils.isEmpty(mSavedSSID)) {
                    childViewHolder.child_name.setText(mSavedSSID);
                    childViewHolder.child_state.setText(R.string.wifi_offline);
                }
            }
        }
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        if (groupPosition == 0) {
            return 1;
        } else if (groupPosition == 1) {
            // Starts at one if a saved SSID exists. With a scan list, the count becomes the list
            // size, plus that one only if no scanned entry has the saved name. Example: saved Home
            // with scan [A, Home, B] gives 3 and flags Home; scan [A, B] gives 2 + 1 = 3, the
            // third row being the offline saved entry; no scan list gives 1.
            int count = 0;
            if (!TextUtils.isEmpty(mSavedSSID)) {
                count++;
            }
            if (!Utils.isNullOrEmpty(searchedWiFis)) {
                boolean isContainSaved = false;
                for (X1WiFi x1Wifi : searchedWiFis) {
                    if (x1Wifi != null && x1Wifi.getName().equals(mSavedSSID)) {
                        isContainSaved = true;
                        // Flags the match as saved so its row shows the saved label; nothing in
                        // this adapter clears the flag.
                        x1Wifi.setSaved(true);
                        break;
                    }
                }
                int savedCount = count;
                count = searchedWiFis.size();
                if (!isContainSaved) {
                    count += savedCount;
                }
            }
            return count;
        }
        return 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return null;
    }

    @Override
    public int getGroupCount() {
        // The current-network group always exists; the second group is added when either the scan
        // list or the saved SSID has something to show.
        int count = 1;
        if (!Utils.isNullOrEmpty(searchedWiFis) || !TextUtils.isEmpty(mSavedSSID)) {
            count += 1;
        }
        return count;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return 0;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder groupViewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_wifi_select_group_view, parent, false);
            groupViewHolder = new GroupViewHolder();
            groupViewHolder.groupText = (TextView) convertView.findViewById(R.id.wifi_group_name);
            convertView.setTag(groupViewHolder);
        } else {
            groupViewHolder = (GroupViewHolder) convertView.getTag();
        }
        // Group titles come only from the position; getGroup returns null, so no group data object
        // is involved.
        if (groupPosition == 0) {
            groupViewHolder.groupText.setText(R.string.wifi_current_connected);
        } else if (groupPosition == 1) {
            groupViewHolder.groupText.setText(R.string.wifi_searched_list);
        }
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    private static class GroupViewHolder {
        private TextView groupText;
    }

    private static class ChildViewHolder {
        private TextView child_name;
        private TextView child_state;
        private ImageView child_lock;
        private ImageView child_level;
    }
}
