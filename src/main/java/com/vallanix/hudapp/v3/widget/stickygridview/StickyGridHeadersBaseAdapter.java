/*
 * Adapter contract for a grid with sticky headers: it gives the header count, the item count under
 * each header, and the header views.
 */
package com.vallanix.hudapp.v3.widget.stickygridview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

public interface StickyGridHeadersBaseAdapter extends ListAdapter{

	  int getNumHeaders();
	  int getCountForHeader(int header);
	  View getHeaderView(int position, View convertView, ViewGroup parent);

	}
