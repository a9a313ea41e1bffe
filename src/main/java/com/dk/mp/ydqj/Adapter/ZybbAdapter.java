/*
 * Backs a multi-choice list of Value items, keeping the chosen ones in a map from id to name. The
 * constructor seeds that map from a TextView: when its text is non-empty, its tag is read as a
 * comma list of ids, and each item whose id appears there starts out chosen. Tapping an item's
 * icon toggles it and redraws the list. getIds() and getNames() then return the choice as matching
 * comma lists.
 */
package com.dk.mp.ydqj.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dk.mp.core.util.StringUtils;
import com.dk.mp.ydqj.R;
import com.dk.mp.ydqj.entity.Value;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ZybbAdapter extends BaseAdapter {
    private Context mContext;
    private Map<String,String> map;
    private List<Value> data;

    /**
     * The tag is read only when the TextView shows text, so an empty field means nothing starts
     * chosen; a non-empty field must carry a tag, because toString() is called on it.
     */
    public ZybbAdapter(Context mContext, TextView zybbids, List<Value> data) {
        this.data = data;
        this.mContext = mContext;
        map = new HashMap<String, String>();
        String zybbid = "";
        if (zybbids.getText().length()>0) {
            zybbid = zybbids.getTag().toString();
        }
        // Wrapping both sides in commas stops partial matches; e.g. tag "3,7" becomes ",3,7,",
        // which contains ",7," but not ",37,", so an item with id 37 stays unchosen.
        for (int i = 0; i < data.size(); i++) {
            // The tag text is a comma list of ids; an id counts as chosen when it is one of them.
            if (("," + zybbid + ",").contains("," + data.get(i).getId() + ",")){
                map.put(this.data.get(i).getId(), this.data.get(i).getName());
            }
        }
    }

    /**
     * getIds and getNames walk the same keySet, so while the map is unchanged the nth id lines up
     * with the nth name; e.g. {2=Math, 4=Art} gives "2,4" with "Math,Art" or "4,2" with
     * "Art,Math".
     */
    public String getIds(){
        String ids = "";
        int i = 0;
        for (String key : map.keySet()) {
            if (i==0){
                ids = key;
            }else {
                ids+=","+key;
            }
            i++;
        }
        return ids;
    }

    public String getNames(){
        String names = "";
        int i = 0;
        for (String key : map.keySet()) {
            if (i==0){
                names = map.get(key);
            }else {
                names+=","+map.get(key);
            }
            i++;
        }
        return names;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Value getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        View view;
        // A row is inflated only when the list has no view to recycle, and its holder rides on the
        // view's tag for later reuse.
        if (convertView == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.qingjia_my_zybb_dialog_item, parent, false);
            holder.name = (TextView) view.findViewById(R.id.name);
            holder.xz = (ImageView) view.findViewById(R.id.xz);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }
        holder.name.setText(data.get(position).getName());
        // The icon is set from the map on each call, because a recycled view may still show
        // another item's state.
        if (map.get(data.get(position).getId()) != null) {
            holder.xz.setImageResource(R.drawable.qingjia_xz);
        } else {
            holder.xz.setImageResource(R.drawable.qingjia_wxz);
        }
        holder.xz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An id that maps to a non-empty name is removed, and any other id is added with
                // its name; notifyDataSetChanged then redraws every row so all icons match the
                // map.
                if (StringUtils.isNotEmpty(map.get(data.get(position).getId()))) {
                    map.remove(data.get(position).getId());
                } else {
                    map.put(data.get(position).getId(), data.get(position).getName());
                }
                notifyDataSetChanged();
            }
        });
        return view;
    }

    private static class ViewHolder {
        TextView name;
        ImageView xz;
    }
}
