/*
 * Contract for a RecyclerView adapter with header and footer views, an item click listener, and
 * "advance" hooks for view type, holder creation and binding over a replaceable list of items of
 * type M.
 */
package weight.recycler.addhead.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public interface IAdapter<VH, M> {
    /**
     * 添加头
     */
    void addHeaderView(View view);

    /**
     * 添加脚
     */
    void addFooterView(View view);

    /**
     * 添加监听事件
     */
    void setListener(ItemClickInterface<M> listener);
    /**
     * 获取对应position的类型
     */
    public int getAdvanceViewType(int position);

    /**
     * 创建Holder实例
     */
    public RecyclerView.ViewHolder onCreateAdvanceViewHolder(ViewGroup parent, int type);

    /**
     * 绑定数据
     */
    public void onBindAdvanceViewHolder(VH holder, int position);
    /**
     * Returns the list of items the adapter currently shows.
     */
    public List<M> getData();

    /**
     * 设置数据
     */
    public void setData(List<M> data);
}
