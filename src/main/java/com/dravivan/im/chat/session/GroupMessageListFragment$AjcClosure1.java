/*
 * Carries the fragment and join point so Hugo's around advice can run the real loadData body: run
 * unpacks state with the fragment at index 0 and the join point at index 1, calls
 * loadData_aroundBody0 and returns null because the body returns nothing.
 */
package com.dravivan.im.chat.session;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class GroupMessageListFragment$AjcClosure1 extends AroundClosure {
    public GroupMessageListFragment$AjcClosure1(Object[] state) {
        super(state);
    }

    @Override
    public java.lang.Object run(Object[] args) {
        Object[] state = this.state;
        {
            GroupMessageListFragment.loadData_aroundBody0((GroupMessageListFragment)state[0], (JoinPoint)state[1] );
        }
        return null;
    }
}
