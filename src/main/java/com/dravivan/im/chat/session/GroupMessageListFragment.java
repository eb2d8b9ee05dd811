/*
 * Message list fragment that fills mListData with the groups that have a chat, taken from the
 * group service. loadData is wrapped by Hugo's DebugLog aspect: a static join-point descriptor
 * built at class load, a closure holding this fragment and the join point, and a static body
 * method that runs the query. Long-press on list items is turned off.
 */
package com.dravivan.im.chat.session;

import android.view.View;

import com.dravivan.sdklib.yueyunsdk.YueyunClient;

import hugo.weaving.DebugLog;
import hugo.weaving.internal.Hugo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class GroupMessageListFragment extends MessageListFragment{

    /**
     * Describes the loadData execution; set once by ajc$preClinit in the static initializer,
     * before any instance can call loadData.
     */
    private static JoinPoint.StaticPart ajc$tjp_0 = null;

    static {
        ajc$preClinit();
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("GroupMessageListFragment.java", GroupMessageListFragment.class);
        ajc$tjp_0 = factory.makeSJP("method-execution",
                factory.makeMethodSig("4", "loadData", "com.dravivan.im.chat.session.GroupMessageListFragment", "", "",
                        "", "void"), 23);
    }

    @Override
    protected void initView(View rootView) {
        super.initView(rootView);
        mListAdapter.setStlyType(110);
        // Clears any long-click listener set on the list, so long-press does nothing here.
        ptrListView.getRefreshableView().setOnItemLongClickListener(null);
    }

    static final void loadData_aroundBody0(GroupMessageListFragment ajc$this, JoinPoint point) {
        YueyunClient.getGroupService().queryGroupsWithChat(ajc$this.mListData);
    }

    // Runs the body through Hugo's logging aspect
    @DebugLog
    @Override
    protected void loadData() {
        // Any Throwable from the advice is rethrown unchanged through rethrow$, whose generic cast
        // lets checked exceptions pass without a throws clause.
        try {
            JoinPoint point = Factory.makeJP(ajc$tjp_0, this, this);
            Hugo hugo1 = Hugo.aspectOf();
            Object[] os = {this, point};
            hugo1.logAndExecute(new GroupMessageListFragment$AjcClosure1(os).linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
