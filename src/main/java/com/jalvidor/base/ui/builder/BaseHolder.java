/*
 * Holds a row's view, runs the overridable init() hook from its constructor, and finds child views
 * by id.
 */
package com.jalvidor.base.ui.builder;

import android.view.View;

public class BaseHolder {
    protected View itemView;

    public BaseHolder(View itemView){
        this.itemView = itemView;
        init();
    }

    protected <V extends View> V findView(int resId){
        return itemView.findViewById(resId);
    }

    protected void init(){

    }



}
