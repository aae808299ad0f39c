/*
 * onCreateView makes the presenter and attaches this fragment as its view before building the
 * views. This lets createView and anything it calls use presenter. One ProgressDialog is kept in a
 * field and replaced on each showLoading.
 */
package com.tordabex.home.main;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.tordabex.home.View.BaseView;
import com.tordabex.home.presenter.BasePresenter;

/**
 * A tab driven by a presenter: the presenter is made and given the fragment as its view before
 * createView builds the views. Shows a loading dialog while work runs.
 */
public abstract class BaseFragment<P extends BasePresenter> extends Fragment {
    protected P presenter;
    private ProgressDialog loading;

    public abstract View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    public abstract P createPresenter();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        presenter = createPresenter();
        // The subclass must implement BaseView; otherwise this cast throws ClassCastException.
        presenter.attachView((BaseView) this);
        return createView(inflater, container, savedInstanceState);
    }

    public void showLoading(boolean cancelable) {
        // Closing any current dialog first keeps at most one open and avoids losing a shown dialog
        // by overwriting the field.
        dismissLoading();
        loading = ProgressDialog.show(getContext(), null, "处理中…", true, cancelable);
    }

    public void dismissLoading() {
        if (loading != null) {
            loading.dismiss();
            // Clearing the field makes repeated dismissLoading calls do nothing.
            loading = null;
        }
    }
}
