/*
 * Callback that receives the clicked item and its position.
 */
package weight.recycler.addhead.adapter;

public interface ItemClickInterface<M> {
    public void onItemClick(M m, int position);
}
