/*
 * Backs the model list of the selected brand. Every row's image uses the bitmap bytes of the brand
 * at parentPosition in parentDataList, loaded under the row's own index. Rows are grouped by the
 * carClass string, and the header is visible only on the first row of each group. The pinned
 * header shows the carClass of the row it is configured for. setParentPosition must give a valid
 * position before any row is bound.
 */
package com.vallanix.hudapp.h6.carset;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallanix.hudapp.R;
import com.vallanix.hudapp.adapter.CommonAdapter;
import com.vallanix.hudapp.javabeen.CarClass;
import com.vallanix.hudapp.javabeen.CarSeries;
import com.vallanix.hudapp.utils.CommonUtils;

import java.util.List;
import java.util.Locale;

/**
 * 车型适配器
 */
public class CarSeriesAdapter extends CommonAdapter<CarSeries> implements
        PinnedHeaderListView.PinnedHeaderAdapter, AbsListView.OnScrollListener{
	
	private List<CarClass> parentDataList;
	/**
	 * Stays -1 until setParentPosition runs; getView would then throw on parentDataList.get(-1),
	 * so the list must stay empty until a brand is chosen.
	 */
	private int parentPosition = -1;
	
	public CarSeriesAdapter(Context context, List<CarSeries> list, List<CarClass> parentList) {
		super(context, list);
		this.parentDataList = parentList;
	}

	public void setParentPosition(List<CarClass> parentList, int position) {
		this.parentDataList = parentList;
		this.parentPosition = position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final CarSeries car = mDatas.get(position);
		ViewHolder hodler = null;
		if(convertView == null){
			convertView = mInflater.inflate(R.layout.series_list_item, parent, false);
			hodler = new ViewHolder();
			hodler.llHeader = (LinearLayout) convertView.findViewById(R.id.list_header);
			hodler.tvHeader = (TextView) convertView.findViewById(R.id.tv_list_header);
			hodler.tvContent = (TextView) convertView.findViewById(R.id.tv_title);
			hodler.ivView = (ImageView) convertView.findViewById(R.id.iv_img);
			convertView.setTag(hodler);
		}else{
			hodler = (ViewHolder) convertView.getTag();
		}
		// All rows share the brand's bitmap bytes, while caching is keyed by each row's index.
		CarClass parentCar = parentDataList.get(parentPosition);
		hodler.ivView.setTag(car.index);
		AsyncImageLoader.getInstance(mContext).loadBitmaps(convertView, hodler.ivView, car.index, 
				parentCar.bitmap,CommonUtils.dip2px(mContext, 60.0F), CommonUtils.dip2px(mContext, 60.0F));
		
		String type = (String) getSectionForPosition(position);
		// The header appears only on the first row whose carClass matches this row's carClass.
		if (getPositionForSection(type) == position) {
			hodler.llHeader.setVisibility(View.VISIBLE);
			// The header text is the first letter of fisrtSpell, although grouping is by carClass.
			char mapEntityLeter = car.fisrtSpell.toUpperCase(Locale.CHINA).charAt(0);
			hodler.tvHeader.setText(String.valueOf(mapEntityLeter));
		} else {
			hodler.llHeader.setVisibility(View.GONE);
		}
		hodler.tvContent.setText(car.carFullName);
		return convertView;
	}
	
	class ViewHolder {
		public LinearLayout llHeader;
		public TextView tvHeader;
		public TextView tvContent;
		public ImageView ivView;
	}

	/**
	 * 滚动时的头部项及其状态，参数position为headview对应位置
	 */
	@Override
	public int getPinnedHeaderState(int position) {
		//始终显示头部
		return 1;
	}

	/**
	 * 配置头部的视图
	 */
	@Override
	public void configurePinnedHeader(View header, int position, int alpha) {
	    TextView textView = (TextView) header.findViewById(R.id.tv_list_header);
	    // There is no bounds check, so position must lie within mDatas.
	    textView.setText(mDatas.get(position).carClass);
	}
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (view instanceof PinnedHeaderListView) {
            ((PinnedHeaderListView)view).configureHeaderView(firstVisibleItem);
        }
	}

	public int getPositionForSection(String preFix) {
		for(int i=0; i<this.getCount(); i++){
			String tmp = mDatas.get(i).carClass;
			// Each row's carClass must be non-null, since equals is called on it.
			if(tmp.equals(preFix)){
				return i;
			}
		}
		return -1;
	}

	public String getSectionForPosition(int position) {
		CarSeries car = mDatas.get(position);
		return car.carClass;
	}
	
}
