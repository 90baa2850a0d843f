/*
 * List adapter that shows one row per point of interest with its name, distance and address. Rows
 * are recycled through a holder kept in each view's tag.
 */
package com.vallanix.hudapp.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.vallanix.hudapp.R;
import com.vallanix.hudapp.h6.H6NaviListViewPOIData;

import java.util.List;

public class NaviPoiAdapter extends CommonAdapter<H6NaviListViewPOIData> {
	
	public NaviPoiAdapter(Context context, List<H6NaviListViewPOIData> datas) {
		super(context, datas);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		H6NaviListViewPOIData data = mDatas.get(position);
		// A row is inflated and its fields are looked up only when no recycled view is offered.
		// Recycled rows get their holder back from the tag, and the text is reset for the current
		// position.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.h6_activity_navi_list_item, parent, false);
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_poi_name);
			holder.tvDistance = (TextView) convertView.findViewById(R.id.tv_poi_distance);
			holder.tvAddress = (TextView) convertView.findViewById(R.id.tv_poi_addr);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tvName.setText(data.strPOIName);
		holder.tvDistance.setText(data.strPOIDistance);
		holder.tvAddress.setText(data.strAddress);
		return convertView;
	}
	private class ViewHolder {
		public TextView tvName;
		public ImageView ivPoiImg;
		public TextView tvDistance;
		public TextView tvAddress;
	}
}
