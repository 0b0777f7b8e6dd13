/*
 * Groups four FrameLayout slots of a preview screen and moves component views in and out of them.
 * A caller builds it with the slots and inflates a component against a slot with inflateComponent,
 * which does not attach it. The component is then placed with one of the add methods, and each add
 * first detaches the view from any current parent, so a component can move between slots. Null
 * slots and null views are ignored rather than failing.
 */
package com.evrirex.parentsmeeting.modules.chinesepreview.mvp.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import androidx.annotation.LayoutRes;

public class ChiPreviewContainer {
    private FrameLayout flFullScreen;
    private FrameLayout flMainContent;
    private FrameLayout flController;
    private FrameLayout flTopFullScreen;

    public ChiPreviewContainer(FrameLayout flFullScreen,FrameLayout flMainContent,FrameLayout flController,FrameLayout flTopFullScreen){
        this.flFullScreen = flFullScreen;
        this.flMainContent = flMainContent;
        this.flController = flController;
        this.flTopFullScreen = flTopFullScreen;
    }

    public FrameLayout getFlFullScreen(){
        return flFullScreen;
    }

    public FrameLayout getFlMainContent(){
        return flMainContent;
    }

    public FrameLayout getFlController(){
        return flController;
    }

    public FrameLayout getFlTopFullScreen(){
        return flTopFullScreen;
    }

    /**
     * Only three slots are emptied; flTopFullScreen keeps its children, so views placed there
     * survive a clear.
     */
    public void clear(){
        if(flFullScreen != null){
            flFullScreen.removeAllViews();
        }

        if(flMainContent != null){
            flMainContent.removeAllViews();
        }

        if(flController != null){
            flController.removeAllViews();
        }
    }

    public void addFullScreenComponent(View view){
        addComponent(flFullScreen, view);
    }

    public void addMainScreenComponent(View view){
        addComponent(flMainContent,view);
    }

    public void addControllerComponent(View view){
        addComponent(flController,view);
    }

    /**
     * inflate component
     */
    public View inflateComponent(ViewGroup parent, @LayoutRes int layoutRes) {
        // Inflating with attachToRoot false gives the view layout params of the parent's type
        // without adding it; with no parent there is no Context to inflate from, so null is
        // returned.
        if (parent == null){
            return null;
        }
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        return inflater.inflate(layoutRes, parent, false);
    }

    public void addComponent(ViewGroup parent, View view) {
        if (parent == null || view == null){
            return;
        }
        // Android's addView throws IllegalStateException for a view that already has a parent, so
        // the view is first removed from wherever it sits; adding a view to its own current parent
        // therefore moves it to the end.
        ViewParent viewParent = view.getParent();
        if (viewParent instanceof ViewGroup) {
            ((ViewGroup) viewParent).removeView(view);
        }
        parent.addView(view);
    }

    /**
     * 移除组件
     */
    public void removeComponent(View component) {
        if (component == null){
            return;
        }
        ViewParent viewParent = component.getParent();
        if (viewParent instanceof ViewGroup){
            ((ViewGroup) viewParent).removeView(component);
        }
    }
}
