package cn.daltaro.zldkj.baselibrary.base.activity;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import manager.ActivityCollector;

/**
 * Base activity: subclasses supply a layout id and three hooks that run after binding.
 */
public abstract class AbstractSimpleActivity extends AppCompatActivity {

    public FragmentActivity hostActivity;
    public Unbinder butterknifeUnbinder;

    
    @Override
    public void onCreate(@Nullable Bundle profile) {
        super.onCreate(profile);

        // getLayoutResId is called before any view exists, so it must not touch views.
        setContentView(getLayoutResId());
        
        butterknifeUnbinder = ButterKnife.bind(this);
        hostActivity = this;
        // Matched by the remove in onDestroy.
        ActivityCollector.getInstance().add(this);

        // hooks run in this order once the layout is bound: the screens read their intent in
        // setupData before setupViews builds on it
        setupListeners();
        setupData();
        setupViews();
    }

    /**
     * get the layout resource id of the activity
     */
    public abstract int getLayoutResId();

    public abstract void setupListeners();

    public abstract void setupViews();

    public abstract void setupData();
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        ActivityCollector.getInstance().remove(this);
        if (butterknifeUnbinder != null &&
            butterknifeUnbinder != Unbinder.EMPTY) {
            butterknifeUnbinder.unbind();
            butterknifeUnbinder = null;
        }
    }
}
