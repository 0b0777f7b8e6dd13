/*
 * Shows a list of parsed course-detail sections in a RecyclerView, with one TemplateController per
 * view holder. Each section's templateId serves as its view type. onCreateViewHolder turns the
 * view type back into a template id and gets a controller from the customCreateController hook or,
 * failing that, from Template.createController. While a holder is attached, its controller is kept
 * in mVisibleController. The host's onPause, onStop, onResume, onStart and onDestory calls reach
 * only those visible controllers. mOwner is filled by onStateChanged and handed to every
 * controller created after that.
 */
package com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity.template.base;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.GenericLifecycleObserver;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

import com.evrirex.lib.frameutils.view.XesViewUtils;
import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity.template.entity.CourseDetailMallEntity;

import java.util.ArrayList;
import java.util.List;

public class MultiTemplateAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements GenericLifecycleObserver {
    protected List<TemplateEntity> mDataList = new ArrayList<>();
    protected RecyclerView mRecyclerView;
    protected CourseDetailMallEntity mCourseDetailMallEntity;
    /**
     * Controllers of holders currently attached to the window. The host lifecycle methods below
     * walk this array by index.
     */
    public SparseArray<TemplateController> mVisibleController = new SparseArray<>();
    /**
     * Root views of attached controllers, keyed by each controller's id. Entries are added on
     * attach and removed on detach.
     */
    public SparseArray<View> mControllerRootView = new SparseArray<>();
    protected Fragment mFragment;

    /**
     * Stays null until an ON_CREATE event reaches onStateChanged. Controllers created before then
     * receive a null owner, and getPageStatus is called with null.
     */
    private LifecycleOwner mOwner = null;

    public MultiTemplateAdapter(CourseDetailMallEntity courseDetailMallEntity, Fragment fragment) {
        mCourseDetailMallEntity = courseDetailMallEntity;
        mFragment = fragment;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // With the default getTemplateIdByType the view type is the template id itself, so view
        // type 804 yields a teacher-info controller. A subclass that changes getTemplateIdByType
        // must also change getItemViewType so the two stay inverse.
        int templateId = getTemplateIdByType(viewType);
        TemplateController templateController = customCreateController(viewGroup, templateId);
        if (templateController == null) {
            templateController = Template.createController(templateId, viewGroup.getContext(), mOwner, mFragment, mCourseDetailMallEntity);
        }
        if (templateController != null) {
            return new TemplateViewHolder(viewGroup, templateController);
        }
        // No controller exists for this id, so an empty TextView holder is returned and the row
        // still exists. onBindViewHolder then skips it because it is not a TemplateViewHolder.
        TextView textView = new TextView(viewGroup.getContext());
        return new RecyclerView.ViewHolder(textView) {
        };
    }

    @Override
    public int getItemViewType(int position) {
        TemplateEntity entity = mDataList.get(position);
        // Entities with a template id of 0 or less fall back to the default view type 0.
        // TemplateRegister has no factory for 0, so they get the empty TextView row.
        if (entity != null && entity.getTemplateId() > 0) {
            return entity.getTemplateId();
        }
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        TemplateEntity item = mDataList.get(position);
        if (viewHolder instanceof TemplateViewHolder) {
            // isLast marks the final item of a run of equal template ids. For ids [801, 804, 804,
            // 805], position 1 gives false because the next id is 804. Position 2 gives true
            // because the next id is 805, and position 3 gives true because size 4 equals 3 + 1.
            boolean isLast = false;
            if (mDataList != null) {
                int size = mDataList.size();
                // The size check comes first, so short-circuiting keeps position + 1 from being
                // read past the end of the list.
                if (size == position + 1 || item.getTemplateId() != mDataList.get(position + 1).getTemplateId()) {
                    isLast = true;
                }
            }
            // preTemplateId is the id of the item above, or -1 at position 0. For the list above,
            // position 2 gets 804.
            int preTemplateId = -1;
            if (mDataList != null && mDataList.size() > 1 && position > 0) {
                preTemplateId = mDataList.get(position - 1).getTemplateId();
            }
            ((TemplateViewHolder) viewHolder).onBindData(item, position, isLast, preTemplateId);
        }
    }

    @Override
    public int getItemCount() {
        return XesEmptyUtils.size(mDataList);
    }

    /**
     * Appends a whole batch and redraws every row. notifyDataSetChanged runs even when data is
     * null.
     */
    public void addData(List<TemplateEntity> data) {
        if (data != null) {
            mDataList.addAll(data);
        }
        notifyDataSetChanged();
    }

    /**
     * Appends one item and notifies only its new last index, so existing rows are not rebound.
     */
    public void addData(TemplateEntity addDataItem) {
        if (addDataItem != null) {
            mDataList.add(addDataItem);
            notifyItemInserted(mDataList.size() - 1);
        }
    }


    /**
     * Replaces the list. Because it clears first, a null argument leaves the adapter empty.
     */
    public void setNewData(List<TemplateEntity> data) {
        mDataList.clear();
        if (data != null) {
            mDataList.addAll(data);
        }
        notifyDataSetChanged();
    }

