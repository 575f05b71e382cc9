/*
 * Declares an empty abstract base that adds nothing to BaseAdapter.
 */
package com.jalvidor.base.ui.adapter;

import android.widget.BaseAdapter;

public abstract class AbstractBaseAdapter extends BaseAdapter{

}
