package com.zenlanor.cma.clauncher.theme.collections.base;

import android.support.v7.app.AppCompatActivity;
import android.view.View;

/**
 * Base of every screen: an AppCompatActivity that handles the clicks of the views it passes
 * itself to.
 */
public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener {
}
