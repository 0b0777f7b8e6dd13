/*
 * Holds four FrameLayouts that act as layers of a page (full screen, main content, controller and
 * top full screen) and moves views in and out of them. A component is inflated against a layer
 * without being attached, then placed with addComponent, which first detaches it from any current
 * parent.
 */
package com.evrirex.parentsmeeting.modules.englishmorningread.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import androidx.annotation.LayoutRes;

public class NewinstantContainer {
    //页面
    private FrameLayout flFullScreen;
    private FrameLayout flMainContent;
    private FrameLayout flController;
    private FrameLayout flTopFullScreen;

    public NewinstantContainer(FrameLayout fl_full_screen, FrameLayout fl_main_content, FrameLayout fl_controller, FrameLayout fl_top_full_screen) {
        this.flFullScreen = fl_full_screen;
        this.flMainContent = fl_main_content;
        this.flController = fl_controller;
        this.flTopFullScreen = fl_top_full_screen;
    }

    public FrameLayout getFlFullScreen() {
        return flFullScreen;
    }

    public FrameLayout getFlMainContent() {
        return flMainContent;
    }

    public FrameLayout getFlController() {
        return flController;
    }

    public FrameLayout getFlTopFullScreen() {
        return flTopFullScreen;
    }



    /**
     * Empties three of the layers; the top full-screen layer keeps its children.
     */
    public void clear(){
        if(flFullScreen!=null){
            flFullScreen.removeAllViews();
        }
        if(flMainContent!=null){
            flMainContent.removeAllViews();
        }
        if(flController!=null){
            flController.removeAllViews();
        }
    }

    public void addFullScreenComponent(View view){
        addComponent(flFullScreen,view);
    }

    public void addMainScreenComponent(View view){
        addComponent(flMainContent,view);
    }

    public void addControllerComponent(View view){
        addComponent(flController,view);
    }

    public View inflateComponent(ViewGroup parent,@LayoutRes int layout){
        if(parent==null){
            return null;
        }
        // attachToRoot false gives the view layout params from parent but leaves the adding to the
        // caller, such as one of the add methods here.
        View view =  LayoutInflater.from(parent.getContext()).inflate(layout,parent,false);
        return view;
    }


    public void addComponent(ViewGroup container,View view){
        // A null layer or a null view is ignored without error.
        if(container==null||view==null){
            return;
        }
        ViewParent parent = view.getParent();
        // Android throws when a view that already has a parent is added, so this detach lets a
        // component move between layers.
        if(parent!=null){
            ((ViewGroup)parent).removeView(view);
        }

        container.addView(view);
    }

    public void removeComponent(View view){
        if(view==null){
            return;
        }
        ViewParent viewParent = view.getParent();
        if(viewParent!=null&&viewParent instanceof ViewGroup){
            ((ViewGroup) viewParent).removeView(view);
        }
    }
}