    @Override
    public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
        switch (event) {
            case ON_CREATE:
                mOwner = source;
                break;
            default:
                break;
        }
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        // Kept so onResume can read the host context. It is cleared on detach.
        mRecyclerView = recyclerView;
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        mRecyclerView = null;
    }

    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        if (holder instanceof TemplateViewHolder) {
            TemplateController controller = ((TemplateViewHolder) holder).templateController;
            if (controller != null) {
                //通过变量存储一些需要对应管理controller的变量
                try {
                    // mVisibleController is keyed by adapter position and mControllerRootView by
                    // controller id. Detach finds the first by its controller, as the position is
                    // no longer valid once data was replaced, and removes the second by the id.
                    int pos = holder.getAdapterPosition();
                    mVisibleController.put(pos, controller);
                    mControllerRootView.put(controller.getControllerId(), controller.getControllerRootView());
                    // The entity is looked up by layout position. If the holder has no position,
                    // the lookup throws and the catch below skips the controller's attach
                    // callback, even though the controller was already registered above.
                    int layoutPosition = holder.getLayoutPosition();
                    controller.onViewAttachedToWindow(mDataList.get(layoutPosition), holder.getLayoutPosition(), XesViewUtils.getPageStatus(mOwner));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        if (holder instanceof TemplateViewHolder) {
            TemplateController controller = ((TemplateViewHolder) holder).templateController;
            if (controller != null) {
                //通过变量存储一些需要对应管理controller的变量
                try {
                    // SparseArray.indexOfValue compares by identity, so the exact controller is
                    // found whatever key it was stored under.
                    int index = mVisibleController.indexOfValue(controller);
                    if (index >= 0) {
                        mVisibleController.removeAt(index);
                    }
                    mControllerRootView.remove(controller.getControllerId());
                    controller.onViewDetachedFromWindow();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        if (holder instanceof TemplateViewHolder) {
            //我们在viewAttached和dettched 中已经进行相关Controller 的管理equeue
            TemplateController controller = ((TemplateViewHolder) holder).templateController;
            if (controller != null) {
                try {
                    // Exceptions from the controller are printed and swallowed, so a failing
                    // controller does not stop recycling.
                    controller.onViewRecycled();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * onPause, onStop, onStart and onDestory each forward to every visible controller, skipping
     * null entries. The host must call them itself, because onStateChanged reacts only to
     * ON_CREATE.
     */
    public void onPause() {
        if (mVisibleController != null && mVisibleController.size() != 0) {
            for (int i = 0; i < mVisibleController.size(); i++) {
                TemplateController controller = mVisibleController.get(mVisibleController.keyAt(i));
                if (controller != null) {
                    controller.onPause();
                }
            }
        }
    }

    public void onStop() {
        if (mVisibleController != null && mVisibleController.size() != 0) {
            for (int i = 0; i < mVisibleController.size(); i++) {
                TemplateController controller = mVisibleController.get(mVisibleController.keyAt(i));
                if (controller != null) {
                    controller.onStop();
                }
            }
        }
    }

    /**
     * Resumes only controllers that report isSupportAutoPlay, and only when the host activity is
     * in the RESUMED state. A call while the activity is still starting therefore resumes nothing.
     */
    public void onResume() {
        if (mVisibleController != null && mVisibleController.size() != 0) {
            // 非 AppCompatActivity 宿主时直接视为前台
            boolean isForeground = true;
            if (mRecyclerView.getContext() instanceof AppCompatActivity) {
                isForeground = ((AppCompatActivity) mRecyclerView.getContext()).getLifecycle().getCurrentState() == Lifecycle.State.RESUMED;

            }
            if (isForeground) {
                for (int i = 0; i < mVisibleController.size(); i++) {
                    TemplateController controller = mVisibleController.get(mVisibleController.keyAt(i));
                    if (controller.isSupportAutoPlay()) {
                        controller.onResume();
                    }
                }
            }
        }
    }

    public void onStart() {
        if (mVisibleController != null && mVisibleController.size() != 0) {
            for (int i = 0; i < mVisibleController.size(); i++) {
                TemplateController controller = mVisibleController.get(mVisibleController.keyAt(i));
                if (controller != null) {
                    controller.onStart();
                }
            }
        }
    }

    public void onDestory() {
        if (mVisibleController != null && mVisibleController.size() != 0) {
            for (int i = 0; i < mVisibleController.size(); i++) {
                TemplateController controller = mVisibleController.get(mVisibleController.keyAt(i));
                if (controller != null) {
                    controller.onDestory();
                }
            }
        }
    }

    /**
     * Hook for subclasses: returning a non-null controller here takes precedence over the registry
     * lookup for that template id.
     */
    protected TemplateController customCreateController(ViewGroup parentView, int templateId) {
        return null;
    }

    /**
     * 将 viewType 转换为对应的 templateId
     *
     * @param type viewType
     * @return 返回对应的templateId
     */
    protected int getTemplateIdByType(int type) {
        return type;
    }

    /**
     * Each holder owns one controller for its whole lifetime. onCreateView builds itemView while
     * super is being called, before the templateController field is assigned.
     */
    private static class TemplateViewHolder extends RecyclerView.ViewHolder {
        private TemplateController templateController;

        public TemplateViewHolder(ViewGroup parent, TemplateController templateController) {
            super(templateController.onCreateView(parent.getContext(), parent));
            this.templateController = templateController;
        }

        /**
         * Forwards the item view, entity and position to the controller. Binding exceptions are
         * printed and swallowed, so one failing section does not break the list.
         */
        public void onBindData(TemplateEntity templateEntity, int position, boolean isLast, int preTemplateId) {
            if (templateController != null) {
                try {
                    templateController.onBindData(itemView, templateEntity, position);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
