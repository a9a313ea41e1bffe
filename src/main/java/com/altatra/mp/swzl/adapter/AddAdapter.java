/*
 * Backs the picture grid on the publish screen with a list of local image paths, inflating one
 * tile per path with a preview image and a delete button. The list is shared by reference with the
 * hosting activity, which changes it directly and hands it back through myNotifyDataSetChanged. A
 * delete tap removes the tile's path and sends the "addrefesh" broadcast so the host can re-split
 * the layout before the grid redraws. Tapping a tile opens the full-screen preview at that index.
 */
package com.altatra.mp.swzl.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.dk.mp.core.ui.ImageListPreviewActivity;
import com.dk.mp.core.util.BroadcastUtil;
import com.dk.mp.swzl.R;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;

/**
 * gridView适配器
 */
public class AddAdapter extends BaseAdapter {

    /**
     * 普通图片类型
     */
    public static final int NORMAL_IMAGE_TYPE = 0;
    /**
     * 添加图片类型
     */
    public static final int ADD_IMAGE_TYPE = 1;

    /**
     * 图片集合
     */
    private ArrayList<String> mImagePathList = new ArrayList<String>();
    /**
     * Serves as the context for inflating, image loading, broadcasting and starting the preview
     * activity.
     */
    private Activity activity;

    public AddAdapter(Activity activity) {
        this.activity = activity;
    }

    /**
     * Takes over the passed list reference instead of copying it, so later changes made to that
     * list show up here on the next refresh.
     */
    public void myNotifyDataSetChanged(ArrayList<String> mImagePathList){
        this.mImagePathList = mImagePathList;
        super.notifyDataSetChanged();
    }
    public ArrayList<String> getList() {
        return mImagePathList;
    }

    @Override
    public int getCount() {
        return mImagePathList.size();
    }

    @Override
    public String getItem(int position) {
        return mImagePathList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * A null entry is reported as the add-image type; with getViewTypeCount returning 2, the grid
     * keeps separate recycling pools for the two kinds.
     */
    @Override
    public int getItemViewType(int position) {
        if (getItem(position) == null) {
            return ADD_IMAGE_TYPE;
        } else {
            return NORMAL_IMAGE_TYPE;
        }
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        View view;
        if (convertView == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(activity).inflate(R.layout.swzl_add_image_item,parent,false);
            holder.image = (ImageView) view.findViewById(R.id.id_add_image);
            holder.delete = (ImageButton) view.findViewById(R.id.delete);
            view.setTag(holder);
        }else{
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }

        // Listeners are reassigned on every bind, so a recycled view always acts on the position
        // it currently shows. Removal does not notify this adapter itself; the broadcast lets the
        // activity recompute the layout and then refresh the grid.
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mImagePathList.remove(position);
                BroadcastUtil.sendBroadcast(activity,"addrefesh");
            }
        });
        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, ImageListPreviewActivity.class);
                intent.putExtra("index", position);
                intent.putStringArrayListExtra("list", mImagePathList);
                activity.startActivity(intent);
            }
        });

        BitmapUtils bitmapUtils = new BitmapUtils(activity);
        bitmapUtils.display(holder.image, mImagePathList.get(position));
        return view;
    }

    /**
     * 缓存对象
     */
    private final class ViewHolder{
        public ImageView image;
        ImageButton delete;
    }
}
