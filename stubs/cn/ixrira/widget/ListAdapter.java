// Stand-in for the app maker's own library (cn.ixrira), which is not available: a ListView
// adapter over an ArrayList that recycles rows through view holders.
package cn.ixrira.widget;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

import cn.ixrira.util.ViewUtils;

public abstract class ListAdapter<VH extends ListAdapter.ViewHolder, Data> extends BaseAdapter {
    private final ArrayList<Data> mData = new ArrayList<Data>();

    public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

    public abstract void onBindViewHolder(VH holder, int position);

    public ArrayList<Data> getData() {
        return mData;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Data getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * A row is created once per recycled view, its holder kept as the view's tag.
     */
    @Override
    @SuppressWarnings("unchecked")
    public View getView(int position, View convertView, ViewGroup parent) {
        VH holder;
        if (convertView == null) {
            holder = onCreateViewHolder(parent, getItemViewType(position));
            holder.itemView.setTag(holder);
        } else {
            holder = (VH) convertView.getTag();
        }
        holder.mPosition = position;
        onBindViewHolder(holder, position);
        return holder.itemView;
    }

    /**
     * Fills the @ViewById fields of its subclasses from itemView.
     */
    public static class ViewHolder {
        public final View itemView;
        int mPosition;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
            ViewUtils.inject(this, itemView, ViewHolder.class);
        }

        /**
         * The position this holder was last bound to.
         */
        public int getPosition() {
            return mPosition;
        }
    }
}
