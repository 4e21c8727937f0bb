/*
 * Feeds a list of MapBean entries to a list widget, one row per entry showing the app's icon and
 * label, or a browser row when the entry has no package. setData only swaps the list reference, so
 * rows refresh once notifyDataSetChanged is called. Rows are recycled through a ViewHolder kept in
 * each view's tag, and the separator line is hidden on the last row.
 */
package com.velreza.map;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velreza.R;

import java.util.ArrayList;
import java.util.List;

public class MapListAdapter extends BaseAdapter {

    private Context context;
    private List<MapBean> dataList;
    private PackageManager pm;

    public MapListAdapter(Context context) {
        this.context = context;
        // Starts with an empty list so getCount returns 0 before setData is called.
        this.dataList = new ArrayList<>();

        pm = context.getPackageManager();
    }

    public void setData(List<MapBean> dataList) {
        this.dataList = dataList;
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row gets the same id, the row layout resource, and getView uses this value as the
        // layout to inflate.
        return R.layout.map_list_item;
    }

    public static class ViewHolder {
        public View line;
        public TextView title;
        public ImageView icon;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder vh;
        if (convertView == null) {
            vh = new ViewHolder();

            convertView = LayoutInflater.from(context).inflate((int) getItemId(position), null);

            vh.icon = convertView.findViewById(R.id.mapIcon);
            vh.title = convertView.findViewById(R.id.mapName);
            vh.line = convertView.findViewById(R.id.line);

            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();

            // A recycled row may have been the last row before, with its separator hidden, so the
            // separator is made visible again before the last-row check below.
            vh.line.setVisibility(View.VISIBLE);
        }

        MapBean mapBean = (MapBean) getItem(position);

        // A null package marks the browser entry, shown with a bundled icon and the fixed label
        // "默认浏览器".
        if (mapBean.getPkInfo() != null) {
            //添加地图item
            String name = mapBean.getPkInfo().applicationInfo.loadLabel(pm).toString();
            Drawable icon = mapBean.getPkInfo().applicationInfo.loadIcon(pm);
            vh.icon.setImageDrawable(icon);
            vh.title.setText(name);
        } else {
            //添加默认浏览器
            vh.icon.setImageResource(R.mipmap.browse_icon);
            vh.title.setText("默认浏览器");
        }

        // Only the final row hides its separator; with 3 entries, that is position 2.
        if (position == dataList.size() - 1) {
            vh.line.setVisibility(View.GONE);
        }

        return convertView;
    }

}
