/*
 * Inflates the subclass layout and binds it with ButterKnife in onCreateView. Once the activity is
 * created, it calls initView with the root view and then initEventAndData, in that order. The
 * binding is released in onDestroyView.
 */
package cn.daltaro.zldkj.baselibrary.base.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * Base fragment: inflates getLayoutId() and binds it; initView and initEventAndData run once the
 * subclass chain has finished onViewCreated (where BaseFragment injects its presenter).
 */
public abstract class AbstractSimpleFragment extends Fragment {

    /**
     * Held so that onDestroyView can release the bindings made for this view.
     */
    public Unbinder butterknifeUnbinder;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        butterknifeUnbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView(getView());
        initEventAndData();
    }

    public abstract int getLayoutId();

    /**
     * Forwards to the no-argument initView, so a subclass may override either form.
     */
    public void initView(View view) {
        initView();
    }

    public void initView() {
    }

    public abstract void initEventAndData();

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinder.EMPTY has nothing to release, and clearing the field makes a second call do
        // nothing.
        if (butterknifeUnbinder != null && butterknifeUnbinder != Unbinder.EMPTY) {
            butterknifeUnbinder.unbind();
            butterknifeUnbinder = null;
        }
    }
}
