/*
 * Renders a single-image operation card in a template list. FACTORY builds the controller,
 * onCreateView inflates the layout and keeps the image and subtitle views, and onBindData fills
 * them from a LiteracyOperationEntity. Only the first entry of the item list is shown, and tapping
 * the image opens that entry's jump target and then sends the entity's click event.
 * onViewAttachedToWindow sends the show event each time the card is attached, and onCreateView
 * must run before binding because binding writes into the views it stores.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.template.operation;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.lifecycle.LifecycleOwner;

import com.synevex.bury.xrsbury.XrsBury;
import com.evrirex.common.util.GSONUtil;
import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.lib.framework.AppConfig;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.parentsmeeting.modules.contentcenter.R;
import com.evrirex.parentsmeeting.modules.contentcenter.template.common.TemplateUtil;
import com.evrirex.parentsmeeting.modules.contentcenter.template.core.TemplateController;
import com.evrirex.parentsmeeting.modules.contentcenter.template.subject.SubjectTitleView;

public class LiteracyOperationController extends TemplateController<LiteracyOperationEntity> {
    /**
     * Each get call returns a new controller built only from the context; the lifecycle owner is
     * not used.
     */
    public static TemplateController.Factory FACTORY = new Factory<LiteracyOperationController>() {
        @Override
        public LiteracyOperationController get(Context context, LifecycleOwner owner) {
            return new LiteracyOperationController(context);
        }
    };
    private ImageView ivOperation;
    private SubjectTitleView subTitleView;

    public LiteracyOperationController(Context context) {
        super(context);
    }

    @Override
    public View onCreateView(Context context, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.content_template_literacy_operation, parent, false);
        ivOperation = view.findViewById(R.id.iv_operation);
        subTitleView = view.findViewById(R.id.subTitleView);
        return view;
    }

    @Override
    public void onBindData(View view, LiteracyOperationEntity entity, int position) {
        // A null entity or an empty item list returns before touching any view, so the card keeps
        // whatever it showed from an earlier bind.
        if (entity == null || XesEmptyUtils.isEmpty(entity.getItemList())) {
            return;
        }
        if (entity.getHeaderMsg()!=null) {
            subTitleView.setVisibility(View.VISIBLE);
            subTitleView.setData(entity.getHeaderMsg());
        } else {
            subTitleView.setVisibility(View.GONE);
        }
        // Only index 0 is read; any further items in the list are ignored.
        LiteracyOperationEntity.ItemMsgBean itemMsg = entity.getItemList().get(0).getItemMsg();
        ImageLoader.with(mContext).load((itemMsg == null) ? "" : itemMsg.getImageUrl())
                .scaleType(ImageView.ScaleType.CENTER_CROP).into(ivOperation);
        ivOperation.setOnClickListener(new OnUnDoubleClickListener(AppConfig.getClickDelay()) {
            @Override
            public void onUnDoubleClick(View v) {
                // Casting mContext to Activity requires the controller to have been created with
                // an Activity context.
                TemplateUtil.jumpScheme((Activity) mContext, entity.getItemList().get(0).getJumpMsg());

                if (entity.getClickId() != null) {
                    XrsBury.clickBury4id(entity.getClickId(), GSONUtil.GsonString(entity.getClickParameter()));
                }
            }
        });
    }

    /**
     * 埋点
     *
     * @param data
     * @param position
     */
    @Override
    public void onViewAttachedToWindow(LiteracyOperationEntity data, int position, int from) {
        super.onViewAttachedToWindow(data, position, from);
        // Skipped when there is no show id or when from equals 3; otherwise it fires on every
        // attach, not just the first.
        if (data.getShowId() != null && from != 3) {
            XrsBury.showBury4id(data.getShowId(), GSONUtil.GsonString(data.getShowParameter()));
        }
    }

}
