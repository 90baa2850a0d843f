/*
 * Binds stored version records to list rows that show manufacturer plus version prefix, the
 * current version and, when an update is known, the new version name. getView reuses recycled rows
 * through a ViewHolder kept in each row's tag, so child lookups happen only when a row is first
 * inflated.
 */
package com.vallanix.hudapp.v3.setting.update;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vallanix.hudapp.R;
import com.vallanix.hudapp.v3.adapter.AbsListAdapter;
import com.vallanix.hudapp.v3.model.UpdateInfoEntity;
import com.vallanix.hudapp.v3.provider.dao.entity.FacturerVersionEntity;

public class DeviceInfoAdapter extends AbsListAdapter<FacturerVersionEntity>
{
    public DeviceInfoAdapter(Context context)
    {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder;
        // A null convertView means no recycled row is available, so the row is inflated and its
        // views are cached. Otherwise the holder saved at inflation is taken back from the tag.
        if (convertView == null)
        {
            convertView = mInflater.inflate(R.layout.item_device_version_info, parent, false);
            holder = new ViewHolder();
            holder.mFacturerTV = convertView.findViewById(R.id.device_facturer);
            holder.mCurrentVersionTV = convertView.findViewById(R.id.current_version);
            holder.mNewVersionTV = convertView.findViewById(R.id.new_version);
            holder.mNewVersionLayout = convertView.findViewById(R.id.new_version_layout);
            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder)convertView.getTag();
        }
        FacturerVersionEntity entity = getItem(position);
        // When getItem returns null, a recycled row keeps the text and visibility it showed for
        // its previous item.
        if (entity != null)
        {
            // The stored version is split on "-". For example, "A-1.2" shows "Maker A" and current
            // version "1.2". Parts after the second are ignored. With fewer than two parts, both
            // text views are cleared.
            String[] arrays = entity.getVersion().split("-");
            if (arrays.length >= 2)
            {
                holder.mCurrentVersionTV.setText(arrays[1]);
                holder.mFacturerTV.setText(entity.getManufacturer() + " " + arrays[0]);
            }
            else
            {
                holder.mCurrentVersionTV.setText("");
                holder.mFacturerTV.setText("");
            }
            UpdateInfoEntity.UpdateInfo updateinfo = entity.getUpdateInfo();
            // Visibility is set in both branches because a recycled row may still show the
            // previous item's new-version section.
            if (updateinfo != null)
            {
                holder.mNewVersionLayout.setVisibility(View.VISIBLE);
                holder.mNewVersionTV.setText(updateinfo.getVersion_name());
            }
            else
            {
                holder.mNewVersionLayout.setVisibility(View.GONE);
            }
        }
        return convertView;
    }

    private class ViewHolder
    {
        private TextView mFacturerTV;
        private TextView mCurrentVersionTV;
        private TextView mNewVersionTV;
        private View mNewVersionLayout;
    }
}
