package app.zalletix.a15909.view;

import com.u1city.module.base.BaseActivity;

/**
 * The base of the app's own activities: the framework's BaseActivity (title above content,
 * initView/initData, loading, broadcasts), so screens and their fragments can rely on it.
 */
public class RealBaseActivity extends BaseActivity {
}
