/*
 * Wraps the body of SearchActivity.startSearch as an AspectJ around-closure: run unpacks the
 * activity and join point from its state array and invokes startSearch_aroundBody0 with them.
 */
package com.transsion.oraimosound.ui.activity;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class SearchActivity$AjcClosure1 extends AroundClosure {
    public SearchActivity$AjcClosure1(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        SearchActivity.startSearch_aroundBody0((SearchActivity) state[0], (JoinPoint) state[1]);
        return null;
    }
}
