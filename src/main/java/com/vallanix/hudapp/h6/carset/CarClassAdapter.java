/*
 * Backs the brand list with rows that show a name, an image loaded through AsyncImageLoader, and a
 * letter header that is visible only on the first row of each letter group. A section is the char
 * code of the upper-cased first character of fisrtSpell, and getPositionForSection scans for the
 * first row with that letter, so groups work only when the list is sorted by that letter. As the
 * list's scroll listener, it passes the first visible position to PinnedHeaderListView, which then
 * calls getPinnedHeaderState and configurePinnedHeader for the floating header.
 */
package com.vallanix.hudapp.h6.carset;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.vallanix.hudapp.R;
import com.vallanix.hudapp.adapter.CommonAdapter;
import com.vallanix.hudapp.javabeen.CarClass;
import com.vallanix.hudapp.utils.CommonUtils;

import java.util.List;
import java.util.Locale;

/**
 * 车辆分类适配器
 */
public class CarClassAdapter extends CommonAdapter<CarClass> implements
        PinnedHeaderListView.PinnedHeaderAdapter, AbsListView.OnScrollListener, SectionIndexer{
	
	/**
	 * -1 stands for no stored position; getPinnedHeaderState resets it to -1.
	 */
	private int mLocationPosition = -1;//第一个项的位置
	
	public CarClassAdapter(Context context, List<CarClass> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final CarClass car = mDatas.get(position);
		ViewHolder hodler = null;
		if(convertView == null){
			convertView = mInflater.inflate(R.layout.class_list_item, parent, false);
			hodler = new ViewHolder();
			hodler.llHeader = (LinearLayout) convertView.findViewById(R.id.list_header);
			hodler.tvHeader = (TextView) convertView.findViewById(R.id.tv_list_header);
			hodler.tvContent = (TextView) convertView.findViewById(R.id.tv_title);
			hodler.ivView = (ImageView) convertView.findViewById(R.id.iv_img);
			convertView.setTag(hodler);
		}else{
			hodler = (ViewHolder) convertView.getTag();
		}
		// The ImageView is tagged with the index before the load starts, because BitmapWorkerTask
		// finds its target by this tag.
		hodler.ivView.setTag(car.index);
		// The image is requested at 60dp square, converted to pixels.
		AsyncImageLoader.getInstance(mContext).loadBitmaps(convertView, hodler.ivView, car.index, 
				car.bitmap,CommonUtils.dip2px(mContext, 60.0F), CommonUtils.dip2px(mContext, 60.0F));
		
		int section = getSectionForPosition(position);
		// Example: rows with spells Audi, BMW, Benz give section 'B' for both B rows, and
		// getPositionForSection('B') returns 1, so only BMW shows the header.
		if (getPositionForSection(section) == position) {
			hodler.llHeader.setVisibility(View.VISIBLE);
			// fisrtSpell must be non-empty, since charAt(0) throws on an empty string.
			char mapEntityLeter = car.fisrtSpell.toUpperCase(Locale.CHINA).charAt(0);
			hodler.tvHeader.setText(String.valueOf(mapEntityLeter));
		} else {
			hodler.llHeader.setVisibility(View.GONE);
		}
		hodler.tvContent.setText(car.carName);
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
		// Returns 0 for negative or past-end positions, 2 when the next row starts a different
		// letter group, and 1 otherwise; for letters A, A, B, position 1 looks at position 2,
		// whose group starts at 2, so it returns 2.
		if (position < 0) {
	        return 0;
	   }
	   else if(mLocationPosition != -1 && mLocationPosition == position) {
	        return 0;
	   }
	   else {
	       if (position >= (mDatas.size())) {
	           return 0;
	       }
		   mLocationPosition = -1;
	       // For the last row, position + 1 equals the size, which maps to section 0; no row
	       // matches it, -1 is INVALID_POSITION, and the state is 1.
	       int section = getSectionForPosition(position + 1);
	       int nextSectionPosition = getPositionForSection(section);
	       if (nextSectionPosition != AdapterView.INVALID_POSITION && position==(nextSectionPosition-1)) {
	           return 2;
	       }
	       return 1;
	   }
	}

	/**
	 * 配置头部的视图
	 */
	@Override
	public void configurePinnedHeader(View header, int position, int alpha) {
	    // Positions past the end leave the header text unchanged.
	    if (mDatas.size() > position) {
		    final CarClass car = mDatas.get(position);
		    char mapEntityLeter = car.fisrtSpell.toUpperCase(Locale.CHINA).charAt(0);
		    TextView textView = (TextView) header.findViewById(R.id.tv_list_header);
		    textView.setText(String.valueOf(mapEntityLeter));
	    }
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

	@Override
	public Object[] getSections() {
		return null;
	}

	@Override
	public int getPositionForSection(int section) {
		for(int i=0; i<this.getCount(); i++){
			CarClass car = mDatas.get(i);
			char c = car.fisrtSpell.toUpperCase(Locale.CHINA).charAt(0);
			// The int section is compared with the upper-cased char; -1 is returned when no row
			// starts with that letter.
			if(c == section){
				return i;
			}
		}
		return -1;
	}

	@Override
	public int getSectionForPosition(int position) {
		// Positions past the end map to 0, which matches no letter.
		if(mDatas.size() <= position)
			return 0;
		CarClass car = mDatas.get(position);
		return car.fisrtSpell.toUpperCase(Locale.CHINA).charAt(0);
	}
	
}
