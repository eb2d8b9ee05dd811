/*
 * Lets a holder report the position it was bound at.
 */
package weight.recycler.addhead.adapter;

public interface IViewHolder {

    /**
     * 返回绑定数据时的位置
     */
    int getAdpPosition();
}
