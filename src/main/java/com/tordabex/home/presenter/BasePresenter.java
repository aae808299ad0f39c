/*
 * Base for presenters that create a model lazily and reach their view through a dynamic proxy.
 * attachView wraps the view in a proxy over the interfaces that the view's class declares. A call
 * on that proxy reaches the real view only while the weak reference is still set and uncleared;
 * otherwise it returns null. After detachView, getView still returns the proxy but calls through
 * it do nothing, and the next attachView builds a new model.
 */
package com.tordabex.home.presenter;

import com.tordabex.home.View.BaseView;
import com.tordabex.home.model.HomeModel;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public abstract class BasePresenter<M extends HomeModel, V extends BaseView> {

    protected M model;

    private V view;

    private WeakReference<V> viewRef;

    public void attachView(V view) {
        viewRef = new WeakReference<>(view);
        // The proxy forwards calls only while the view is still attached
        this.view = (V) Proxy.newProxyInstance(view.getClass().getClassLoader(),
                view.getClass().getInterfaces(),
                new ViewInvocationHandler(viewRef.get()));
        // A model survives a second attachView only if detachView has not run in between.
        if (model == null) {
            model = createModel();
        }
    }

    protected abstract M createModel();

    public void detachView() {
        model = null;
        // If the view was already collected, viewRef is left in place; isViewAttached reports
        // false either way.
        if (isViewAttached()) {
            viewRef.clear();
            viewRef = null;
        }
    }

    protected M getModel() {
        return model;
    }

    protected V getView() {
        return view;
    }

    protected boolean isViewAttached() {
        return viewRef != null && viewRef.get() != null;
   }

    private class ViewInvocationHandler implements InvocationHandler {
        private final WeakReference<BaseView> view;

        ViewInvocationHandler(BaseView view) {
            this.view = new WeakReference<>(view);
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            BaseView target = view.get();
            if (isViewAttached() && target != null) {
                return method.invoke(target, args);
            }
            return null;
        }
    }
}
