/*
 * Extends the shared Lottie effect info to handle image slots per sub-group member. The
 * constructor gives the image directory, JSON path and key names to the base class, then scans the
 * entity's group list. From that scan it remembers one member flagged as the current user and one
 * that is not. Helpers turn a Drawable into a bitmap at its intrinsic size, or draw a name into a
 * bitmap through an inflated TextView.
 */
package com.evrirex.parentsmeeting.modules.groupclass.business.subgroup.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.parentsmeeting.modules.groupclass.R;
import com.evrirex.parentsmeeting.modules.livevideo.enteampk.entity.SubGroupEntity;
import com.evrirex.parentsmeeting.modules.livevideo.enteampk.entity.SubMemberEntity;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LottieEffectInfo;

public class SubGroupLottieEffectInfo extends LottieEffectInfo {
    SubGroupEntity mSubGroupEntity;

    SubMemberEntity myMemberEntity;
    SubMemberEntity otherMemberEntity;


    public SubGroupLottieEffectInfo(SubGroupEntity subGroupEntity,String imagePath, String jsonPath, String... keys) {
        super(imagePath, jsonPath,keys);
        mSubGroupEntity = subGroupEntity;
        setmSubGroupEntity(subGroupEntity);
    }


    @Override
    public Bitmap fetchTargetBitMap(LottieAnimationView lav,String name,String id,int width,int height) {
        if("img_16.png".equals(name) && otherMemberEntity != null) {
            return null;
        }
        if("img_21.png".equals(name) && myMemberEntity != null) {
            return null;
        }
        if("img_1.png".equals(name) && otherMemberEntity != null) {
        }
        return null;
    }




    /**
     * The drawable is drawn at its intrinsic size, and setBounds makes it fill the whole bitmap. A
     * drawable that is not opaque gets ARGB_8888 so its alpha is kept, and an opaque one uses
     * RGB_565. A drawable with no intrinsic size reports -1, which makes createBitmap throw.
     */
    public static Bitmap DrawableToBitmap(Drawable drawable) {
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();

        drawable.setBounds(0, 0, width, height);

        Bitmap bitmap = Bitmap.createBitmap(width, height, drawable
                .getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
                : Bitmap.Config.RGB_565);

        Canvas canvas = new Canvas(bitmap);

        drawable.draw(canvas);

        return bitmap;
    }

    /**
     * Draws name into a transparent ARGB_8888 bitmap of the given size. Type 3 inflates the title
     * layout and any other type inflates the English-name layout. Type 1 also sets the colour
     * COLOR_1593FF. Any exception, such as one from a size of zero or less, is printed and the
     * method returns null.
     */
    private Bitmap createBitmapGold(int width,int height,int type,String name) {
        try {
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);//建立一个空的Bitmap
            Canvas canvas = new Canvas(bitmap);//初始化画布绘制的图像到icon上
            TextView textview_title =null;
            if(3 == type) {
                textview_title = (TextView) View.inflate(ContextManager.getContext(), R.layout.textview_groupclass_group_title, null);
            } else {
                textview_title = (TextView) View.inflate(ContextManager.getContext(), R.layout.textview_groupclass_group_english_name, null);
            }
            textview_title.setText(name);
            if(1 == type) {
                textview_title.setTextColor(ContextManager.getContext().getResources().getColor(R.color.COLOR_1593FF));
            }
            // A detached view has no size until it is measured and laid out, and without these
            // calls draw would paint nothing. EXACTLY makes the text view match the bitmap.
            textview_title.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
            textview_title.layout(0, 0, width, height);
            textview_title.draw(canvas);
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }


    /**
     * Walks the whole list, so when several members share a flag the last one wins for that field.
     * The fields are not cleared first: a list with no current-user entry keeps any earlier
     * myMemberEntity. A null entity or an empty list leaves both fields unchanged.
     */
    public void setmSubGroupEntity(SubGroupEntity mSubGroupEntity) {
        this.mSubGroupEntity = mSubGroupEntity;
        if (mSubGroupEntity != null && mSubGroupEntity.getGroupList().size() > 0) {
            for (int i = 0; i < mSubGroupEntity.getGroupList().size(); i++) {
                SubMemberEntity subMemberEntity = mSubGroupEntity.getGroupList().get(i);
                if (subMemberEntity.isMy()) {
                    myMemberEntity = mSubGroupEntity.getGroupList().get(i);
                } else {
                    otherMemberEntity = mSubGroupEntity.getGroupList().get(i);
                }
            }
        }
    }
}
